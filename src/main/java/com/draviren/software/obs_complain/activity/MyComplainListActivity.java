/*
 * Shows the complaints linked to the signed-in account, filtered by the status picked in a
 * spinner. Picking a status or pulling to refresh resets Limit and starts AsyncTaskRunner. Its
 * background step, RefreshData, queries the server through RTCDataSet and turns each record into a
 * Contact. Back on the UI thread, those rows replace the contents of ListMyCom, the list the
 * adapter shows. All state sits in static fields, and RefreshData also hands the loaded columns to
 * the Global application object.
 */
package com.draviren.software.obs_complain.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestMycomplain;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class MyComplainListActivity extends AppCompatActivity {

    /**
     * Views and the adapter are kept in static fields, so they outlive any one activity instance
     * and are reassigned on every onCreate.
     */
    private static SwipeRefreshLayout SwipeRefreshMyCom;
    private static Spinner StatusComplainSpin;
    private static RecyclerView RecyclerMyCom;
    private static RecyclerView.Adapter AdapterMyCom;
    private static RecyclerView.LayoutManager LayoutManagerMyCom;
    private static ArrayAdapter<CharSequence> AdapterStatus;

    /**
     * StatusID holds the current filter, where 0 adds no status condition. IDLogin, IDUser,
     * Type_login and localcode are read once in onCreate and feed the query built in RefreshData.
     */
    private static int IDLogin ,StatusID,IDUser,Type_login;
    private static String localcode;
    /**
     * Set by RefreshData to the id of the last row loaded, which is the lowest id because the
     * query orders by id descending.
     */
    private static int IDLimit;
    private static DataFunction data;
    /**
     * Appended as raw text to the end of the WHERE clause; every load path sets it to "" first.
     */
    private static String Limit="";
    private static RTCDataSet ComplainMyRTC=null;
    private static byte[] ByteImage;
    private static Bitmap BitmapImage=null;

    /**
     * Spinner labels; each position maps to the id at the same index of StatusComplainNameID, so
     * position 0 gives id 0, meaning no status filter.
     */
    private static String StatusComplainName[] = {"ทั้งหมด","รอรับเรื่อง","กำลังดำเนินการ","ดำเนินการแล้ว","ปฏิเสธคำร้อง"};

    private static int StatusComplainNameID[] = {0,1,2,3,4};

    /**
     * Parallel arrays: index i in each one describes the same record, and they are rebuilt at the
     * record count on every load.
     */
    private static Bitmap ImageComplain[];
    private static String TypeComplain[],DetailComplain[],StatusNameComplain[],DateTimeComplain[];
    private static int ComplainID[],StatusComplainID[];

    /**
     * The adapter keeps this same list. A load replaces its rows on the UI thread when it is done.
     */
    private static ArrayList<Contact> ListMyCom = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complain_list);
        SwipeRefreshMyCom = findViewById(R.id.SwipeRefreshMyCom);
        RecyclerMyCom = findViewById(R.id.RecyclerMyCom);
        StatusComplainSpin = findViewById(R.id.StatusComplainSpin);

        // The login id, login type, place and user id are read here, before any load can start,
        // because RefreshData depends on them.
        data = new DataFunction(getApplicationContext());
        IDLogin = data.GetIDLogin();

        Type_login = data.GetType_login();
        localcode = data.GetPlace();
        IDUser = data.GetIDUser();

        SetSpinnerStatusComplain();

        LayoutManagerMyCom = new LinearLayoutManager(MyComplainListActivity.this);
        RecyclerMyCom.setLayoutManager(LayoutManagerMyCom);
        RecyclerMyCom.setHasFixedSize(true);

        AdapterMyCom = new ContactAdapterRequestMycomplain(ListMyCom,MyComplainListActivity.this);
        RecyclerMyCom.setAdapter(AdapterMyCom);

        // No load is started directly here; the spinner reports its initial selection through
        // onItemSelected, and that starts the first load.
        OnClickButton();
    }

    private void SetSpinnerStatusComplain() {
        AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(),R.layout.spinnerwhite,StatusComplainName);
        AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
        StatusComplainSpin.setAdapter(AdapterStatus);
    }

    private void OnClickButton() {

        SwipeRefreshMyCom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the refresh indicator must be stopped by hand, otherwise it keeps
                // spinning because no task will end it.
                if(data.checkconnect()) {
                    // Reset Limit so the reload starts from the first page.
                    Limit = "";
                    new AsyncTaskRunner().execute();
                }else {
                    SwipeRefreshMyCom.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });

        StatusComplainSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3, for example, gives StatusID 3, which RefreshData turns into " and
                // mr.complain_status_id = 3".
                StatusID = StatusComplainNameID[position];

                Limit = "";

                    // When offline, only a toast is shown, and the list keeps the rows from the
                    // previous load.
                    if ( data.checkconnect()){
                        new AsyncTaskRunner().execute();
                    }else {
                        Toast.makeText(MyComplainListActivity.this, "Connect Fail", Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, so the activity closes even if the
        // default handling would not close it.
        finish();
        super.onBackPressed();
    }

    /**
     * RefreshData runs off the UI thread and fills this task's rows. The list stays hidden until
     * onPostExecute puts them in ListMyCom and tells the adapter the data changed.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Each task fills its own list, so a load that is still running never writes into the list
         * the adapter is showing.
         */
        ArrayList<Contact> rows = new ArrayList<>();
        @Override
        protected String doInBackground(String... strings) {
            // Any exception is swallowed, and onPostExecute still runs with the rows added before
            // the failure, so a failed load can clear the visible list.
            try {

                RefreshData(rows);


            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The list is hidden while loading and shown again in onPostExecute.
            RecyclerMyCom.setVisibility(View.INVISIBLE);
            SwipeRefreshMyCom.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String s) {
            // The swap happens on the UI thread and is followed straight away by
            // notifyDataSetChanged, so the adapter never sees a changed list without being told.
            ListMyCom.clear();
            ListMyCom.addAll(rows);
            AdapterMyCom.notifyDataSetChanged();
            SwipeRefreshMyCom.setRefreshing(false);
            RecyclerMyCom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type_login 0 loads complaints filed by IDLogin. Any other value loads complaints assigned to
     * IDUser within localcode. Results are appended to rows, newest id first.
     */
    public void RefreshData(ArrayList<Contact> rows) {
        // Empty when StatusID is 0, so no status condition is added; for example, StatusID 2 adds
        // " and mr.complain_status_id = 2".
        String query="";
        if (StatusID != 0){
            query = " and mr.complain_status_id = "+StatusID;
        }
        // With login type 0, left joins keep complaints even when no type or status row matches.
        // The other branch uses inner joins plus the assignment table, so a complaint appears only
        // if it has a matching type, status and an assignment to IDUser.
        if (Type_login == 0){
            ComplainMyRTC = new RTCDataSet();
            ComplainMyRTC.getData("select mr.complain_register_id,mr.localcode, mr.complain_register_text,mr.m_login_id,mt.complain_type_name," +
                    "ms.complain_status_name,ms.complain_status_id " +
                    ",mr.complain_register_image " +
                    ",mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " left join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " left join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where  mr.m_login_id ="+IDLogin+query+" "+Limit+" order by complain_register_id desc ");

        }else {
            ComplainMyRTC = new RTCDataSet();
            ComplainMyRTC.getData("select mr.complain_register_id,mr.localcode, mr.complain_register_text,mr.m_login_id,mt.complain_type_name," +
                    "ms.complain_status_name,ms.complain_status_id " +
                    ",mr.complain_register_image,ma.register_id " +
                    " ,mr.complain_register_date,mr.complain_register_time " +
                    " from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " inner join m_complain_assign ma on ma.complain_register_id=mr.complain_register_id "+query+
                    " where mr.localcode = '"+localcode+"' and ma.register_id ="+IDUser+" "+Limit+" order by complain_register_id desc ");
        }
        // Arrays are sized from recordCount, and the loop fills one index for each record until
        // eof.
        TypeComplain = new String[ComplainMyRTC.recordCount()];
        DetailComplain = new String[ComplainMyRTC.recordCount()];
        ImageComplain = new Bitmap[ComplainMyRTC.recordCount()];
        ComplainID = new int[ComplainMyRTC.recordCount()];
        StatusNameComplain = new String[ComplainMyRTC.recordCount()];
        StatusComplainID = new int[ComplainMyRTC.recordCount()];
        DateTimeComplain = new String[ComplainMyRTC.recordCount()];
        int i = 0;
        while (!ComplainMyRTC.eof()) {
            // A record with no image bytes gets the bundled drawable R.drawable.use as its
            // picture.
            if (ComplainMyRTC.fieldByName("complain_register_image").getAsByteArray()!=null) {
                ByteImage = ComplainMyRTC.fieldByName("complain_register_image").getAsByteArray();
                BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
            }else {
                BitmapImage = BitmapFactory.decodeResource(getResources(),R.drawable.use);
            }

            ComplainID[i] = (int) ComplainMyRTC.fieldByName("complain_register_id").getAsInteger();
            ImageComplain[i] = BitmapImage;
            TypeComplain[i] = ComplainMyRTC.fieldByName("complain_type_name").getAsString();
            DetailComplain[i] = ComplainMyRTC.fieldByName("complain_register_text").getAsString();
            StatusNameComplain[i] = ComplainMyRTC.fieldByName("complain_status_name").getAsString();
            StatusComplainID[i] = (int) ComplainMyRTC.fieldByName("complain_status_id").getAsInteger();
            // Date and time are joined with one space into a single display string.
            DateTimeComplain[i] = ComplainMyRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY") +" "+ ComplainMyRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");

            // The cursor moves on before the Contact is built; this is harmless because the
            // Contact reads only from the arrays at index i.
            ComplainMyRTC.next();
            Contact mycom = new Contact(ImageComplain[i],TypeComplain[i], DetailComplain[i],ComplainID[i],
                    StatusNameComplain[i],DateTimeComplain[i],StatusComplainID[i]);

            rows.add(mycom);
            i++;
        }
        // Remember the last (lowest) complaint id when any rows were loaded
        if (i > 0) {
            IDLimit = ComplainID[i-1];
        }
        // The dataset is freed only after every field has been read.
        ComplainMyRTC.free();

        ((Global)this.getApplication()).SetComplainMy(ImageComplain,ComplainID,StatusComplainID,TypeComplain, DetailComplain,StatusNameComplain, DateTimeComplain);
    }


}
