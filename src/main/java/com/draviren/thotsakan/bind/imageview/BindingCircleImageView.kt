/*
 * Supplies Data Binding adapters that set a CircleImageView's image from a nullable source of one
 * of six types, each paired with a non-null fallback drawable. All six register the same two
 * attributes, bind:src and bind:src_default, so Data Binding picks the method whose parameter
 * types match the bound expressions. Every adapter shows the fallback when the source is null. The
 * Bitmap, Uri and File paths hand the work to Glide, which loads asynchronously, while the rest
 * set the image directly on the view.
 */
package com.draviren.thotsakan.bind.imageview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

object BindingCircleImageView {
    /**
     * type: Bitmap
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageBitmap(
        view: CircleImageView,
        bitmap: Bitmap?,
        default: Drawable
    ) {
        if (bitmap != null) {
            Glide.with(view).load(bitmap).circleCrop().centerInside().into(view)
        } else {
            view.setImageDrawable(default)
        }
    }

    /**
     * type: Drawable
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageDrawable(
        view: CircleImageView,
        drawable: Drawable?,
        default: Drawable
    ) {
        if (drawable != null) {
            view.setImageDrawable(drawable)
        } else {
            view.setImageDrawable(default)
        }
    }

    /**
     * type: ByteArray
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageByteArray(
        view: CircleImageView,
        bytes: ByteArray?,
        default: Drawable
    ) {
        // A null or empty array shows the default. Any other bytes are decoded synchronously on the
        // calling thread.
        when (bytes?.size ?: 0) {
            // A null array yields size 0 and lands here, so the else branch only ever sees a
            // non-null array and the !! below cannot throw. Bytes that fail to decode give a null
            // bitmap, which leaves the view with no image.
            0 -> view.setImageDrawable(default)
            else -> view.setImageBitmap(
                BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)
            )
        }
    }

    /**
     * type: Uri
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageUri(
        view: CircleImageView,
        uri: Uri?,
        default: Drawable
    ) {
        if (uri != null) {
            // error(default) makes Glide show the fallback when the Uri cannot be loaded, on top
            // of the null case handled below.
            Glide.with(view).load(uri).error(default).centerInside().into(view)
        } else {
            view.setImageDrawable(default)
        }
    }

    /**
     * type: Resource
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageResource(
        view: CircleImageView,
        resource: Int?,
        default: Drawable
    ) {
        if (resource != null) {
            view.setImageResource(resource)
        } else {
            view.setImageDrawable(default)
        }
    }

    /**
     * type: File
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageFile(
        view: CircleImageView,
        file: File?,
        default: Drawable
    ) {
        if (file != null) {
            Glide.with(view).load(file).error(default).centerInside().into(view)
        } else {
            view.setImageDrawable(default)
        }
    }
}
