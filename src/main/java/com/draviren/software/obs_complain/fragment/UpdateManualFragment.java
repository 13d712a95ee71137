/*
 * Lists manual entries for the saved place and the department passed in the arguments, in a
 * RecyclerView with pull-to-refresh. A background task builds the rows into its own list, and
 * onPostExecute copies them into the list the adapter holds, so that list is only changed on the
 * main thread. Each load reruns the query and replaces every row.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterManual;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class UpdateManualFragment extends Fragment {

    /**
     * These static fields are shared by all instances; onCreateView overwrites data, IDLogin and
     * localcode each time, and the rest are scratch values used while RefreshData reads rows.
     */
    private static DataFunction data;
    private RecyclerView RecyclerManual;
    private SwipeRefreshLayout SwipeRefreshManual;
    private static int IDLogin;
    private static String localcode;
    private static RTCDataSet ManualRTC = null;
    private static byte[] ByteImage,ByteText;
    private static Bitmap BitmapImage = null;
    /**
     * This is the list the adapter holds. It is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<Contact> ListManual = new ArrayList<>();
    private RecyclerView.Adapter AdapterManual;
    private static RecyclerView.LayoutManager LayoutManagerManual;
    private int FDepartment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_manual1, container, false);
        RecyclerManual = v.findViewById(R.id.RecyclerManual);
        SwipeRefreshManual = v.findViewById(R.id.SwipeRefreshManual);
        data = new DataFunction(getActivity());
        IDLogin = data.GetIDLogin();
        localcode = data.GetPlace();
        // The fragment must receive a "DepartmentID" int argument, which filters the query.
        FDepartment = getArguments().getInt("DepartmentID");
        LayoutManagerManual = new LinearLayoutManager(getActivity());
        RecyclerManual.setLayoutManager(LayoutManagerManual);
        RecyclerManual.setHasFixedSize(true);
        // Without a connection nothing is loaded and the list stays empty.
        if(data.checkconnect()){
            new AsyncTaskRunner().execute();
        }else{
            Toast.makeText(getActivity(),"Connect Fail",Toast.LENGTH_SHORT).show();
        }

        OnclickButton();
        // The adapter is assigned after execute, but onPostExecute runs on the main thread only
        // after onCreateView has returned, so AdapterManual is set before it is used.
        AdapterManual = new ContactAdapterManual(ListManual,getActivity());
        RecyclerManual.setAdapter(AdapterManual);

        v.setFocusableInTouchMode(true);
        v.requestFocus();

        return v;
    }





    private void OnclickButton(){
        SwipeRefreshManual.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(data.checkconnect()){
                    new AsyncTaskRunner().execute();
                    SwipeRefreshManual.setRefreshing(false);
                }else{
                    SwipeRefreshManual.setRefreshing(false);
                    Toast.makeText(getActivity(),"Connect Fail", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * The inner join keeps only entries that have an image row, filtered by place and department
     * with the highest id first. A null image falls back to a bundled drawable. The text bytes are
     * decoded as TIS-620, and the date and time are formatted and joined with a space.
     */
    private void RefreshData(ArrayList<Contact> Manuals) {
        ManualRTC = new RTCDataSet();
        ManualRTC.getData("select mm.manual_list_id,mm.manual_list_header,mm.manual_list_text,mi.manaul_image,mm.localcode,mm.manual_list_date,mm.manual_list_time  from m_manual_list mm  inner join m_manual_image mi on mm.manual_list_id=mi.manual_list_id  where mm.localcode = '"+localcode+"' and ( mm.department_id = "+FDepartment+" ) order by mm.manual_list_id desc ");
        String Text="";
        while (!ManualRTC.eof()){
            if (ManualRTC.fieldByName("manaul_image").getAsByteArray() != null) {
                ByteImage = ManualRTC.fieldByName("manaul_image").getAsByteArray();
                BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
            }else {
                BitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
            }
            ByteText = ManualRTC.fieldByName("manual_list_text").getAsByteArray();
            // If decoding throws, Text keeps the previous row's value, or an empty string for the
            // first row.
            try{
                Text = new String(ByteText,"TIS-620");
            }catch (Exception e){
                e.printStackTrace();
            }
            Contact contact = new Contact((int) ManualRTC.fieldByName("manual_list_id").getAsInteger(),BitmapImage,ManualRTC.fieldByName("manual_list_header").getAsString(),Text,ManualRTC.fieldByName("manual_list_date").asDateFormatString("DD-MM-YYYY")+" "+ManualRTC.fieldByName("manual_list_time").asDateFormatString("hh:mm"),"");
            Manuals.add(contact);

            ManualRTC.next();

        }
        ManualRTC.free();


    }

    /**
     * Fills a list owned by the task, so the background thread never touches ListManual. Any
     * exception is ignored, and the rows added before the failure are still shown.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ArrayList<Contact> Manuals = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            try {

                synchronized (this) {
                    RefreshData(Manuals);
                }
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPreExecute()
        {
            // The list stays hidden while loading and is shown again in onPostExecute.
            RecyclerManual.setVisibility(View.INVISIBLE);
            SwipeRefreshManual.setRefreshing(true);

        }



        @Override
        protected void onPostExecute(String result) {
            ListManual.clear();
            ListManual.addAll(Manuals);
            AdapterManual.notifyDataSetChanged();
            SwipeRefreshManual.setRefreshing(false);
            RecyclerManual.setVisibility(View.VISIBLE);

        }

    }


}
