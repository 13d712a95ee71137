/*
 * Presents manual entries with department_id 4 as a vertical RecyclerView list of header, text and
 * image. onCreateView sets up the RecyclerView and an adapter bound to a shared list, then
 * launches AsyncTaskRunner. That task clears the list and runs RefreshData in the background,
 * walking RTCDataSet rows into Contact objects. The adapter is attached in onPostExecute on the UI
 * thread, after the list has been populated.
 */
package com.draviren.software.obs_complain.fragment.fragmentnot;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterManual;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class UpdateManual3Fragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    private int IDLogin;

    String[] name;
    String[] detail;
    RTCDataSet rtc = null;
    private Bitmap bMap = null;
    private byte[] imageBytes;
    /**
     * Populated off the UI thread by RefreshData and displayed through ContactAdapterManual after
     * onPostExecute attaches it.
     */
    ArrayList<Contact> list = new ArrayList<>();
    int[] image_id = new int[]{R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use, R.drawable.use};
    private String[] head;
    private String[] dtail;

    private Bitmap[] resId;
    private String[] id_compain;
    private byte[] textBytes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_manual1, container, false);
        DataFunction dt = new DataFunction(getActivity());
        IDLogin = dt.GetIDLogin();
        recyclerView = view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());    //linear
        recyclerView.setLayoutManager(layoutManager);
        // Allows the RecyclerView to skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        adapter = new ContactAdapterManual(list, getActivity());
        // Loads in the background; the adapter only reaches the RecyclerView when this task ends.
        new UpdateManual3Fragment.AsyncTaskRunner().execute();


        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return view;
    }


    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            //Before doInBackground execute..
        }

        @Override
        protected String doInBackground(String... arg0) {
            //Do task in background thread.

            try {
                // Clearing first keeps a second run from appending the same rows again.
                list.clear();
                // A thrown exception is swallowed and the adapter is still attached afterwards, so
                // rows read before the failure are shown.
                RefreshData();
            } catch (Exception ex) {
            }
            return null;
        }

        /**
         * Called on the UI thread after doInBackground, so the list is complete when the adapter
         * is attached.
         */
        @Override
        protected void onPostExecute(String result) {
            //Finish and show on screen
            recyclerView.setAdapter(adapter);
        }
    }

    public void RefreshData() {
        rtc = new RTCDataSet();
        // Only entries that have a matching image row are returned, once per image row, ordered
        // from the highest manual_list_id down.
        String SQL = "select mm.manual_list_id,mm.manual_list_header,mm.manual_list_text,mi.manaul_image  from m_manual_list mm " +
                " inner join m_manual_image mi on mm.manual_list_id=mi.manual_list_id " +
                " where mm.department_id = 4 order by mm.manual_list_id desc";
        rtc.getData(SQL);
        // Keeps the last decoded text if decoding fails
        String text = "";
        while (!rtc.eof()) {
            // When the image column is null, the R.drawable.use resource is decoded instead.
            if (rtc.fieldByName("manaul_image").getAsByteArray() != null) {
                imageBytes = rtc.fieldByName("manaul_image").getAsByteArray();
                // BitmapFactory gives null for unreadable image bytes, so the Contact may carry a
                // null bitmap.
                bMap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } else {
                bMap = BitmapFactory.decodeResource(getResources(), R.drawable.use);
            }
            textBytes = rtc.fieldByName("manual_list_text").getAsByteArray();
            try {
                // Decodes the manual_list_text bytes with the TIS-620 charset.
                text = new String(textBytes, "TIS-620");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Creates one Contact per row from the bitmap, header, text and the id cast to int.
            Contact copydata = new Contact(bMap, rtc.fieldByName("manual_list_header").getAsString(), text, (int) rtc.fieldByName("manual_list_id").getAsInteger(), "");
            list.add(copydata);
            rtc.next();
        }
        // Frees the dataset once every row has been consumed.
        rtc.free();
    }

}
