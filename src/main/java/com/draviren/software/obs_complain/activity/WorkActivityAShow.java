/*
 * Lists the follow-ups of one complaint registration, chosen by the "IDRegComplain" extra, newest
 * first. onCreate reads the login from DataFunction, sets up the vertical list and starts a
 * background load. The task hides the list and shows the progress bar, fills a list of its own off
 * the UI thread, and on success copies it into the static ListComFollow on the UI thread. The
 * callback then attaches a fresh adapter and swaps the bar for the list. The load runs again
 * whenever a REQUEST_Read activity comes back with RESULT_OK.
 */
package com.draviren.software.obs_complain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterMent;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WorkActivityAShow extends AppCompatActivity {
    /**
     * This list is static, so its rows outlive the activity; it is replaced only in onPostExecute
     * after a successful load.
     */
    private static ArrayList<Contact> ListComFollow = new ArrayList<>();
    private static ArrayList<Contact> ListImageFollow = new ArrayList<>();
    private static RecyclerView.Adapter AdapterFollow,AdapterImage;
    private static RecyclerView.LayoutManager LayoutManagerFollow,LayoutManagerImage;
    private static RecyclerView RecyclerFollow,RecyclerImage;
    private static ProgressBar ProgressFollow;
    private static RTCDataSet ComFollowRTC;
    private static EditText EditName,EditTextFollow;
    /**
     * The row count of the last load that reached the end of its query.
     */
    private static int FRowCountFollow = 0;
    private static int FRegisComplainID,FFollowID;
    private static FloatingActionButton FloatFollow;
    private static  int[] FStatusID;
    private static  String[] FStatusName;
    private static AppConfig GetSqlData;
    private static int IDLogin , Type_login,IDUser;
    private static String Localcode;
    private static Spinner SpinStatusFollow;
    private static RTCDataSet FollowStatusRTC;
    private static int Status_ID;
    private DataFunction Session;
    /**
     * These are request codes; only REQUEST_Read is acted on in onActivityResult.
     */
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_Read = 4;
    private static RTCDataSet SaveComRegisterRTC;
    private static Bitmap BitmapGallery,BitmapCamera;
    private static Bitmap BitmapImage = null;
    private static Uri uriimage;
    private static Button BtnImageFollow;
    private static int CountRTC;
    private static long Day,Month,Year;
    private static RTCDataSet SaveFollowRTC,SaveImageFollowRTC;
    private static int IDImageFollow,ImageNum;
    private static Dialog dialog;
    private static String ImagePath = "";

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ashow);
        RecyclerFollow = findViewById(R.id.recyclerFollow);
        ProgressFollow = findViewById(R.id.ProgressFollow);
        FloatFollow = findViewById(R.id.FloatFollow);
        GetSqlData = AppConfig.Companion.getInstance(this);

        Session = new DataFunction(getApplicationContext());
        IDLogin = Session.GetIDLogin();
        Type_login = Session.GetType_login();
        Localcode = Session.GetPlace();
        IDUser = Session.GetIDUser();

        // The default is -1 when the extra is missing, and the query then asks for
        // complain_register_id = -1.
        FRegisComplainID = getIntent().getIntExtra("IDRegComplain",-1);
        Status_ID = getIntent().getIntExtra("Status_ID",-1);
        // The layout manager is set before the task starts, so the adapter attached later by the
        // callback has one to lay out with.
        LayoutManagerFollow = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerFollow.setLayoutManager(LayoutManagerFollow);
        RecyclerFollow.setHasFixedSize(true);
        ReFreshDataTask();
        OnclickButton();
    }
    /**
     * Each call starts a new task with a fresh rows list, and the callback builds a new adapter
     * over ListComFollow instead of notifying the old one. AsyncTask.execute runs tasks one after
     * another on a shared serial executor, so repeated calls queue rather than overlap.
     */
    private void ReFreshDataTask(){
        new WorkActivityAShow.AsyncTaskWorkRefresh(new WorkActivityAShow.AsyncTaskWorkRefresh.ResponseRefresh() {
            @Override
            public void Finish(Boolean result) {
                if (result){
                    AdapterFollow = new ContactAdapterMent(ListComFollow,WorkActivityAShow.this);
                    RecyclerFollow.setAdapter(AdapterFollow);
                    RecyclerFollow.setVisibility(View.VISIBLE);
                    ProgressFollow.setVisibility(View.GONE);
                }
            }
        },WorkActivityAShow.this).execute();
    }
    /**
     * Builds the follow-up rows, newest first by complain_follow_id. The inner joins leave out
     * follow-ups without a matching status or register row.
     */
    private static void RefreshData(ArrayList<Contact> rows){
        ComFollowRTC = new RTCDataSet();
        ComFollowRTC.getData(" select cf.complain_follow_id,cf.complain_follow_text,cf.complain_follow_date,cf.complain_follow_time,ms.complain_status_name,  r.first_name" +
                " ,cf.complain_register_id,cf.complain_follow_type  from m_complain_follow cf  inner join m_complain_status ms on cf.complain_status_id=ms.complain_status_id  inner join m_register r on cf.register_id=r.register_id  where cf.complain_register_id =" +FRegisComplainID + " order by cf.complain_follow_id desc");
        while (!ComFollowRTC.eof()) {
            String type = "";
            // Only type "R", the value WorkActivity's SaveRead writes when marking a follow-up
            // read, gets the marker text; any other type gives an empty string.
            if (ComFollowRTC.fieldByName("complain_follow_type").getAsString().equals("R")) {
                type = "อ่านแล้ว ";
            }
            // The time is formatted hh:mm:ss and the date dd-MM-yyyy. The registration id is the
            // one requested, not a value read from the row.
            Contact DashListFollow = new Contact(ComFollowRTC.fieldByName("first_name").getAsString(), ComFollowRTC.fieldByName("complain_follow_text").getAsString(), ComFollowRTC.fieldByName("complain_follow_time").asDateFormatString("hh:mm:ss"), ComFollowRTC.fieldByName("complain_follow_date").asDateFormatString("dd-MM-yyyy"), ComFollowRTC.fieldByName("complain_status_name").getAsString(), (int) ComFollowRTC.fieldByName("complain_follow_id").getAsInteger(), FRegisComplainID, type);
            rows.add(DashListFollow);
            ComFollowRTC.next();
        }
        FRowCountFollow = ComFollowRTC.recordCount();
        ComFollowRTC.free();
    }
    private static class AsyncTaskWorkRefresh extends AsyncTask<Void ,Void, Boolean> {
        private ResponseRefresh delegate = null;
        Context m_context;
        Boolean Status;
        /**
         * This list is filled on the background thread; only onPostExecute, which runs on the UI
         * thread, moves it into the shared list.
         */
        ArrayList<Contact> rows = new ArrayList<>();
        private AsyncTaskWorkRefresh(ResponseRefresh delegate, Context paramContext)  {
            this.delegate = delegate;
            this.m_context = paramContext;
        }
        @Override
        protected Boolean doInBackground(Void... param) {

            // Locks only this task instance. Any exception yields false, and the list shown keeps
            // its rows.
            synchronized (this) {
                try {
                    RefreshData(rows);
                    Status = true;
                } catch (Exception e) {
                    Status = false;
                }
                return Status;
            }
        }

        @Override
        protected void onPostExecute(Boolean StatusConnect) {
            // On false the delegate changes nothing, so the progress bar stays visible and the
            // list stays hidden until a later load succeeds.
            if (StatusConnect) {
                ListComFollow.clear();
                ListComFollow.addAll(rows);
            }
            this.delegate.Finish(StatusConnect);
            super.onPostExecute(StatusConnect);
        }


        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before the load, so the old rows are hidden while the new
            // ones load.
            RecyclerFollow.setVisibility(View.INVISIBLE);
            ProgressFollow.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        private interface ResponseRefresh {
            void Finish(Boolean StatusConnect);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_Read:
                // WorkActivity sets RESULT_OK when left by back or the up arrow.
                // Other request codes are ignored here.
                if(resultCode == RESULT_OK) {
                    ReFreshDataTask();
                }

                break;
        }
    }

    private void OnclickButton(){


    }

}
