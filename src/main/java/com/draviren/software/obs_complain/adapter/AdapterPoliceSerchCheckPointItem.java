/*
 * Shows PoliceSerchCheckPointData records as numbered checkpoint cards in a RecyclerView. Binding
 * follows the home list adapter's steps for the number, names, date, time and duty. Instead of a
 * read status, it only shows or hides the note view depending on whether the record has a note.
 * The ViewHolder keeps the adapter's list and context and registers itself as the card's click
 * listener, but its click handler is empty, so taps start nothing.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.PoliceSerchCheckPointData;

import java.util.ArrayList;

public class AdapterPoliceSerchCheckPointItem extends RecyclerView.Adapter<AdapterPoliceSerchCheckPointItem.ViewHolder> {

    private Context mContext;
    private ArrayList<PoliceSerchCheckPointData> mArrayList;
    private String td;

    public AdapterPoliceSerchCheckPointItem(Context mContext, ArrayList<PoliceSerchCheckPointData> mArrayList, String ts) {
        this.mArrayList = mArrayList;
        this.mContext = mContext;
        this.td = ts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same checkpoint card layout, so the view IDs looked up in the ViewHolder must
        // exist in it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_police_serch_checkpoint,parent, false);
        return new ViewHolder(v,mContext,mArrayList,td);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PoliceSerchCheckPointData policeSerchCheckPointData = mArrayList.get(position);

        // 1-based row number for display.
        String data = String.valueOf(position+1);

        // Requires date and time tokens separated by whitespace. timedate[1] is read after the
        // switch and throws when only a date is present.
        String[] timedate = policeSerchCheckPointData.getCheckPointDate().split("\\s+");
        holder.mNumber.setText(data);
        holder.mName.setText(policeSerchCheckPointData.getCheckPointName());
        holder.mNameUser.setText("ผู้ตรวจ : "+policeSerchCheckPointData.getCheckPointNameUer());
        holder.mNamepatent.setText("คู่ตรวจ : "+policeSerchCheckPointData.getCheckPointNamePatent());
        // Fallback text that stays when the month part matches none of the cases, such as a
        // zero-padded "07".
        holder.mDate.setText(timedate[0]);
        String[] items_date = timedate[0].split("-");
        int YearEn = Integer.parseInt(items_date[2]);
        // Adds 2543 to the parsed year part, so "20" becomes 2563. A missing or non-numeric year
        // part throws during binding.
        int YearTh = YearEn + 2543;
        String MonthEng = items_date[1];
        String DateEng = items_date[0];
        // For months 1 to 12, each case prints the day part, the Thai month name and the shifted
        // year.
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

        holder.mDuty.setText("ผลัด : "+policeSerchCheckPointData.getCheckPointDuty());
        // A note counts only when it is non-null and non-empty. GONE removes the view's space,
        // unlike INVISIBLE, and both branches are needed because recycled holders keep their last
        // visibility.
        if(policeSerchCheckPointData.getCheckPointNote() != null && !policeSerchCheckPointData.getCheckPointNote().isEmpty())
        {
            holder.mNote.setVisibility(View.VISIBLE);
        }else {
            holder.mNote.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Size of the shared list; changes to that list need a notify call before they show.
        return mArrayList.size();
    }



    /**
     * Holds the same list and context as the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ArrayList<PoliceSerchCheckPointData> mArrayList = new ArrayList<>();
        public Context mContext;
        public String td;
        public TextView mNumber, mName, mNameUser, mNamepatent, mDate, mTime, mNote,mDuty;

        public ViewHolder(View itemView, Context context, ArrayList<PoliceSerchCheckPointData> arrayList, String ts) {
            super(itemView);
            this.mArrayList = arrayList;
            this.mContext = context;
            this.td = ts;
            // The card is registered as clickable even though onClick has no body.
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
        }
    }
}
