/*
 * Binds a list of MyHomeListData records to card rows in a RecyclerView and opens a detail screen
 * when a row is tapped. The adapter and each ViewHolder keep the same list object and context, so
 * the position read in the click handler indexes the same data the row was bound from. Binding
 * numbers the rows from 1 and rewrites the record's date as a day, a Thai month name and a shifted
 * year. It also sets the text and colour of a status label from the record's check flag. A tap
 * starts MyHomeDetailActivity with the record's trimmed ID and then finishes the hosting screen.
 */
package com.draviren.software.obs_complain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.MyHomeDetailActivity;
import com.draviren.software.obs_complain.data.MyHomeListData;

import java.util.ArrayList;

public class AdapterMyHomeItem extends RecyclerView.Adapter<AdapterMyHomeItem.ViewHolder> {

    private Context mContext;
    private ArrayList<MyHomeListData> mArrayList;
    private String td;

    public AdapterMyHomeItem(Context mContext, ArrayList<MyHomeListData> mArrayList, String ts) {
        this.mArrayList = mArrayList;
        this.mContext = mContext;
        this.td = ts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the checkpoint card layout. The parent supplies only layout params, and
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_police_serch_checkpoint,parent, false);
        return new ViewHolder(v,mContext,mArrayList,td);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyHomeListData myHomeListData = mArrayList.get(position);

        // Row numbers are 1-based display values, so position 0 shows "1".
        String data = String.valueOf(position+1);

        // The date string must hold a date token and a time token separated by whitespace, because
        // timedate[1] is read further down and throws if there is no second token.
        String[] timedate = myHomeListData.getCheckPointDate().split("\\s+");

        holder.mNumber.setText(data);
        holder.mName.setText(myHomeListData.getCheckPointName());
        holder.mNameUser.setText("ผู้ตรวจ : "+myHomeListData.getCheckPointNameUer());
        holder.mNamepatent.setText("คู่ตรวจ : "+myHomeListData.getCheckPointNamePatent());
        // The raw date text is set first as a fallback: if the month part matches no case below
        // (for example a zero-padded "01"), the switch leaves this text in place.
        holder.mDate.setText(timedate[0]);
        // The date token must have at least three '-' parts in day-month-year order, and the third
        // part must parse as an int, or binding throws.
        String[] items_date = timedate[0].split("-");
        int YearEn = Integer.parseInt(items_date[2]);
        // The shown year is the parsed year part plus 2543, so a year part of 19 shows 2562.
        int YearTh = YearEn + 2543;
        String MonthEng = items_date[1];
        String DateEng = items_date[0];
        // Months are matched as strings without leading zeros. Each case shows the day part, the
        // Thai month name and the shifted year, so "5-3-19" becomes 5, the March name, and 2562.
        switch (MonthEng) {
            case "1": //Jan
                holder.mDate.setText(items_date[0]+" มกราคม "+YearTh);
                break;
            case "2": //Feb
                holder.mDate.setText(items_date[0]+" กุมภาพันธ์ "+YearTh);
                break;
            case "3": //Mar
                holder.mDate.setText(items_date[0]+" มีนาคม "+YearTh);
                break;
            case "4": //Apr
                holder.mDate.setText(items_date[0]+" เมษายน "+YearTh);
                break;
            case "5": //May
                holder.mDate.setText(items_date[0]+" พฤษภาคม "+YearTh);
                break;
            case "6": //Jun
                holder.mDate.setText(items_date[0]+" มิถุนายน "+YearTh);
                break;
            case "7": //Jul
                holder.mDate.setText(items_date[0]+" กรกฎาคม "+YearTh);
                break;
            case "8": //Aug
                holder.mDate.setText(items_date[0]+" สิงหาคม "+YearTh);
                break;
            case "9": //Sep
                holder.mDate.setText(items_date[0]+" กันยายน "+YearTh);
                break;
            case "10": //Oct
                holder.mDate.setText(items_date[0]+" ตุลาคม "+YearTh);
                break;
            case "11": //Nov
                holder.mDate.setText(items_date[0]+" พฤศจิกายน "+YearTh);
                break;
            case "12": //Dec
                holder.mDate.setText(items_date[0]+" ธันวาคม "+YearTh);
                break;
        }

        holder.mTime.setText("เวลา "+timedate[1]);
        holder.mDuty.setText("ผลัด : "+myHomeListData.getCheckPointDuty());

        // getCheck() must not be null here. Only the exact value "Y" gives the read label and the
        // first colour; any other value gives the new label and the second colour. Both branches
        // set text and colour because recycled holders keep their previous state.
        if(myHomeListData.getCheck().equals("Y"))
        {
            holder.mNote.setText("อ่านแล้ว");
            holder.mNote.setTextColor(Color.parseColor("#008000"));
        }else {
            holder.mNote.setText("ใหม่");
            holder.mNote.setTextColor(Color.parseColor("#b62626"));
        }


    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so the caller must notify the adapter after
        // changing that list.
        return mArrayList.size();
    }



    /**
     * A static holder that keeps its own references to the adapter's list and context, so the
     * click handler can resolve the tapped record without the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ArrayList<MyHomeListData> mArrayList = new ArrayList<>();
        public Context mContext;
        public String td;
        public TextView mNumber, mName, mNameUser, mNamepatent, mDate, mTime, mNote,mDuty;

        public ViewHolder(View itemView, Context context, ArrayList<MyHomeListData> arrayList, String ts) {
            super(itemView);
            this.mArrayList = arrayList;
            this.mContext = context;
            this.td = ts;
            // The whole card is the click target, and taps go to onClick below.
            itemView.setOnClickListener(this);

            mNumber = itemView.findViewById(R.id.mNumber);
            mName = itemView.findViewById(R.id.mName);
            mNameUser = itemView.findViewById(R.id.mNameUser);
            mNamepatent = itemView.findViewById(R.id.mNamepatent);
            mDate = itemView.findViewById(R.id.mDate);
            mTime = itemView.findViewById(R.id.mTime);
            mNote = itemView.findViewById(R.id.mNote);
            mDuty = itemView.findViewById(R.id.mDuty);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position at click time, so the record matches the list's current
            // order even if rows moved after binding.
            int position = getAdapterPosition();
            MyHomeListData myHomeListData = this.mArrayList.get(position);

            Intent myHomeDetail = new Intent(mContext, MyHomeDetailActivity.class);
            // NEW_TASK lets startActivity run from the stored context.
            myHomeDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myHomeDetail.putExtra("ID", myHomeListData.getCheckPointID().trim());
            // After the detail screen is started, the next line casts the context to Activity and
            // finishes the current screen. The context passed to the adapter must therefore be an
            // Activity, or the cast throws ClassCastException.
            mContext.startActivity(myHomeDetail);
            ((Activity) mContext).finish();
        }
    }
}
