/*
 * Supplies pages to an auto image slider, each showing a header, a description and an image loaded
 * by Picasso from the item's URL. The item list starts empty and can be replaced, added to or
 * shrunk, and each change calls notifyDataSetChanged so the slider redraws. Tapping a page shows a
 * short toast with its position.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.model.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // The given list is kept, not copied, so later addItem and deleteItem calls change the
        // caller's list too.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, null));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        SliderItem sliderItem = mSliderItems.get(position);
        viewHolder.txt_header.setText(sliderItem.getHeader());
        viewHolder.txt_detail.setText(sliderItem.getDescription());
        // news_error shows while loading and on failure. fit() waits for the view's size, and
        // centerInside scales the image to fit entirely within it without cropping.
        Picasso.get().load(sliderItem.getImageUrl())
                .placeholder(R.drawable.news_error)
                .error(R.drawable.news_error)
                .fit()
                .centerInside()
                .into(viewHolder.imageViewBackground);
        // The listener captures the position at bind time, so the toast reports the index the page
        // had when it was last bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "This is item in position " + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView txt_header, txt_detail;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.image_view);
            txt_header = itemView.findViewById(R.id.txt_header);
            txt_detail = itemView.findViewById(R.id.txt_detail);
            this.itemView = itemView;
        }
    }
}
