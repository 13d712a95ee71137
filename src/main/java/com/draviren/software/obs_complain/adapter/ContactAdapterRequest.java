/*
 * Fills a RecyclerView with complaint records, inflating card_request_layout for each row and
 * copying the record's image and five text fields into it. The adapter passes its own list
 * reference to each view holder it creates, so the index a tap reports is looked up in the same
 * list the rows were bound from. A tap opens ReportActivity with the record's complain ID and
 * status ID as the "ID" and "Status_ID" extras, but only after two DataFunction checks pass.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.activitytest.ReportActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterRequest extends RecyclerView.Adapter<ContactAdapterRequest.ContactViewHolder>{

    /**
     * The empty list here is replaced by the constructor argument, and the adapter keeps the
     * caller's list itself rather than a copy, so getItemCount() and binding follow whatever that
     * list holds.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterRequest(ArrayList<Contact> contacts, Context ctx) {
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
        // Every view on the card is rewritten on each bind, so a recycled card never shows values
        // left from the row it held before.
        Contact contact = contacts.get(position);
        holder.ImageComplain.setImageBitmap(contact.getImageComplain());
        holder.TxtComplain.setText(contact.getTypeComplain());
        holder.TxtdetailComplain.setText(contact.getDetailComplain());
        holder.TxtDateComplain.setText(contact.getDatetimeComplain());
        holder.TxtstatusComplain.setText(contact.getNamestatusComplain());
        holder.TxtComplainShowStatus.setText(contact.getComplainShowStatus());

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
            // The position is read when the tap happens instead of being saved at bind time, so it
            // matches the row's current place in the list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            DataFunction check = new DataFunction(ctx);
            // If GetRemember() is false the tap does nothing and shows nothing; only a false
            // checkconnect() gives feedback, through the short "Connect Fail" toast.
            if(check.GetRemember()){
                if(check.checkconnect()){
                    Intent intent = new Intent(ctx, ReportActivity.class);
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
