/*
 * Lists the signed-in user's red box check records, newest first, for today or for a date the user
 * picks. onCreate sets up the RecyclerView and starts AsyncTaskRunnerData, whose doInBackground
 * calls initDataData for today's rows; onPostExecute then installs an AdapterMyHomeItem. The date
 * button opens a DatePickerDialog, stores the choice in DateBegin and reruns the same query
 * through initDataSearchDataInDate on the main thread. Each row costs two getUser queries and one
 * getDuty query, and all of them share the rtc and lookupRTC fields, which are reassigned on every
 * query.
 */
package com.draviren.software.obs_complain.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.AdapterMyHomeItem;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.data.MyHomeListData;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyHomeListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Register id of the signed-in user, read from DataFunction in onCreate; both list queries
     * compare pc.register_id with it.
     */
    private int IDUser;
    private DataFunction dataFunction;
    ImageView btnBack,btnDay;
    /**
     * Starting date for the picker, refreshed from the current Calendar on every tap.
     */
    private int mYear, mMonth, mDay;
    RTCDataSet rtc = null;
    RTCDataSet lookupRTC = null;
    RTCDataSet rtc2 = null;
    /**
     * Produces zero-padded year-month-day text, which initDataData compares with
     * date(pb.police_red_box_date).
     */
    private static final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    ProgressDialog progressDialog;
    /**
     * Written only by the date picker callback, and read by initDataSearchDataInDate to build its
     * date filter.
     */
    String DateBegin;
    String DateEnd;
    String CheckPointID;
    int yDateBegin = 0;
    int mDateBegin = 0;
    int dDateBegin = 0;
    int yDateEnd = 0;
    int mDateEnd = 0;
    int dDateEnd = 0;

    AppConfig config = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_list);
        dataFunction = new DataFunction(getApplicationContext());
        IDUser = dataFunction.GetIDUser();
        btnDay = findViewById(R.id.getDay);
        btnBack = findViewById(R.id.btn_black);
        config = AppConfig.Companion.getInstance(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list has no adapter until onPostExecute runs, so the screen stays empty behind the
        // progress dialog.
        new AsyncTaskRunnerData(getApplicationContext(),mRecyclerView).execute();
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHomeListActivity.super.onBackPressed();
                    finish();
                }
            });
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so
                // the value is passed as it is.
                Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(MyHomeListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based, so 1 is added; month 2 and day 5 give
                        // "-3-5". Unlike sdf, no part is zero-padded.
                        DateBegin= (year) + "-" + (month + 1) + "-" + day;
                            // Replaces the whole adapter rather than updating it, so the list
                            // shows only the chosen day's rows.
                            mAdapter = new AdapterMyHomeItem(MyHomeListActivity.this, initDataSearchDataInDate(),"2");
                            mRecyclerView.setAdapter(mAdapter);
                    }
                }, mYear, mMonth, mDay).show();
            }
        });
    }


    /**
     * Joins police_red_box with police_checkpoint and keeps rows for IDUser's checkpoints on day
     * DateBegin. Each row becomes one MyHomeListData: officer and partner ids become names through
     * getUser, and the duty id becomes a name through getDuty. The record date is passed twice.
     * Call it only after DateBegin has been set.
     */
    private ArrayList<MyHomeListData> initDataSearchDataInDate() {
        ArrayList<MyHomeListData> data = new ArrayList<>();
        rtc = new RTCDataSet();
        String sql = "select pb.police_red_box_id, pb.partner_officer, pc.name, pb.officer_id, pb.police_red_box_date, pb.police_duty_id, pb.police_red_box_detail, pb.police_check_read from police_red_box pb " +
                "left join police_checkpoint pc on pb.police_checkpoint_id = pc.police_checkpoint_id where pc.register_id = " +IDUser+" and date(pb.police_red_box_date) ='"+ DateBegin +"' order by pb.police_red_box_date desc";
        rtc.getData(sql);
        // eof and next walk the result cursor; with no matching rows the loop is skipped and an
        // empty list is returned.
        while (!rtc.eof()) {
            data.add(new MyHomeListData(
                    rtc.fieldByName("police_red_box_id").getAsString(),
                            rtc.fieldByName("name").getAsString(),
                            getUser(rtc.fieldByName("officer_id").getAsString()),
                                getUser(rtc.fieldByName("partner_officer").getAsString()),
                            rtc.fieldByName("police_red_box_date").getAsString(),
                            rtc.fieldByName("police_red_box_date").getAsString(),
                            getDuty(rtc.fieldByName("police_duty_id").getAsString()),
                            rtc.fieldByName("police_red_box_detail").getAsString(),
                            rtc.fieldByName("police_check_read").getAsString())
            );
            rtc.next();
        }
        // The data set is freed only after every field has been copied into MyHomeListData.
        rtc.free();
        return data;
    }
     /**
      * Same query and row mapping as initDataSearchDataInDate, but the day is today formatted by
      * sdf; it runs on the background thread of AsyncTaskRunnerData.
      */
     private ArrayList<MyHomeListData> initDataData() {
        ArrayList<MyHomeListData> data = new ArrayList<>();
        rtc = new RTCDataSet();
        Date now = new Date();
        String strDate = sdf.format(now);
         Log.d("TestDate",strDate);
         String sql = "select pb.police_red_box_id, pb.partner_officer, pc.name, pb.officer_id, pb.police_red_box_date, pb.police_duty_id, pb.police_red_box_detail, pb.police_check_read from police_red_box pb " +
                 "left join police_checkpoint pc on pb.police_checkpoint_id = pc.police_checkpoint_id where pc.register_id = " +IDUser+" and date(pb.police_red_box_date) ='"+ strDate +"' order by pb.police_red_box_date desc";
         rtc = new RTCDataSet();
        rtc.getData(sql);
         while (!rtc.eof()) {
             data.add(new MyHomeListData(
                     rtc.fieldByName("police_red_box_id").getAsString(),
                             rtc.fieldByName("name").getAsString(),
                             getUser(rtc.fieldByName("officer_id").getAsString()),
                                getUser(rtc.fieldByName("partner_officer").getAsString()),
                            rtc.fieldByName("police_red_box_date").getAsString(),
                             rtc.fieldByName("police_red_box_date").getAsString(),
                             getDuty(rtc.fieldByName("police_duty_id").getAsString()),
                             rtc.fieldByName("police_red_box_detail").getAsString(),
                             rtc.fieldByName("police_check_read").getAsString())
             );
             rtc.next();
         }
         rtc.free();
        return data;
    }
    /**
     * A null, empty or "0" id returns fixed placeholder text without any query. Otherwise it reads
     * m_register joined with prename. If the first or last name is empty it returns a second fixed
     * text. With prename_id 0 the result is "first last"; for any other value the prefix is put
     * directly in front of the first name, with no space.
     */
    private String getUser(String id) {
        String name = "";
        if (id != null && !id.isEmpty() && !id.equals("0")) {
            lookupRTC = new RTCDataSet();
            lookupRTC.getData("select mr.prename_id,prename_name,first_name, last_name from m_register mr " +
                    " left join prename p on mr.prename_id=p.prename_id " +
                    " where register_id="+id);
            int prenameID=(int)lookupRTC.fieldByName("prename_id").getAsInteger();
            String firstName=lookupRTC.fieldByName("first_name").getAsString();
            String lastName=lookupRTC.fieldByName("last_name").getAsString();
            if(firstName!= null && !firstName.isEmpty() && lastName!=null && !lastName.isEmpty()){
                if(prenameID==0) {
                    name = lookupRTC.fieldByName("first_name").getAsString() + " " + lookupRTC.fieldByName("last_name").getAsString();
                }
                else{
                    name = lookupRTC.fieldByName("prename_name").getAsString()+lookupRTC.fieldByName("first_name").getAsString() + " " + lookupRTC.fieldByName("last_name").getAsString();
                }
            }
            else{
                name="ไม่มีข้อมูล";
            }
            lookupRTC.free();
            return name;
        } else {
            name = "ไม่มีคู่ตรวจ";
            return name;
        }
    }
    /**
     * Returns police_duty_name for the id, read from the current row of its query.
     */
    private String getDuty(String id){
        lookupRTC = new RTCDataSet();
        lookupRTC.getData("select police_duty_name from police_duty where police_duty_id ="+ id);
        String duty = lookupRTC.fieldByName("police_duty_name").getAsString();
        lookupRTC.free();
        return duty;
    }
    /**
     * Maps null or empty text to "N" and returns any other value unchanged.
     */
    private String getCheckRead(String cr){
        if(cr == null || cr.equals(null) || cr.equals("") || cr == ""){
            cr="N";
        }
        return cr;
    }

    /**
     * Loads today's rows off the main thread and shows a modal progress dialog while the query
     * runs.
     */
    private class AsyncTaskRunnerData extends AsyncTask<Void, Void,  ArrayList<MyHomeListData>> {
        ProgressDialog progressDialog;
        private Context context;
        private RecyclerView recyclerView;
        public AsyncTaskRunnerData(Context context,RecyclerView recyclerView) {
            this.context = context;
            this.recyclerView = recyclerView;
        }

        @Override
        protected  ArrayList<MyHomeListData> doInBackground(Void... voids) {
            // All the querying happens inside initDataData; the rest of this method only logs
            // today's date.
            ArrayList<MyHomeListData> rows = initDataData();
            rtc = new RTCDataSet();
            Date now = new Date();
            String strDate = sdf.format(now);
            Log.d("TestDate", strDate);
            return rows;
        }

        @Override
        protected void onPreExecute()
        {
            // Shown before doInBackground starts and dismissed in onPostExecute once the adapter
            // is set.
            progressDialog = ProgressDialog.show(MyHomeListActivity.this,"กำลังโหลดข้อมูล", "กรุณารอสักครู่..... " );
        }

        @Override
        protected void onPostExecute(ArrayList<MyHomeListData> result)
        {
            super.onPostExecute(result);
                // The list was loaded in doInBackground
                mAdapter = new AdapterMyHomeItem(MyHomeListActivity.this, result,"2");
                recyclerView.setAdapter(mAdapter);
            progressDialog.dismiss();
        }
    }
}
