/*
 * Shows records in card_request_layout_mycomplain rows, filling an image, type, detail, date and a
 * coloured status label from each record's myCom fields. The status colour is picked by matching
 * the status name against four fixed strings. The adapter shares its list reference with every
 * view holder, so a tap's position is looked up in the bound list. A tap opens ReportActivityEdit
 * with the myCom ID and status ID as "ID" and "Status_ID" when two DataFunction checks pass.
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
import com.draviren.software.obs_complain.activity.ReportActivityEdit;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterRequestMycomplain extends RecyclerView.Adapter<ContactAdapterRequestMycomplain.ContactViewHolder>{

    /**
     * Replaced by the constructor argument, so the caller's list is held rather than copied.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterRequestMycomplain(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_layout_mycomplain,parent,false);
        return new ContactViewHolder(view,ctx,contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.ImageMyCom.setImageBitmap(contact.getImagemyCom());
        holder.TxtnameMycom.setText(contact.getTypemyCom());
        holder.TxtDetailMyCom.setText(contact.getDetailmyCom());
        // getNamestatusmyCom() must be non-null because equals is called on it. The comparison is
        // exact, so a name matching none of the four strings leaves the label's text and colours
        // untouched by this call.
        if(contact.getNamestatusmyCom().equals("กำลังดำเนินการ")){
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#ff9000"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusmyCom().equals("รอรับเรื่อง")){
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#f30000"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusmyCom().equals("ดำเนินการแล้ว")) {
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#41c776"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#ffffff"));
        }else if(contact.getNamestatusmyCom().equals("ปฏิเสธคำร้อง")) {
            holder.TxtStatusMyCom.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.TxtStatusMyCom.setText(contact.getNamestatusmyCom());
            holder.TxtStatusMyCom.setTextColor(Color.parseColor("#000000"));
        }
        // Placed after the chain so the date is set for every record.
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
            // The type label comes from the TxtDate id in this layout and is filled with
            // getTypemyCom() during binding.
            TxtnameMycom = itemView.findViewById(R.id.TxtDate);
            TxtDetailMyCom = itemView.findViewById(R.id.TxtDetailMyCom);
            TxtDateMyCom = itemView.findViewById(R.id.TxtDateMyCom);
            TxtStatusMyCom = itemView.findViewById(R.id.TxtStatusMyCom);
        }

        @Override
        public void onClick(View view) {
            // Taken at tap time, so it follows the row's current position in the adapter.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            DataFunction check = new DataFunction(ctx);
            // A false GetRemember() drops the tap with no message, and a false checkconnect()
            // shows the short "Connect Fail" toast.
            if(check.GetRemember()){
                if(check.checkconnect()){
                    Intent intent = new Intent(ctx, ReportActivityEdit.class);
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
