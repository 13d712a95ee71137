/*
 * Binds complaint records to card_request_layout rows and colours each row's status label
 * according to the record's status name. Binding copies the image and five text fields, then
 * compares the status name with three fixed strings; a match sets a background colour and white
 * text. The adapter hands its list reference to every view holder, so a tap's position indexes the
 * bound data. A tap opens ReportActivitySave with the complain ID and status ID once two
 * DataFunction checks pass.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.ReportActivitySave;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterRequestFinish extends RecyclerView.Adapter<ContactAdapterRequestFinish.ContactViewHolder>{

    /**
     * Replaced in the constructor by the caller's list, which is held by reference, so rows
     * reflect that list's current contents.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterRequestFinish(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_layout,parent,false);
        return new ContactViewHolder(view,ctx,contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.ImageComplain.setImageBitmap(contact.getImageComplain());
        holder.TxtComplain.setText(contact.getTypeComplain());
        holder.TxtdetailComplain.setText(contact.getDetailComplain());
        holder.TxtDateComplain.setText(contact.getDatetimeComplain());
        holder.TxtstatusComplain.setText(contact.getNamestatusComplain());
        holder.TxtComplainShowStatus.setText(contact.getComplainShowStatus());
        // getNamestatusComplain() must not be null here, since equals is called on it. The match
        // is exact, so text with different spacing or wording falls through every branch and the
        // label keeps the text set above without a new colour. For example, the first status
        // string gives background #ff9000 with text #ffffff.
        if(contact.getNamestatusComplain().equals("กำลังดำเนินการ")){
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#ff9000"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplain());
            holder.TxtstatusComplain.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusComplain().equals("รอรับเรื่อง")){
            // With the second status string the background is #f30000, and with the third one
            // below it is #41c776; all three branches use the same white text.
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#f30000"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplain());
            holder.TxtstatusComplain.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusComplain().equals("ดำเนินการแล้ว")) {
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#41c776"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplain());
            holder.TxtstatusComplain.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx;

        ImageView ImageComplain;
        TextView TxtComplain;
        TextView TxtdetailComplain;
        TextView TxtDateComplain;
        TextView TxtstatusComplain;
        TextView TxtComplainShowStatus;

        public ContactViewHolder(View itemView,Context ctx,ArrayList<Contact> contacts) {
            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);
            ImageComplain = itemView.findViewById(R.id.ImageComplain);
            TxtComplain = itemView.findViewById(R.id.TxtComplain);
            TxtdetailComplain = itemView.findViewById(R.id.TxtdetailComplain);
            TxtDateComplain = itemView.findViewById(R.id.TxtDateComplain);
            TxtstatusComplain = itemView.findViewById(R.id.TxtstatusComplain);
            TxtComplainShowStatus = itemView.findViewById(R.id.TxtComplainShowStatus);
        }

        @Override
        public void onClick(View view) {
            // Read at click time so it reflects the row's present position rather than the one it
            // was bound at.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            DataFunction check = new DataFunction(ctx);
            // Navigation needs both checks to be true. A false GetRemember() ends the tap
            // silently, and a false checkconnect() shows a short "Connect Fail" toast instead.
            if(check.GetRemember()){
                if(check.checkconnect()){
                    Intent intent = new Intent(ctx,ReportActivitySave.class);
                    intent.putExtra("ID", contact.getComplainID());
                    intent.putExtra("Status_ID",contact.getStatusComplainID());
                    ctx.startActivity(intent);
                }else{
                    Toast.makeText(ctx,"Connect Fail",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
