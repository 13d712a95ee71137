/*
 * Shows selectable contacts (places) in a RecyclerView and, on a tap, makes the tapped place the
 * current one before sending the user on. The click saves the place's localcode and, for one kind
 * of login, writes it to the user's login and register rows through RTCDataSet. It then stores the
 * place's session data with a Base64 PNG image and opens registration or login, closing the host
 * screen. The adapter passes its list and context to each holder. Static fields link the click
 * handler to the background task class, so the most recent tap wins.
 */
package com.draviren.software.obs_complain.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.LoginActivity;
import com.draviren.software.obs_complain.activity.RegisterActivity;
import com.draviren.software.obs_complain.activity.SelectActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ContactAdapterSelect extends RecyclerView.Adapter<ContactAdapterSelect.ContactViewHolder> {
    /**
     * Static, so each new adapter replaces the context handed to holders created after it; it must
     * be a SelectActivity because onClick casts it to finish the screen.
     */
    private static Context ctx;
    private static DataFunction dataFunction;
    /**
     * These static fields are shared by every adapter and holder. A row click sets dataFunction
     * and Localcode, and AsyncTaskRunner reads them, so they always hold the most recently tapped
     * contact.
     */
    private static String Localcode;
    private static String img;
    ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * The list is kept by reference and shared with every holder, so a holder's click resolves its
     * contact from the same list the adapter binds from.
     */
    public ContactAdapterSelect(ArrayList<Contact> contacts, Context ctx) {
        this.contacts = contacts;
        this.ctx = ctx;
    }
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_select_layout, parent, false);
        // Holders receive the shared static context and this adapter's list at creation time, not
        // at bind time.
        return new ContactViewHolder(view, ctx, contacts);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.person_name.setText(contact.getName());
        holder.person_detail.setText(contact.getDetail());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView person_name;
        TextView person_detail;
        ArrayList<Contact> contacts = new ArrayList<>();
        Context ctx;
        public ContactViewHolder(View itemView, Context ctx, ArrayList<Contact> contacts) {
            super(itemView);
            this.contacts = contacts;
            this.ctx = ctx;
            itemView.setOnClickListener(this);
            person_name = itemView.findViewById(R.id.person_name);
            person_detail = itemView.findViewById(R.id.person_detail);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position, not a position saved at bind time, picks the contact,
            // so the lookup follows the list as it is now.
            int position = getAdapterPosition();
            Contact contact = this.contacts.get(position);
            Bitmap img = null;
            // A fresh DataFunction is built on every tap and left in the static field, which is
            // what AsyncTaskRunner later reads.
            dataFunction = new DataFunction(ctx);
            Localcode = contact.getLocalcode();
            // Only when the login type is 0 and the remember flag is set is the localcode
            // persisted, first to the m_userlogin row for the login id, then to the m_register row
            // for the user id. Each dataset is loaded, put in edit mode, posted, written back to
            // its table and freed, in that order. This copy runs on the main thread.
            if ((dataFunction.GetType_login()==0)&&(dataFunction.GetRemember())) {
                RTCDataSet dtUser;
                dtUser = new RTCDataSet();
                dtUser.getData("select * from m_userlogin where m_login_id = " +  dataFunction.GetIDLogin());
                dtUser.edit();
                dtUser.fieldByName("localcode").setAsString(Localcode);
                dtUser.post();
                dtUser.updateData("m_userlogin");
                dtUser.free();

                RTCDataSet dtRegister;
                dtRegister = new RTCDataSet();
                dtRegister.getData("select * from m_register where register_id = " +dataFunction.GetIDUser());
                dtRegister.edit();
                dtRegister.fieldByName("localcode").setAsString(Localcode);
                dtRegister.post();
                dtRegister.updateData("m_register");
                dtRegister.free();
            }

            // A contact without its own image falls back to the ic_sp_end mipmap, so
            // BitMapToString always gets a bitmap to encode.
            if (contact.getImageLocalcode() == null) {
                img = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_sp_end);
            } else {
                img = contact.getImageLocalcode();
            }
            // Session data is saved before either activity starts, so the next screen can read the
            // chosen place's code, name and encoded image.
            dataFunction.SetSessionDataPlace(contact.getLocalcode(),contact.getName(),BitMapToString(img));
            if(dataFunction.GetUsername().equals("")) {
                //ยังไม่เคยสมัคร ให้สมัคร
                Intent intent = new Intent(ctx, RegisterActivity.class);
                // After starting the next screen the hosting SelectActivity is finished, so Back
                // does not return to the place list.
                ctx.startActivity(intent);
                ((SelectActivity)ctx).finish();
            } else {
                //เคยสมัครมา ให้ login
                Intent intent = new Intent(ctx, LoginActivity.class);
                ctx.startActivity(intent);
                ((SelectActivity)ctx).finish();
            }
        }

    }
    /**
     * Compresses as PNG, where the quality argument of 100 has no effect because PNG is lossless.
     * Base64.DEFAULT wraps the output with line breaks, so readers must decode with a tolerant
     * Base64 decoder.
     */
    private static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Runs the same two localcode updates off the main thread. A row click must set dataFunction
     * and Localcode first. Exceptions are swallowed, and the result is always null.
     */
    private static class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                if ((dataFunction.GetType_login()==0)&&(dataFunction.GetRemember())) {
                    RTCDataSet dtUser;
                    dtUser = new RTCDataSet();
                    dtUser.getData("select * from m_userlogin where m_login_id = " +  dataFunction.GetIDLogin());
                    dtUser.edit();
                    dtUser.fieldByName("localcode").setAsString(Localcode);
                    dtUser.post();
                    dtUser.updateData("m_userlogin");
                    dtUser.free();

                    RTCDataSet dtRegister;
                    dtRegister = new RTCDataSet();
                    dtRegister.getData("select * from m_register where register_id = " +dataFunction.GetIDUser());
                    dtRegister.edit();
                    dtRegister.fieldByName("localcode").setAsString(Localcode);
                    dtRegister.post();
                    dtRegister.updateData("m_register");
                    dtRegister.free();
                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
