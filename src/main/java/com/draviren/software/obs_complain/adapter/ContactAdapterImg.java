/*
 * Shows photo cards in a RecyclerView, each with a bitmap and its photo id, and opens a dialog
 * with the full image when a card is tapped. onCreateViewHolder hands each holder the adapter's
 * own list and context, so a tap looks up the Contact in the same list onBindViewHolder reads.
 */
package com.draviren.software.obs_complain.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapterImg extends RecyclerView.Adapter<ContactAdapterImg.ContactViewHolder> {
    /**
     * Set to the caller's list by the constructor, not a copy.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_image,parent,false);
        // Each holder receives the adapter's list and context so its click handlers can look up
        // rows without going through the adapter.
        return new ContactViewHolder(view,ctx,contacts);
    }



    public ContactAdapterImg(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }


    /**
     * Inner class that still keeps its own references to the list and context, handed in from
     * onCreateViewHolder.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx;
        ImageView person_img;
        TextView person_id;


        public ContactViewHolder(View itemView, Context ctx, ArrayList<Contact> contacts) {


            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            person_img = itemView.findViewById(R.id.person_image);
            person_id = itemView.findViewById(R.id.person_id);


        }


        public void onClick(View v) {
            // The position is taken at tap time, so the Contact matches the row's current place in
            // the list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            // A new Dialog is built on every tap on the holder's context, with dialog_image as its
            // content and the Contact's bitmap in its imageview.
            final Dialog imageDialog = new Dialog(ctx);
            imageDialog.setTitle("");
            imageDialog.setContentView(R.layout.dialog_image);
            ((ImageView) imageDialog.findViewById(R.id.imageview)).setImageBitmap(contact.getImgphoto());
            imageDialog.show();
        }

        /**
         * Returns false, so a long press is left unconsumed and has no effect of its own.
         */
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);

            return false;
        }


    }


    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = this.contacts.get(position);
        holder.person_img.setImageBitmap(contact.getImgphoto());
        // String.valueOf turns the photo id into text before it goes into person_id.
        holder.person_id.setText(String.valueOf(contact.getIdphoto()));
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }
}
