/*
 * Shows news items from a list of Contact objects as numbered headline cards with an announcement
 * date. Tapping a card opens the NewsDtails screen. The adapter's list and context are handed to
 * every ContactViewHolder, whose click handler finds the tapped item by adapter position in that
 * same list and copies its fields into the intent.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.NewsDtails;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's list directly.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapter(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while clicks start screens with the stored ctx.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout,parent,false);
        return new ContactViewHolder(v , ctx , contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        int numberindex = (position + 1);
        // The headline is prefixed with its 1-based row number and a dot, so position 2 shows "3.
        // " before the headline.
        holder.TxtHeadNews.setText(numberindex + ". " + contact.getHeadNews());
        // Shows the date-time string as stored, after a fixed Thai prefix.
        holder.NewsDateTime.setText("ประกาศเมื่อวันที่ " + contact.getDatetimeNews());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx;
        ImageView NewsImage;
        TextView TxtHeadNews, NewsDateTime;

        public ContactViewHolder(View view,Context ctx,ArrayList<Contact> contacts) {
            super(view);
            this.contacts = contacts;
            this.ctx = ctx;

            view.setOnClickListener(this);
            NewsImage = view.findViewById(R.id.NewsImage);
            TxtHeadNews = view.findViewById(R.id.TxtHeadNews);
            NewsDateTime = view.findViewById(R.id.NewsDateTime);
        }

        @Override
        public void onClick(View v) {
            // The position read at tap time indexes the shared list.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);

            Intent newsDetail = new Intent(ctx, NewsDtails.class);
            // Sends the ID, headline, date and body as four separate extras under these exact key
            // names.
            newsDetail.putExtra("NewsID" , contact.getNewsID());
            newsDetail.putExtra("NewsHead", contact.getHeadNews());
            newsDetail.putExtra("DateTimeNews", contact.getDatetimeNews());
            newsDetail.putExtra("DetailNews", contact.getDetailNews());
            ctx.startActivity(newsDetail);
        }
    }

}
