/*
 * Lists the deposit_home_perform entries for one register record, whose id comes from the
 * leavehomeWorklistID intent extra. onCreate sets up the RecyclerView and starts AsyncTaskRunner.
 * Its doInBackground runs initData, which queries and maps each row to a LeavehomeWorkListData.
 * Then onPostExecute attaches a new LevehomeWorkAdapter built from that list. IDUser and
 * leavehomeWorklistID are public static, so they are shared beyond this instance.
 */
package com.draviren.software.obs_complain.activity.Leavehome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.LevehomeWorkAdapter;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.data.LeavehomeWorkListData;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class MyleavehomeWorkListActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static String LocalcodeID;
    private DataFunction data;
    public static int IDUser;
    public static int leavehomeWorklistID;
    RTCDataSet rtc =null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myleavehome_work_list);
        setTitle("รายการปฏิบัติงาน");
        // When the extra is absent the id is -1, and the query then filters on register id -1.
        leavehomeWorklistID =  getIntent().getIntExtra("leavehomeWorklistID",-1);
        Log.d("TestleavehomeWorklistID",""+leavehomeWorklistID);

        data = new DataFunction(this.getApplicationContext());
        LocalcodeID = data.GetPlace();
        IDUser = data.GetIDUser();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The RecyclerView has no adapter until this task finishes and onPostExecute sets one.
        new AsyncTaskRunner().execute();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    /**
     * Rows come newest perform date first; entries on the same date are ordered by the higher
     * perform id first.
     */
    private ArrayList<LeavehomeWorkListData> initData() {
        ArrayList<LeavehomeWorkListData> list = new ArrayList<LeavehomeWorkListData>();
        rtc = new RTCDataSet();
        // leavehomeWorklistID is joined into the WHERE clause as a number.
        String sqlStr ="SELECT\n" +
                "	hp.deposit_home_perform_id,\n" +
                "	hp.deposit_home_register_id,\n" +
                "	hp.deposit_home_perform_date,\n"+
                "	s.deposit_home_status_id,\n"+
                "	s.deposit_home_status_name,\n" +
                "	concat_ws( '', p.prename_name, r.first_name, ' ', r.last_name ) AS officer_register \n" +
                "FROM\n" +
                "	deposit_home_perform hp\n" +
                "	LEFT JOIN deposit_home_status s ON s.deposit_home_status_id = hp.deposit_home_status_id\n" +
                "	LEFT JOIN m_register r ON r.register_id = hp.officer_id\n" +
                "	LEFT JOIN prename p ON p.prename_id = r.prename_id \n" +
                "WHERE\n" +
                "	hp.deposit_home_register_id ="+leavehomeWorklistID+" ORDER BY\n" +
                "	hp.deposit_home_perform_date DESC,\n" +
                "	hp.deposit_home_perform_id DESC";
        rtc.getData(sqlStr);
        while (!rtc.eof()){
            // The perform date is formatted as dd/MM/yyyy, and Math.toIntExact throws
            // ArithmeticException if a status id is outside the int range.
            list.add(new LeavehomeWorkListData(
                    rtc.fieldByName("deposit_home_perform_id").getAsString(),
                    rtc.fieldByName("deposit_home_register_id").getAsString(),
                    rtc.fieldByName("deposit_home_perform_date").asDateFormatString("dd/MM/yyyy"),
                    Math.toIntExact(rtc.fieldByName("deposit_home_status_id").getAsInteger()),
                    rtc.fieldByName("deposit_home_status_name").getAsString(),
                    rtc.fieldByName("officer_register").getAsString()
            ));
            // The cursor moves forward once per row; the loop ends when eof reports the dataset is
            // used up.
            rtc.next();
        }
        rtc.free();
        return list;
    }

    private class AsyncTaskRunner extends AsyncTask<Void, Void, ArrayList<LeavehomeWorkListData>> {
        @Override
        protected ArrayList<LeavehomeWorkListData> doInBackground(Void... voids) {
            return initData();
        }

        @Override
        protected void onPostExecute(ArrayList<LeavehomeWorkListData> result) {
            // A new adapter is created on each run from the list initData returned.
            mAdapter = new LevehomeWorkAdapter(MyleavehomeWorkListActivity.this, result);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
