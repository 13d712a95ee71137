/*
 * Supplies Data Binding adapters that set a plain ImageView's image from a nullable source, with
 * overloads chosen by the types bound to bind:src and bind:src_default. Fallbacks may be a
 * Drawable, a Bitmap, or a String that BitmapHelperUtils.textAsBitmap renders into a bitmap, with
 * optional text size and color attributes. The three loadImageBitmapStr overloads form a chain:
 * the shorter ones fill in 32.0f and then Color.BLACK and delegate to the four-argument version,
 * which alone does the work. Bitmap sources, Bitmap fallbacks, Uris and Files go through Glide,
 * while drawables, resource ids and byte arrays are set directly.
 */
package com.draviren.thotsakan.bind.imageview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.draviren.software.police.utils.BitmapHelperUtils
import com.bumptech.glide.Glide
import java.io.File

object BindingImageView {
    /**
     * type: Bitmap
     * default: Drawable
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageBitmapDrawable(
        view: ImageView,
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
     * type: Bitmap and String ( Default Textsize 32.0f and Textcolor Black)
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageBitmapStr(
        view: ImageView,
        bitmap: Bitmap?,
        str: String
    ) {
        // When only the two shared attributes are bound and the default is a String, Data Binding
        // picks this overload, and 32.0f becomes the text size passed down.
        loadImageBitmapStr(view, bitmap, str, 32.0f)
    }

    /**
     * type: Bitmap, String and Float ( Default Textcolor Black)
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default", "bind:src_textsize")
    fun loadImageBitmapStr(
        view: ImageView,
        bitmap: Bitmap?,
        str: String,
        src_textsize: Float
    ) {
        loadImageBitmapStr(view, bitmap, str, src_textsize, Color.BLACK)
    }

    /**
     * type: Bitmap, String, Float and Int
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default", "bind:src_textsize", "bind:src_textcolor")
    fun loadImageBitmapStr(
        view: ImageView,
        bitmap: Bitmap?,
        str: String,
        src_textsize: Float,
        src_textcolor: Int
    ) {
        if (bitmap != null) {
            Glide.with(view).load(bitmap).circleCrop().centerInside().into(view)
        } else {
            // The fallback text is drawn into a bitmap with the given size and color and set at
            // once, not through Glide.
            view.setImageBitmap(
                BitmapHelperUtils.textAsBitmap(
                    str,
                    src_textsize,
                    src_textcolor
                )
            )
        }
    }

    /**
     * type: Bitmap
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageBitmap(
        view: ImageView,
        bitmap: Bitmap?,
        default: Bitmap
    ) {
        if (bitmap != null) {
            Glide.with(view).load(bitmap).circleCrop().centerInside().into(view)
        } else {
            // The Bitmap fallback gets the same Glide request and options as the main bitmap, so
            // both are displayed alike.
            Glide.with(view).load(default).circleCrop().centerInside().into(view)
        }
    }

    /**
     * type: Drawable
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageDrawable(
        view: ImageView,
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
     * type: Drawable resource id
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageDrawInt(
        view: ImageView,
        drawableId: Int?,
        default: Drawable
    ) {
        if (drawableId != null) {
            // Unlike loadImageResourceDrawable, which calls setImageResource, this resolves the id
            // through the view's context and sets the resulting Drawable.
            view.setImageDrawable(view.context.getDrawable(drawableId))
        } else {
            view.setImageDrawable(default)
        }
    }

    /**
     * type: Drawable
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageDrawableBitmap(
        view: ImageView,
        drawable: Drawable?,
        default: Bitmap
    ) {
        if (drawable != null) {
            view.setImageDrawable(drawable)
        } else {
            // A present Drawable is set directly, but a Bitmap fallback goes through Glide.
            Glide.with(view).load(default).circleCrop().centerInside().into(view)
        }
    }

    /**
     * type: ByteArray
     */
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageByteArrayDrawable(
        view: ImageView,
        bytes: ByteArray?,
        default: Drawable
    ) {
        // A null or empty array shows the default. Other bytes are decoded on the calling thread.
        when (bytes?.size ?: 0) {
            // A null array maps to size 0 and lands here, so the else branch only runs with a
            // non-null array and the !! cannot throw. Bytes that fail to decode give a null
            // bitmap, and the view shows nothing.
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
    fun loadImageUriDrawable(
        view: ImageView,
        uri: Uri?,
        default: Drawable
    ) {
        if (uri != null) {
            // error(default) makes Glide show the fallback when the Uri cannot be loaded, in
            // addition to the null case below.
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
    fun loadImageResourceDrawable(
        view: ImageView,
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
    fun loadImageFileDrawable(
        view: ImageView,
        file: File?,
        default: Drawable
    ) {
        if (file != null) {
            // As with the Uri path, Glide loads the file asynchronously and falls back to the
            // default on failure.
            Glide.with(view).load(file).error(default).centerInside().into(view)
        } else {
            view.setImageDrawable(default)
        }
    }
}
