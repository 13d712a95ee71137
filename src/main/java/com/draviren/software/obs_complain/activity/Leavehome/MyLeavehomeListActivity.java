/*
 * Shows the signed-in user's deposit_home_register rows in a RecyclerView, filtered by a status
 * spinner and reloadable by swipe-to-refresh. Both the swipe listener and the spinner selection
 * clear the shared list and start an AsyncTaskRunner. Its background step runs RefreshData, which
 * queries rows into a fresh list and parallel per-field arrays. Then onPostExecute copies that
 * list into the list the adapter holds, on the UI thread. All state sits in static fields, and
 * StatusID, set by the spinner, decides the SQL status filter.
 */
package com.draviren.software.obs_complain.activity.Leavehome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestLeavehome;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class MyLeavehomeListActivity extends AppCompatActivity {

    private static RecyclerView RecyclerMyCom;
    private static RecyclerView.Adapter AdapterMyCom;
    private static RecyclerView.LayoutManager LayoutManagerMyCom;
    private static SwipeRefreshLayout SwipeRefreshMyCom;
    /**
     * ListMyCom is the list instance handed to the adapter in onCreate, so it is cleared and
     * refilled in place, never replaced; LoadMyCom is the new list built by each RefreshData call.
     */
    private static ArrayList<Contact> ListMyCom = new ArrayList<>(), LoadMyCom;
    private static String localcode,Limit = "";
    private static DataFunction data;
    private static RTCDataSet ComplainMyRTC = null;
    private static Bitmap ImageComplain[], BitmapImage = null;
    private static String TypeComplain[], DetailComplain[], StatusNameComplain[],DateTimeComplain[] ;
    /**
     * IDUser is the register_id every query filters on; StatusID is the status chosen in the
     * spinner, where 0 means no status filter.
     */
    private static int ComplainID[], StatusID, IDLogin, Type_login, IDLimit, IDUser,StatusComplainID[];
    private static byte[] ByteImage;
    private static Spinner StatusComplainSpin;
    private static ArrayAdapter<CharSequence> AdapterStatus;
    /**
     * StatusComplainName labels the spinner rows and StatusComplainNameID gives the status id at
     * the same position, so position 3 gives StatusID 3 and position 0 gives 0, which RefreshData
     * treats as "all statuses".
     */
    private static String StatusComplainName[] = {"ทั้งหมด", "รอรับเรื่อง", "รับคำร้อง", "ตรวจสอบบ้าน", "คืนบ้าน", "ปฏิเสธ"};
    private static int StatusComplainNameID[] = {0, 1, 2, 3, 4, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_leavehome_list);
        SwipeRefreshMyCom = findViewById(R.id.SwipeRefreshMyCom);
        RecyclerMyCom = findViewById(R.id.RecyclerMyCom);
        StatusComplainSpin = findViewById(R.id.StatusComplainSpin);


        // The user values read here are held in static fields; IDUser feeds the register_id
        // condition in RefreshData.
        data = new DataFunction(getApplicationContext());
        IDLogin = data.GetIDLogin();
        Type_login = data.GetType_login();
        localcode = data.GetPlace();
        IDUser = data.GetIDUser();

        // No load is started directly in onCreate; the spinner reports its initial selection to
        // the listener set in OnClickButton, and that call starts the first load.
        SetSpinnerStatusComplain();

        LayoutManagerMyCom = new LinearLayoutManager(this);
        RecyclerMyCom.setLayoutManager(LayoutManagerMyCom);
        RecyclerMyCom.setHasFixedSize(true);
        // The adapter keeps this same ListMyCom reference, which is why later loads mutate the
        // list instead of assigning a new one.
        AdapterMyCom = new ContactAdapterRequestLeavehome(ListMyCom,this);
        RecyclerMyCom.setAdapter(AdapterMyCom);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        OnClickButton();

    }

    private void SetSpinnerStatusComplain() {
        AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinnerwhite, StatusComplainName);
        AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
        StatusComplainSpin.setAdapter(AdapterStatus);
    }

    private void OnClickButton() {

        SwipeRefreshMyCom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the refresh indicator is stopped and a toast is shown, and the
                // current list stays as it is.
                boolean connect = data.checkconnect();
                if (connect) {
                    // The list is cleared before the task starts; onPostExecute clears it again
                    // before adding the new rows, so rows are not duplicated.
                    ListMyCom.clear();
                    Limit = "";
                    new AsyncTaskRunner().execute();
                } else {
                    SwipeRefreshMyCom.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });

        StatusComplainSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both status arrays, e.g. picking the second label sets
                // StatusID to 1.
                StatusID = StatusComplainNameID[position];
                ListMyCom.clear();
                Limit = "";
                boolean connect = data.checkconnect();
                if (connect) {
                    new AsyncTaskRunner().execute();
                } else {
                    Toast.makeText(MyLeavehomeListActivity.this, "Connect Fail", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The add action opens LeaveHomeSave with ID 0.
            case R.id.action_add:
                Intent intent = new Intent(MyLeavehomeListActivity.this, LeaveHomeSave.class);
                intent.putExtra("ID", 0);
                startActivity(intent);
                return true;

            // The action bar up arrow closes this screen the same way as back.
            case android.R.id.home:{
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Runs in doInBackground, not on the UI thread. With StatusID 2 the query gains " and
     * mr.deposit_home_status_id = 2"; with 0 it has no status condition. Rows come newest first by
     * register date, then by time.
     */
    public void RefreshData() {
        String sql = "";
        String st = "";
        if(StatusID == 0){
            st  ="";
        }else{
            st  =" and mr.deposit_home_status_id = "+StatusID;
        }
        sql = "SELECT * FROM  deposit_home_register mr  LEFT JOIN deposit_home_status ms ON mr.deposit_home_status_id = ms.deposit_home_status_id  where mr.register_id='"+IDUser+"' "+st+" GROUP BY\n" +
                "	mr.deposit_home_register_id \n ORDER BY mr.deposit_home_register_date desc, mr.deposit_home_register_time desc";
        LoadMyCom = new ArrayList<>();
        ComplainMyRTC = new RTCDataSet();
        ComplainMyRTC.getData(sql);
        Log.d("Test_sql",sql);
        // Every array is sized to recordCount up front, and the loop writes index i once per row.
        TypeComplain = new String[ComplainMyRTC.recordCount()];
        DetailComplain = new String[ComplainMyRTC.recordCount()];
        ImageComplain = new Bitmap[ComplainMyRTC.recordCount()];
        ComplainID = new int[ComplainMyRTC.recordCount()];
        StatusNameComplain = new String[ComplainMyRTC.recordCount()];
        StatusComplainID = new int[ComplainMyRTC.recordCount()];
        DateTimeComplain = new String[ComplainMyRTC.recordCount()];

        int i = 0;
        while (!ComplainMyRTC.eof()) {
            // Each row gets the same leavehome drawable as its image.
            BitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.leavehome);

            ComplainID[i] = (int) ComplainMyRTC.fieldByName("deposit_home_register_id").getAsInteger();
            ImageComplain[i] = BitmapImage;
            // If moo is non-empty the label adds it after addpart; otherwise the label shows only
            // addpart.
            if (!ComplainMyRTC.fieldByName("moo").getAsString().equals(null) && !ComplainMyRTC.fieldByName("moo").getAsString().equals("")) {
                TypeComplain[i] = "บ้านเลขที่ " + ComplainMyRTC.fieldByName("addpart").getAsString() + " หมู่ " + ComplainMyRTC.fieldByName("moo").getAsString();
            } else {
                TypeComplain[i] = "บ้านเลขที่ " + ComplainMyRTC.fieldByName("addpart").getAsString();
            }
            DetailComplain[i] = "" + ComplainMyRTC.fieldByName("date_begin").asDateFormatString("DD-MM-YYYY")+" "+"ถึง : "+ComplainMyRTC.fieldByName("date_end").asDateFormatString("DD-MM-YYYY");
            StatusNameComplain[i] = ComplainMyRTC.fieldByName("deposit_home_status_name").getAsString();
            StatusComplainID[i] = (int)ComplainMyRTC.fieldByName("deposit_home_status_id").getAsInteger();
            DateTimeComplain[i] = "วันที่ยื่นเรื่อง : " + ComplainMyRTC.fieldByName("deposit_home_register_date").asDateFormatString("DD-MM-YYYY")+" "+ComplainMyRTC.fieldByName("deposit_home_register_time").asDateFormatString("hh:mm");
            // Moving to the next record before building the Contact is harmless, because the
            // Contact reads only the array slots already filled.
            ComplainMyRTC.next();

            Contact ci = new Contact(ImageComplain[i], TypeComplain[i], DetailComplain[i], ComplainID[i], StatusNameComplain[i],DateTimeComplain[i],StatusComplainID[i]);
            LoadMyCom.add(ci);
            i++;
        }

        // With newest-first order, IDLimit takes the id of the last and oldest row, or 0 when no
        // rows came back.
        IDLimit = i > 0 ? ComplainID[i - 1] : 0;
        ComplainMyRTC.free();
        Global ForSetComplainMy = ((Global) this.getApplication());
        // The arrays filled in this pass are handed to the Global application object.
        ForSetComplainMy.SetComplainMy(ImageComplain, ComplainID,StatusComplainID, TypeComplain, DetailComplain, StatusNameComplain, DateTimeComplain);
    }

    /**
     * doInBackground returns null on success and the message "Connect Fail" when RefreshData
     * throws, and onPostExecute branches on that.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ArrayList<Contact> rows;

        @Override
        protected String doInBackground(String... params) {
            try {
                RefreshData();
                // rows keeps this run's list, since the static LoadMyCom is reassigned by each
                // RefreshData call.
                rows = LoadMyCom;
            } catch (Exception e) {
                return "Connect Fail";
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            // The list is hidden and the refresh spinner shown for the length of the load;
            // onPostExecute reverses both.
            RecyclerMyCom.setVisibility(View.INVISIBLE);
            SwipeRefreshMyCom.setRefreshing(true);

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            } else {
                // RefreshData fills a new list off the UI thread; the adapter's list changes only here.
                ListMyCom.clear();
                ListMyCom.addAll(rows);
            }
            // The adapter is notified on success and on failure alike, and the list is made
            // visible again either way.
            AdapterMyCom.notifyDataSetChanged();
            SwipeRefreshMyCom.setRefreshing(false);
            RecyclerMyCom.setVisibility(View.VISIBLE);

        }

    }
}
