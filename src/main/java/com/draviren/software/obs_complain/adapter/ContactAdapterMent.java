/*
 * Lists cards showing an admin name, text, date and time, status and a read value, and opens
 * WorkActivity when one is tapped. onBindViewHolder fills each card from the Contact at its
 * position, and the holder's onClick reads the same list to build the Intent. The Contact's read
 * value decides how WorkActivity starts: when it is empty the activity is started for a result
 * with WorkActivityAShow.REQUEST_Read, so the launching activity is told when it finishes;
 * otherwise it is started plainly.
 */
package com.draviren.software.obs_complain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.WorkActivity;
import com.draviren.software.obs_complain.activity.WorkActivityAShow;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterMent extends RecyclerView.Adapter<ContactAdapterMent.ContactViewHolder> {
    /**
     * Holds the caller's list after construction, not a copy.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterMent(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_ment_layout,parent,false);
        // Each holder shares the adapter's list and context, so clicks index the same list the
        // rows were bound from.
        return new ContactViewHolder(view,ctx,contacts);
    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx ;

        TextView person_name;
        TextView person_time;
        TextView person_detail;
        TextView person_status;
        TextView TextRead;


        public ContactViewHolder(View itemView, Context ctx, ArrayList<Contact> contacts) {
            super(itemView);

            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);

            person_name = itemView.findViewById(R.id.person_name);
            person_time = itemView.findViewById(R.id.person_time);
            person_detail= itemView.findViewById(R.id.person_detail);
            person_status= itemView.findViewById(R.id.person_status);
            TextRead= itemView.findViewById(R.id.TextRead);

        }



        public void onClick(View v) {
            // The position is read at tap time, so the Contact matches the row's current place in
            // the list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);

            // The for-result branch casts ctx to Activity, so for items with an empty read value
            // the adapter must have been built with an Activity as its context; the result then
            // goes to that activity's onActivityResult.
            if (contact.getRead().equals("")) {
                Intent intent = new Intent(this.ctx, WorkActivity.class);
                intent.putExtra("ID", contact.getIdReport());
                intent.putExtra("IDR", contact.getIdreg());
                intent.putExtra("Status", contact.getStatus());
                intent.putExtra("Name", contact.getAdmin());
                intent.putExtra("Read",contact.getRead());
                ((Activity) ctx).startActivityForResult(intent, WorkActivityAShow.REQUEST_Read);
            } else {
                // Same five extras as the branch above; only the way the activity is started
                // differs.
                Intent intent = new Intent(this.ctx, WorkActivity.class);
                intent.putExtra("ID", contact.getIdReport());
                intent.putExtra("IDR", contact.getIdreg());
                intent.putExtra("Status", contact.getStatus());
                intent.putExtra("Name", contact.getAdmin());
                intent.putExtra("Read",contact.getRead());
                this.ctx.startActivity(intent);
            }

        }
    }


    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = this.contacts.get(position);
        holder.person_name.setText(contact.getAdmin());
        holder.person_detail.setText(contact.getText());
        // Date and time are joined with one space, so date D and time T show as "D T".
        holder.person_time.setText(contact.getDate()+" "+contact.getTime());
        holder.person_status.setText(contact.getStatus());
        // Shows the same read value onClick branches on, so an empty value leaves this label
        // blank.
        holder.TextRead.setText(contact.getRead());

    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }



}
