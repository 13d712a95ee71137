package com.draviren.sahassadeja.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

/**
 * Screen size and view sizing for the image preview and the image list.
 */
object ScreenHelperUtils {
    @JvmField
    val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenWidth(): Int = screenWidth

    // Width and height in pixels (or MATCH_PARENT / WRAP_CONTENT).
    fun setLayout(view: View, width: Int, height: Int) {
        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    // Width and height in dp.
    fun setLayoutDimen(view: View, width: Float, height: Float) {
        val metrics = view.resources.displayMetrics
        setLayout(view, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics).toInt())
    }
}
