/*
 * Lists leave-home work records in a RecyclerView, one row per record with a row number, officer
 * name, date and colored status label. Tapping a row opens MyleabehomeWorkDetailActivity for that
 * record. The adapter passes its context and list to each holder, and the holder finds the tapped
 * record by its current adapter position. The record's perform id goes to the detail screen as the
 * "LeaveHomeWorkID" string extra.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.Leavehome.MyleabehomeWorkDetailActivity;
import com.draviren.software.obs_complain.data.LeavehomeWorkListData;

import java.util.ArrayList;

public class LevehomeWorkAdapter extends RecyclerView.Adapter<LevehomeWorkAdapter.ViewHolder>{
    private ArrayList<LeavehomeWorkListData> mData;
    private Context mContext;

    public LevehomeWorkAdapter(Context mContext, ArrayList<LeavehomeWorkListData> dataContact) {
        this.mContext = mContext;
        this.mData = dataContact;
    }

    @Override
    public LevehomeWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, so the row's theme
        // comes from that context.
        View view = LayoutInflater.from(this.mContext)
                .inflate(R.layout.card_ment_leavehome_list, parent, false);

        // Each holder keeps the same list reference, so clicks resolve records from the data the
        // adapter binds.
        return new LevehomeWorkAdapter.ViewHolder(view, this.mContext, this.mData);
    }

    @Override
    public void onBindViewHolder(LevehomeWorkAdapter.ViewHolder holder, int position) {
        LeavehomeWorkListData Data = this.mData.get(position);
        // The row number is one-based: position 0 shows "1", position 9 shows "10".
        int no = position;
        no = no + 1;
        String row_number = ""+no;
        holder.twrow.setText(row_number);
        holder.twName.setText(Data.getOfficer_name());
        holder.twDay.setText(Data.getPerform_date());
        // Status ids 1 to 5 each set their own background color, with white text and the status
        // name. Any other id skips all branches, so a recycled row keeps the label text and colors
        // from its previous binding.
        if(Data.getStatus_id() == 1) {
            holder.twStatusName.setBackgroundColor(Color.parseColor("#0099FF"));
            holder.twStatusName.setText(Data.getStatus_name());
            holder.twStatusName.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(Data.getStatus_id() == 2) {
            holder.twStatusName.setBackgroundColor(Color.parseColor("#E6C643"));
            holder.twStatusName.setText(Data.getStatus_name());
            holder.twStatusName.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(Data.getStatus_id() == 3) {
            holder.twStatusName.setBackgroundColor(Color.parseColor("#FF9900"));
            holder.twStatusName.setText(Data.getStatus_name());
            holder.twStatusName.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(Data.getStatus_id() == 4) {
            holder.twStatusName.setBackgroundColor(Color.parseColor("#008F00"));
            holder.twStatusName.setText(Data.getStatus_name());
            holder.twStatusName.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(Data.getStatus_id() == 5) {
            holder.twStatusName.setBackgroundColor(Color.parseColor("#CC0000"));
            holder.twStatusName.setText(Data.getStatus_name());
            holder.twStatusName.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView twrow;
        public TextView twName;
        public TextView twDay;
        public TextView twStatusName;
        public ArrayList<LeavehomeWorkListData> mData;
        public Context mContext;

        public ViewHolder(View itemView, Context mContext, ArrayList<LeavehomeWorkListData> mData) {
            super(itemView);
            this.mContext = mContext;
            this.mData = mData;
            itemView.setOnClickListener(this);
            twrow = itemView.findViewById(R.id.twrow);
            twName = itemView.findViewById(R.id.txtName);
            twDay = itemView.findViewById(R.id.TxtDate);
            twStatusName = itemView.findViewById(R.id.TxtStatusMyCom);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter position at click time, so the record matches the list as it is
            // now.
            int position = getAdapterPosition();
            LeavehomeWorkListData Data = this.mData.get(position);
            Intent intent = new Intent(this.mContext, MyleabehomeWorkDetailActivity.class);
            Log.d("TestLeaveHomeWorkID ", Data.getPerform_id());
            // The detail screen reads the id from the "LeaveHomeWorkID" extra key; changing this
            // key requires the same change there.
            intent.putExtra("LeaveHomeWorkID", Data.getPerform_id().toString());
            mContext.startActivity(intent);
        }
    }
}
