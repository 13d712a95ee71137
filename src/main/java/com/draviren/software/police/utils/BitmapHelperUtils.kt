/*
 * Holds one Bitmap and turns it into PNG bytes, or decodes one from encoded bytes. The companion
 * draws one line of text into a new bitmap just big enough to hold it.
 */
package com.draviren.software.police.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import java.io.ByteArrayOutputStream

/**
 * A bitmap to bytes (PNG) and back; text drawn into a bitmap.
 */
class BitmapHelperUtils(private val bitmap: Bitmap) {

    constructor(byteArray: ByteArray) : this(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size))

    fun getBitmap(): Bitmap = bitmap

    fun byteArray(): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    companion object {
        fun textAsBitmap(text: String, textSize: Float, textColor: Int): Bitmap {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = textSize
            paint.color = textColor
            paint.textAlign = Paint.Align.LEFT
            // ascent() is negative, so its negation is the distance from the top edge down to the
            // baseline, and text drawn at that y touches the top.
            val baseline = -paint.ascent()
            // Adding 0.5 before truncating rounds to the nearest pixel, so a measured 10.6 becomes
            // 11. The floor of 1 keeps createBitmap from getting a zero size for empty text.
            val width = (paint.measureText(text) + 0.5f).toInt().coerceAtLeast(1)
            val height = (baseline + paint.descent() + 0.5f).toInt().coerceAtLeast(1)
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(image).drawText(text, 0f, baseline, paint)
            return image
        }
    }
}
