// Stand-in for com.smarteist.autoimageslider (Android Image Slider), which no registry serves:
// a FrameLayout that shows its adapter's current page and moves on to the next one.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private SliderViewAdapter adapter;
    private int position;

    public SliderView(Context context) { super(context); }

    public SliderView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        showPage(0);
    }

    public int getCurrentPagePosition() { return position; }

    /** Shows the next page, back to the first after the last. */
    public void slideToNextPosition() {
        if (adapter != null && adapter.getCount() > 0) showPage((position + 1) % adapter.getCount());
    }

    @SuppressWarnings("unchecked")
    void showPage(int page) {
        removeAllViews();
        position = page;
        if (adapter == null || page >= adapter.getCount()) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, page);
        addView(holder.itemView);
    }
}
