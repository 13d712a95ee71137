/*
 * Supplies data binding adapters that load an image into a SubsamplingScaleImageView from a
 * bitmap, drawable, byte array, URI or resource ID. All five share the attribute pair bind:src and
 * bind:src_default, so data binding picks one by the type of the bound src expression. Each falls
 * back to the required default drawable, converted to a bitmap, when src is null. The byte-array
 * adapter also falls back when the array is empty or cannot be decoded.
 */
package com.zenreno.bmshosxpconsent.bind.subsampling_scale_imageview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.BindingAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

object BindingSubSamplingScaleImageView {
    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageBitmap(
        view: SubsamplingScaleImageView,
        bitmap: Bitmap?,
        default: Drawable
    ) {
        // run returns Unit for a non-null bitmap, so the elvis branch only runs when bitmap is
        // null.
        bitmap?.run {
            view.setImage(
                ImageSource
                    .bitmap(this)
            )
        } ?: view.setImage(
            ImageSource
                .bitmap(default.toBitmap())
        )
    }

    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageDrawable(
        view: SubsamplingScaleImageView,
        drawable: Drawable?,
        default: Drawable
    ) {
        // The drawable is rasterised with toBitmap before being handed over; only a null drawable
        // reaches the default.
        drawable?.run {
            view.setImage(
                ImageSource
                    .bitmap(this.toBitmap())
            )
        } ?: view.setImage(
            ImageSource
                .bitmap(default.toBitmap())
        )
    }

    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageByteArray(
        view: SubsamplingScaleImageView,
        byteArray: ByteArray?,
        default: Drawable
    ) {
        // decodeByteArray returns null for data it cannot decode, so the inner elvis substitutes
        // the default in that case as well as for null or empty arrays.
        if (byteArray != null && byteArray.isNotEmpty()) {
            view.setImage(
                ImageSource
                    .bitmap(
                        BitmapFactory
                            .decodeByteArray(
                                byteArray,
                                0,
                                byteArray.size
                            ) ?: default.toBitmap()
                    )
            )
        } else {
            view.setImage(
                ImageSource
                    .bitmap(default.toBitmap())
            )
        }
    }

    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageUri(view: SubsamplingScaleImageView, uri: Uri?, default: Drawable) {
        if (uri != null) {
            view.setImage(
                ImageSource
                    .uri(uri)
            )
        } else {
            view
                .setImage(
                    ImageSource
                        .bitmap(default.toBitmap())
                )
        }
    }

    @JvmStatic
    @BindingAdapter("bind:src", "bind:src_default")
    fun loadImageResource(view: SubsamplingScaleImageView, resource: Int?, default: Drawable) {
        // A non-null resource ID is passed through unchecked; only null selects the default.
        if (resource != null) {
            view.setImage(
                ImageSource
                    .resource(resource)
            )
        } else {
            view
                .setImage(
                    ImageSource
                        .bitmap(default.toBitmap())
                )
        }
    }
}
