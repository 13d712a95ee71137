// Stand-in for com.custom.sliderimage (SliderImage), a library no registry serves: a view that
// scrolls sideways through the images at the URLs it is given, each loaded with Glide.
package com.custom.sliderimage.logic

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

class SliderImage(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)

    init {
        addView(row)
    }

    fun setItems(items: ArrayList<String>) {
        row.removeAllViews()
        for (url in items) {
            val image = ImageView(context)
            row.addView(image, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT))
            Glide.with(context).load(url).into(image)
        }
    }
}
