/*
 * Lists the manual entries of one department for the current locality, for the department the
 * caller passes in the DepartmentID and DepartmentName intent extras. onCreate binds a
 * RecyclerView to the static ListDepartManual and, when connected, starts AsyncTaskRunner. The
 * task's background step runs RefreshData, which queries the manual tables and builds one Contact
 * per row. Its UI step then copies those Contacts into the adapter list. The up arrow and the back
 * key both finish the activity.
 */
package com.draviren.software.obs_complain.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterManual;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class ListDepartManualActivity extends AppCompatActivity {
    private static RecyclerView RecyclerListManual;
    private static RecyclerView.Adapter AdapterListManual;
    private static RecyclerView.LayoutManager LayoutManagerListManual;
    private static DataFunction data;
    private static ProgressBar ProgressListDepart;
    private static String localcode;
    private static int FDepartmentID;
    private static String FDepartmentName;
    /**
     * Backing list of the adapter. Being static, it is shared by every instance, and it is
     * replaced in full in onPostExecute.
     */
    private static ArrayList<Contact> ListDepartManual = new ArrayList<Contact>();//เอาข้อมูลใส่ class
    private static RTCDataSet ManualRTC = null;
    private static byte[] ByteText,ByteImage;
    private static Bitmap BitmapImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_depart_manual);
        data = new DataFunction(getApplicationContext());
        ProgressListDepart = findViewById(R.id.ProgressListDepart);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerListManual = findViewById(R.id.RecyclerListManual);
        LayoutManagerListManual = new LinearLayoutManager(this);
        RecyclerListManual.setLayoutManager(LayoutManagerListManual);
        RecyclerListManual.setHasFixedSize(true);
        AdapterListManual = new ContactAdapterManual(ListDepartManual, this);
        RecyclerListManual.setAdapter(AdapterListManual);


        // A missing DepartmentID extra gives -1, which is placed into the query unchanged.
        FDepartmentID = getIntent().getIntExtra("DepartmentID",-1);
        FDepartmentName = getIntent().getStringExtra("DepartmentName");
        localcode = data.GetPlace();
        // The department name becomes the action bar title and is also stored in every Contact
        // built in RefreshData.
        setTitle(FDepartmentName);

        // Without a connection nothing is loaded. Because the list is static, it keeps whatever an
        // earlier load left in it.
        if(data.checkconnect()){
            new AsyncTaskRunner().execute();
        }else{
            Toast.makeText(getApplicationContext(),"Connect Fail",Toast.LENGTH_SHORT).show();
        }

    }

    //ArrowBack
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Back Pressed
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /******************* Refresh leyout ************/
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * Rows are gathered on the background thread in this per-task list, so the adapter list
         * changes only on the UI thread.
         */
        ArrayList<Contact> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try{
                synchronized (this) {
                    // An exception during the query or while building rows ends the load early,
                    // and whatever rows were already added still reach onPostExecute.
                    RefreshData(rows);
                }
            }   catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            RecyclerListManual.setVisibility(View.INVISIBLE);
            ProgressListDepart.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing first replaces the entries of any earlier load.
            ListDepartManual.clear();
            ListDepartManual.addAll(rows);
            AdapterListManual.notifyDataSetChanged();
            RecyclerListManual.setVisibility(View.VISIBLE);
            ProgressListDepart.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread and appends one Contact per query row to rows, in descending
     * manual_list_id order.
     */
    private void RefreshData(ArrayList<Contact> rows) {

        ManualRTC = new RTCDataSet();
        // The left join keeps entries that have no image, giving them a null image column. An
        // entry with several images appears once per image.
        ManualRTC.getData("select mm.manual_list_id,mm.manual_list_header,mm.manual_list_text,mi.manaul_image," +
                "mm.localcode,mm.manual_list_date,mm.manual_list_time  from m_manual_list mm " +
                " left join m_manual_image mi on mm.manual_list_id=mi.manual_list_id " +
                " where mm.localcode = '"+localcode+"' and " +
                " mm.department_id = "+FDepartmentID+"  order by mm.manual_list_id desc ");

        if(ManualRTC.recordCount() > 0){
            // text is declared outside the loop. If decoding a row's bytes throws, that row reuses
            // the previous row's text, or the empty string for the first row.
            String text = "";
            while (!ManualRTC.eof()){
                if(ManualRTC.fieldByName("manaul_image").getAsByteArray() != null){
                    ByteImage = ManualRTC.fieldByName("manaul_image").getAsByteArray();
                    BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
                }else{
                    // Entries without image bytes fall back to the bundled use drawable.
                    BitmapImage = BitmapFactory.decodeResource(getResources(),R.drawable.use);
                }

                ByteText = ManualRTC.fieldByName("manual_list_text").getAsByteArray();
                try {
                    // The text column is read as raw bytes and decoded with the TIS-620 Thai
                    // charset instead of being read through getAsString.
                    text = new String(ByteText,"TIS-620");
                }catch (Exception e){
                    e.printStackTrace();
                }

                //set ค่า
                Contact manual = new Contact((int) ManualRTC.fieldByName("manual_list_id").getAsInteger(),BitmapImage
                        ,ManualRTC.fieldByName("manual_list_header").getAsString()
                        ,text,ManualRTC.fieldByName("manual_list_date").asDateFormatString("DD-MM-YYYY")
                        +" "+ ManualRTC.fieldByName("manual_list_time").asDateFormatString("hh:mm")
                        ,FDepartmentName);
                rows.add(manual);

                ManualRTC.next();
            }
        }

        // free runs whether or not any rows came back, after the last field has been read.
        ManualRTC.free();

    }

}
