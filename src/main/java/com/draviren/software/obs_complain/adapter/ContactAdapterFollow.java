/*
 * Shows Contact rows in a RecyclerView using the same four layouts and type rules as the chat
 * adapter: the item's type picks the layout in onCreateViewHolder and the holder cast in
 * onBindViewHolder. The adapter keeps the list it was given, so the caller's changes to it show
 * after a notify call. Tapping the overflow icon on a card row opens WorkActivity for that row's
 * report; unlike the chat adapter, the tap does not rebind the list. DelData removes one
 * m_complain_follow record through RTCDataSet.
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
import com.draviren.software.obs_complain.activity.WorkActivity;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class ContactAdapterFollow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten by the constructor, so it refers to the caller's list, not a private copy.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    Context ctx;

    public ContactAdapterFollow(ArrayList<Contact> arrayList, Context context) {
        this.contacts = arrayList;
        this.ctx = context;
    }

    /**
     * The value returned here is what onCreateViewHolder receives as viewType, so both branch
     * chains must recognise the same set of types.
     */
    public int getItemViewType(int position) {
        return this.contacts.get(position).getType();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == Contact.TYPE_TEXTVIEW) {
            return new TextViewHolder(inflater.inflate(R.layout.textview_list_row, parent, false), this.ctx);
        }
        if (viewType == Contact.TYPE_IMAGEVIEW) {
            return new ImageViewHolder(inflater.inflate(R.layout.textview_list_row_chat1, parent, false));
        }
        // Text and image types are caught above and edit-text below; every remaining value,
        // including an unknown one, gets the second chat layout.
        if (viewType != Contact.TYPE_EDITTEXT) {
            return new ImageViewHolder1(inflater.inflate(R.layout.textview_list_row_chat2, parent, false));
        }
        return new EditTextViewHolder(inflater.inflate(R.layout.card_ment_layout, parent, false), this.ctx);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Contact contact = this.contacts.get(position);
        // Uses the type stored on the holder, which is the one it was inflated for, so each cast
        // below matches its class.
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == Contact.TYPE_TEXTVIEW) {
            TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
            textViewHolder.textView.setText(contact.getData());
            textViewHolder.txtdate.setText(contact.getDate());
        } else if (itemViewType == Contact.TYPE_IMAGEVIEW) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            imageViewHolder.textView1.setText(contact.getData());
            imageViewHolder.txtdate.setText(contact.getDate());
            imageViewHolder.txtname.setText(contact.getName());
        } else if (itemViewType != Contact.TYPE_EDITTEXT) {
            ImageViewHolder1 imageViewHolder1 = (ImageViewHolder1) viewHolder;
            imageViewHolder1.textView1.setText(contact.getData());
            imageViewHolder1.txtdate.setText(contact.getDate());
            imageViewHolder1.txtname.setText(contact.getName());
        } else {
            EditTextViewHolder editTextViewHolder = (EditTextViewHolder) viewHolder;
            editTextViewHolder.person_name.setText(contact.getAdmin());
            editTextViewHolder.person_detail.setText(contact.getText());
            editTextViewHolder.person_time.setText(contact.getTime());
            editTextViewHolder.person_status.setText(contact.getStatus());
        }
    }

    public int getItemCount() {
        return this.contacts.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView txtdate;
        private TextView txtname;

        public TextViewHolder(View view, Context context) {
            super(view);
            this.txtdate = view.findViewById(R.id.txtdate);
            this.textView = view.findViewById(R.id.textview);
            // A listener that returns false leaves the long press unconsumed, so this row reacts
            // to no long press of its own.
            this.textView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        }
    }

    /**
     * Static holder for textview_list_row_chat2 with message, date and name views; it keeps no
     * reference to the adapter.
     */
    static class ImageViewHolder1 extends RecyclerView.ViewHolder {
        private TextView textView1;
        private TextView txtdate;
        private TextView txtname;

        public ImageViewHolder1(View view) {
            super(view);
            this.textView1 = view.findViewById(R.id.textview);
            this.txtdate = view.findViewById(R.id.txtdate);
            this.txtname = view.findViewById(R.id.txtname);
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1;
        private TextView txtdate;
        private TextView txtname;

        public ImageViewHolder(View view) {
            super(view);
            this.textView1 = view.findViewById(R.id.textview);
            this.txtdate = view.findViewById(R.id.txtdate);
            this.txtname = view.findViewById(R.id.txtname);
        }
    }

    /**
     * Non-static so its click handler can reach ContactAdapterFollow's list through the outer
     * instance.
     */
    class EditTextViewHolder extends RecyclerView.ViewHolder {
        private TextView person_detail;
        private TextView person_name;
        private TextView person_status;
        private TextView person_time;
        private ImageView overflow;

        public EditTextViewHolder(View view, final Context context) {
            super(view);
            this.person_name = view.findViewById(R.id.person_name);
            this.person_time = view.findViewById(R.id.person_time);
            this.person_detail = view.findViewById(R.id.person_detail);
            this.person_status = view.findViewById(R.id.person_status);
            this.overflow = view.findViewById(R.id.overflow);
            this.overflow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The adapter position is taken at click time, so the Contact matches where
                    // the row currently sits rather than where it was first bound.
                    Contact contact = ContactAdapterFollow.this.contacts.get(EditTextViewHolder.this.getAdapterPosition());
                    Intent intent = new Intent(context, WorkActivity.class);
                    // The extras "ID" and "IDR" carry the report id and getIdreg, matching the
                    // keys the other adapters send to WorkActivity.
                    intent.putExtra("ID", contact.getIdReport());
                    intent.putExtra("IDR", contact.getIdreg());
                    // Started from the context passed in at construction; the list is not rebound
                    // afterwards.
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The four RTCDataSet calls run in this order: getData loads rows whose complain_follow_id
     * equals ID_DEL, delete and updateData apply the removal to m_complain_follow, and free
     * releases the data set.
     */
    public void DelData(int ID_DEL) {
        RTCDataSet dtFollow = new RTCDataSet();
        dtFollow.getData("select * from m_complain_follow where complain_follow_id = " + ID_DEL);
        dtFollow.delete();
        dtFollow.updateData("m_complain_follow");
        dtFollow.free();
    }

}
