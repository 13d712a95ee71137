/*
 * Lists departments from a list of Contact objects. The adapter and each view holder share the
 * same list reference and the adapter's Context. Binding sets only the name text. A click looks
 * the Contact up again at its current adapter position and starts the next screen from that
 * Context.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.ListDepartManualActivity;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

/**
 * Department list: each card_department_layout row shows the department's name. A tap opens
 * ListDepartManualActivity with "DepartmentID" and "DepartmentName".
 */
public class ContactAdapterDepartment extends RecyclerView.Adapter<ContactAdapterDepartment.ContactViewHolder> {

    ArrayList<Contact> contacts;
    Context ctx;

    public ContactAdapterDepartment(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_department_layout, parent, false);
        // The holder gets the adapter's ctx, not the parent's context, and starts its activity
        // from that ctx.
        return new ContactViewHolder(view, ctx, contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.TxtDepartment.setText(contacts.get(position).getNameDepartment());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView TxtDepartment;
        ArrayList<Contact> contacts;
        Context ctx;

        public ContactViewHolder(View itemView, Context ctx, ArrayList<Contact> contacts) {
            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            // The whole row view is the click target, not just the text.
            itemView.setOnClickListener(this);
            TxtDepartment = itemView.findViewById(R.id.TxtDepartment);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it names the row this holder is currently
            // bound to, not the one it was created for.
            Contact contact = contacts.get(getAdapterPosition());
            Intent intent = new Intent(ctx, ListDepartManualActivity.class);
            intent.putExtra("DepartmentID", contact.getDepartmentID());
            intent.putExtra("DepartmentName", contact.getNameDepartment());
            ctx.startActivity(intent);
        }
    }
}
