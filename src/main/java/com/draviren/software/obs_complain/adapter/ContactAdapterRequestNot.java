/*
 * Binds records to card_request_layout rows using the record's Not-suffixed fields for image,
 * type, detail and status name. The status label is coloured by matching the status name with
 * three fixed strings, and each match gives a background colour and white text. The adapter passes
 * its list reference to every view holder, so a tap's position resolves in the bound list. A tap
 * opens ReportActivitySave with getComplainIDNot() and getStatusComplainIDNot() as "ID" and
 * "Status_ID" after two DataFunction checks pass.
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

public class ContactAdapterRequestNot extends RecyclerView.Adapter<ContactAdapterRequestNot.ContactViewHolder>{

    /**
     * Overwritten in the constructor by the caller's list, which is held by reference.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterRequestNot(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares card_request_layout with the other complaint lists, so the holder looks up the
        // same six view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_layout,parent,false);
        return new ContactViewHolder(view,ctx,contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.ImageComplain.setImageBitmap(contact.getImageComplainNot());
        holder.TxtComplain.setText(contact.getTypeComplainNot());
        holder.TxtdetailComplain.setText(contact.getDetailComplainNot());
        // Binding requires getNamestatusComplainNot() to be non-null, since equals is called on
        // it. Text and colours are set only inside a matching branch, so a name equal to none of
        // the three strings leaves the status label as this call found it. For example, the first
        // string gives background #ff9000 and text #ffffff, the second gives #f30000 and the third
        // gives #41c776.
        if(contact.getNamestatusComplainNot().equals("กำลังดำเนินการ")){
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#ff9000"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplainNot());
            holder.TxtstatusComplain.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusComplainNot().equals("รอรับเรื่อง")){
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#f30000"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplainNot());
            holder.TxtstatusComplain.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusComplainNot().equals("ดำเนินการแล้ว")) {
            holder.TxtstatusComplain.setBackgroundColor(Color.parseColor("#41c776"));
            holder.TxtstatusComplain.setText(contact.getNamestatusComplainNot());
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
            // Read when the tap happens, so it reflects the row's present place in the list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            DataFunction check = new DataFunction(ctx);
            // Navigation needs both checks to be true. A false GetRemember() ignores the tap
            // silently, while a false checkconnect() shows a short "Connect Fail" toast.
            if(check.GetRemember()){
                if(check.checkconnect()){
                    Intent intent = new Intent(ctx, ReportActivitySave.class);
                    intent.putExtra("ID", contact.getComplainIDNot());
                    intent.putExtra("Status_ID",contact.getStatusComplainIDNot());
                    ctx.startActivity(intent);
                }else{
                    Toast.makeText(ctx,"Connect Fail",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
