/*
 * Lists records in card_request_layout_leavehome rows, filling an image, a type label, a detail
 * line, a date and a status label from each record's myCom fields. The status label's colour is
 * chosen from the record's numeric status ID, not from its name. The adapter gives every view
 * holder its own list reference, so the position a tap reports is resolved in the bound list. A
 * tap opens LeaveHomeEdit with the record's myCom ID and status ID as "ID" and "Status_ID" once
 * two DataFunction checks pass.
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
import com.draviren.software.obs_complain.activity.Leavehome.LeaveHomeEdit;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterRequestLeavehome extends RecyclerView.Adapter<ContactAdapterRequestLeavehome.ContactViewHolder>{

    /**
     * Set by the constructor to the caller's list, which is kept by reference rather than copied.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;
    private String id;

    public ContactAdapterRequestLeavehome(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_layout_leavehome,parent,false);
        return new ContactViewHolder(view,ctx,contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.ImageMyCom.setImageBitmap(contact.getImagemyCom());
        holder.TxtnameMycom.setText(contact.getTypemyCom());
        holder.TxtDetailMyCom.setText(contact.getDetailmyCom());
        // Status IDs 1 to 5 each have one background: 1 → #0099FF, 2 → #E6C643, 3 → #FF9900, 4 →
        // #008F00, 5 → #CC0000. All five use white text and show the status name as the label. An
        // ID of 0, a negative ID or anything above 5 matches no branch, so this call leaves the
        // status label's text and colours as they were.
        if(contact.getStatusmyComID() == 1){
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#0099FF"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getStatusmyComID() == 2){
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#E6C643"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getStatusmyComID() == 3){
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#FF9900"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getStatusmyComID() == 4) {
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#008F00"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getStatusmyComID() == 5) {
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#CC0000"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }
        // This line is outside the chain, so the date is written for every record whether or not
        // its status ID matched.
        holder.TxtDateMyCom.setText(contact.getDatetimemyCom());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx;

        ImageView ImageMyCom;
        TextView TxtnameMycom;
        TextView TxtDetailMyCom;
        TextView TxtDateMyCom;
        TextView TxtStatusMyCom;

        public ContactViewHolder(View itemView,Context ctx,ArrayList<Contact> contacts) {
            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);
            ImageMyCom = itemView.findViewById(R.id.ImageMyCom);
            // The type label is looked up under the TxtDate id in this layout and receives
            // getTypemyCom() at bind time.
            TxtnameMycom = itemView.findViewById(R.id.TxtDate);
            TxtDetailMyCom = itemView.findViewById(R.id.TxtDetailMyCom);
            TxtDateMyCom = itemView.findViewById(R.id.TxtDateMyCom);
            TxtStatusMyCom = itemView.findViewById(R.id.TxtStatusMyCom);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            DataFunction check = new DataFunction(ctx);
            // Both checks must return true before the edit screen opens. A false GetRemember()
            // ignores the tap, while a false checkconnect() shows a short "Connect Fail" toast.
            if(check.GetRemember()){
                if(check.checkconnect()){
                    Intent intent = new Intent(ctx, LeaveHomeEdit.class);
                    intent.putExtra("ID", contact.getMyComID());
                    intent.putExtra("Status_ID",contact.getStatusmyComID());
                    ctx.startActivity(intent);
                }else{
                    Toast.makeText(ctx,"Connect Fail",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
