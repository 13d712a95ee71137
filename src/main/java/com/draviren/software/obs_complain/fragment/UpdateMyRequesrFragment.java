/*
 * Shows the complaints tied to the current login in a RecyclerView with pull-to-refresh.
 * onCreateView reads the login id, login type, place code and user id from DataFunction. It then
 * either rebuilds the list from arrays cached in Global or starts AsyncTaskRunner. The task's
 * doInBackground calls RefreshData to query rows into a fresh list, and onPostExecute swaps that
 * list into ListMyCom and notifies the adapter. RefreshData also hands its parallel arrays to
 * Global, and onCreateView checks Global.getIDComplainMy() before deciding to query. Every field
 * is static, so all instances of this fragment share one list, one adapter and one set of views.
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
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestMycomplain;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class UpdateMyRequesrFragment extends Fragment {
    private static SwipeRefreshLayout SwipeRefreshMyCom;

    private static RecyclerView RecyclerMyCom;
    private static RecyclerView.LayoutManager LayoutManagerMyCom;
    private static RecyclerView.Adapter AdapterMyCom;
    /**
     * The adapter holds this exact list, so it is only changed in place with clear and addAll and
     * never reassigned.
     */
    private static ArrayList<Contact> ListMyCom = new ArrayList<Contact>();
    /**
     * Parallel arrays indexed by result row, each reallocated to the record count on every
     * RefreshData call and then passed to Global.
     */
    private static String[] TypeComplain;
    private static String[] DetailComplain;
    private static int[] ComplainID;
    private static int[] StatusComplainID;
    private static String[] StatusNameComplain;
    private static String[] DateTimeComplain;
    private static Bitmap[] ImageComplain;
    private static int IDLogin;
    private static int Type_login;
    private static int IDUser;
    private static DataFunction data;
    private static String localcode;
    /**
     * Result set of the latest query; RefreshData creates a new one each time and frees it after
     * reading all rows.
     */
    private static RTCDataSet ComplainMyRTC = null;
    private static Bitmap BitmapImage = null;
    private static byte[] ByteImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updatemycom,container,false);

        SwipeRefreshMyCom= view.findViewById(R.id.SwipeRefreshMyCom);
        RecyclerMyCom= view.findViewById(R.id.RecyclerMyCom);
        data = new DataFunction( getActivity());
        IDLogin=data.GetIDLogin();
        Type_login=data.GetType_login();
        localcode = data.GetPlace();
        IDUser = data.GetIDUser();

                 // With no connection, nothing is queried and the list keeps whatever rows the
                 // static ListMyCom already held.
                 if (data.checkconnect() == true) {
                     // A null cached id array means no earlier fetch has filled Global, so the
                     // rows are loaded from the database instead.
                     if(Global.getIDComplainMy()==null){
                         new AsyncTaskRunner().execute(); // RunTask
                     }
                     else{
                         // Cleared first because ListMyCom is static and survives view recreation;
                         // without it, each return to this screen would append the cached rows
                         // again.
                         ListMyCom.clear();
                         int index=0;
                         // Every Global array is read at the same position as the head array, so
                         // each must be at least as long as it.
                         for(String Head: Global.getComplainHeadMy()){
                             Contact C=new Contact(Global.getComplainImageMy()[index],Head,Global.getComplainDetailMy()[index],
                                     Global.getIDComplainMy()[index],Global.getStatusnameMy()[index]
                                     ,Global.getComplainDateTimeMy()[index],Global.getIDStatusMy()[index]);
                             ListMyCom.add(C);
                             index++;
                         }
                    }
                } else {
                    Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }

        // AdapterMyCom is assigned here, after execute() may already have been called. This still
        // works because onPreExecute runs at once on the main thread and onPostExecute, which uses
        // the adapter, is posted later.
        LayoutManagerMyCom=new LinearLayoutManager(getActivity());
        RecyclerMyCom.setLayoutManager(LayoutManagerMyCom);
        RecyclerMyCom.setHasFixedSize(true);
        AdapterMyCom=new ContactAdapterRequestMycomplain(ListMyCom,getActivity());
        RecyclerMyCom.setAdapter(AdapterMyCom);
        OnClickButton();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return  view;
    }

    private void OnClickButton(){
        SwipeRefreshMyCom.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each pull starts a new task. Without a connection no task runs to stop
                        // the spinner, so it is stopped here.
                        if (data.checkconnect() == true) {
                            new AsyncTaskRunner().execute(); // RunTask

                        } else {
                            SwipeRefreshMyCom.setRefreshing(false);
                            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );
    }



    /**
     * Runs on the task's background thread. It picks a query by login type, copies each row into
     * the arrays and into MyCom, then publishes the arrays to Global.
     */
    public void  RefreshData(ArrayList<Contact> MyCom){


        // Login type 0 selects rows by m_login_id with left joins, so complaints without a
        // matching type or status still appear. Other types select rows in the place code assigned
        // to IDUser through m_complain_assign, and their inner joins drop rows that lack a type,
        // status or assignment.
        if(Type_login==0) {
            ComplainMyRTC = new RTCDataSet();
            ComplainMyRTC.getData("select mr.complain_register_id,mr.localcode, mr.complain_register_text,mr.m_login_id,mt.complain_type_name,ms.complain_status_name,ms.complain_status_id " +
                    ",mr.complain_register_image " +
                    ",mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " left join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " left join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where  mr.m_login_id =" + IDLogin + " group by complain_register_id desc");
        }else{
            ComplainMyRTC = new RTCDataSet();
            ComplainMyRTC.getData("select mr.complain_register_id,mr.localcode, mr.complain_register_text,mr.m_login_id,mt.complain_type_name,ms.complain_status_name,ms.complain_status_id " +
                    ",mr.complain_register_image,ma.register_id " +
                    " ,mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " inner join m_complain_assign ma on ma.complain_register_id=mr.complain_register_id " +

                    " where mr.localcode = '"+localcode+"' and ma.register_id ="+ IDUser + " order by complain_register_id desc");
        }

        // Sized by recordCount, and the loop below runs once per record, so index stays within
        // bounds.
        TypeComplain=new String[ComplainMyRTC.recordCount()];
        DetailComplain=new String[ComplainMyRTC.recordCount()];
        ImageComplain=new Bitmap[ComplainMyRTC.recordCount()];
        ComplainID=new int[ComplainMyRTC.recordCount()];
        StatusNameComplain=new String[ComplainMyRTC.recordCount()];
        StatusComplainID=new int[ComplainMyRTC.recordCount()];
        DateTimeComplain=new String[ComplainMyRTC.recordCount()];
        int index=0;
        while (!ComplainMyRTC.eof()) {
            // A row with no image bytes gets the bundled drawable, so every Contact carries a
            // bitmap.
            if(ComplainMyRTC.fieldByName("complain_register_image").getAsByteArray()!=null){
                ByteImage = ComplainMyRTC.fieldByName("complain_register_image").getAsByteArray();
                BitmapImage =  BitmapFactory.decodeByteArray(ByteImage,0,ByteImage.length);
            }else{
                BitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
            }

            ComplainID[index]=(int) ComplainMyRTC.fieldByName("complain_register_id").getAsInteger();
            ImageComplain[index] = BitmapImage;
            TypeComplain[index]=ComplainMyRTC.fieldByName("complain_type_name").getAsString();

            DetailComplain[index]=ComplainMyRTC.fieldByName("complain_register_text").getAsString();
            StatusNameComplain[index]= ComplainMyRTC.fieldByName("complain_status_name").getAsString();
            StatusComplainID[index]=(int)ComplainMyRTC.fieldByName("complain_status_id").getAsInteger();
            // Date and time are formatted separately and joined with one space into a single
            // display string.
            DateTimeComplain[index]= ComplainMyRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY")+" "+ComplainMyRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");


            // Advancing before the Contact is built has no effect on it, because this row's values
            // are already copied into the arrays.
            ComplainMyRTC.next();
            Contact C=new Contact(ImageComplain[index],TypeComplain[index],DetailComplain[index],ComplainID[index],StatusNameComplain[index]
                    ,DateTimeComplain[index],StatusComplainID[index]);

            // Rows go into the task's own list and not into ListMyCom, so the list the adapter
            // shows only changes on the main thread in onPostExecute.
            MyCom.add(C);
            index++;

        }
        // Freed once every row is read; after this only the copied arrays are used, and they are
        // handed to Global for other screens.
        ComplainMyRTC.free();
        // For share data to other Activity
        ((Global) getActivity().getApplication()).SetComplainMy(ImageComplain,ComplainID,StatusComplainID,TypeComplain,DetailComplain,StatusNameComplain,DateTimeComplain);
    }

    /**
     * Each run has its own MyCom list, so a run that fails leaves nothing half-filled in
     * ListMyCom.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ArrayList<Contact> MyCom = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // Any exception from the query or the decoding ends the work and returns "F"; success
            // returns null.
            try{
                RefreshData(MyCom);

            }
            catch (Exception e){
                return "F";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The list is hidden and the spinner shown while the query runs.
            RecyclerMyCom.setVisibility(View.INVISIBLE);
            SwipeRefreshMyCom.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is no longer attached when the query ends, the UI is not touched.
            if (!isAdded()) return;
            // On failure ListMyCom is left as it was, so the previous rows stay visible.
            if ("F".equals(result)) {
                Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
            } else {
                ListMyCom.clear();
                ListMyCom.addAll(MyCom);
            }
            // Runs on both outcomes so the view matches the list, then the list is shown again.
            AdapterMyCom.notifyDataSetChanged(); // RecyclerView widget refresh
            SwipeRefreshMyCom.setRefreshing(false);
            RecyclerMyCom.setVisibility(View.VISIBLE);
        }
    }

}
