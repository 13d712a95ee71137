// Stand-in for com.smarteist.autoimageslider (Android Image Slider), which no registry serves:
// only the members the app calls. The adapter makes and binds one page view per position.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    SliderView sliderView;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    /** Rebinds the page the attached slider shows. */
    public void notifyDataSetChanged() {
        if (sliderView != null) sliderView.showPage(sliderView.getCurrentPagePosition());
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
