/*
 * Lists manuals as cards with an image, a heading and a date-time, and opens ManualDtails for the
 * tapped card. onBindViewHolder fills each card from the Contact at its position, while the
 * holder's onClick reads the same list, packs the manual's fields into Intent extras and sends the
 * image as JPEG bytes. BitMapToByte is a static helper using the same JPEG encoding.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.ManualDtails;
import com.draviren.software.obs_complain.model.Contact;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ContactAdapterManual extends RecyclerView.Adapter<ContactAdapterManual.ContactViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so both share one list object.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_manual_layout, parent, false);
        return new ContactViewHolder(view,ctx,contacts);
    }


    public ContactAdapterManual(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }

    /**
     * Compresses the bitmap as JPEG at quality 50 on the 0 to 100 scale into an in-memory stream
     * and returns that stream's bytes.
     */
    public static byte[] BitMapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return stream.toByteArray();

    }


    /**
     * Static, so it reaches the list and context only through the references handed in by
     * onCreateViewHolder.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView TxtHeadManual;
        TextView ManualDateTime;
        ImageView ManualImage;

        ArrayList<Contact> contacts = new ArrayList<>();

        Context ctx;

        public ContactViewHolder(View itemView, Context ctx, ArrayList<Contact> contacts) {
            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);
            ManualImage = itemView.findViewById(R.id.ManualImage);
            TxtHeadManual = itemView.findViewById(R.id.TxtHeadManual);
            ManualDateTime = itemView.findViewById(R.id.ManualDateTime);
        }


        public void onClick(View v) {
            // The position is read at tap time, so the Contact matches the row's current place in
            // the list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            Intent intent = new Intent(this.ctx, ManualDtails.class);
            // Intent extra keys are case-sensitive, so "id", "head", "detail", "Datetime",
            // "departmentname" and "image" have to match the keys ManualDtails reads.
            intent.putExtra("id", contact.getManualID());
            intent.putExtra("head", contact.getHeadManual());
            intent.putExtra("detail", contact.getDetailManual());
            intent.putExtra("Datetime", contact.getDatetimeManual());
            intent.putExtra("departmentname", contact.getDepartmentname());
            // The image travels as JPEG bytes at quality 50, the same encoding BitMapToByte
            // produces, rather than as a Bitmap object.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            contact.getImageManual().compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] byteArray = stream.toByteArray();
            intent.putExtra("image", byteArray);

            // Started from the holder's context, which is the one the adapter was constructed
            // with.
            this.ctx.startActivity(intent);
        }
    }


    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = this.contacts.get(position);
        // The card shows the manual's image, heading and date-time; detail and department name are
        // only passed on when the card is tapped.
        holder.ManualImage.setImageBitmap(contact.getImageManual());
        holder.TxtHeadManual.setText(contact.getHeadManual());
        holder.ManualDateTime.setText(contact.getDatetimeManual());
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }
}
