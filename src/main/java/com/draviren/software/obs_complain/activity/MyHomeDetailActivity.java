/*
 * Shows one police_red_box record, chosen by the "ID" intent extra, together with its checkpoint
 * name, location, cause, detail, time and image. onCreate starts AsyncTaskRunnerLoadData. In the
 * background, getData loads the record and formats a Thai date and time string, then UpdateData
 * sets police_check_read to "Y" when the record was unread. onPostExecute then fills the views and
 * decodes the image. Both the back key and any option item start MyHomeListActivity and finish
 * this screen.
 */
package com.draviren.software.obs_complain.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.RTCDataSet;

public class MyHomeDetailActivity extends AppCompatActivity {
    Toast toast ;
    private DataFunction data;
    private static int IDUser;
    RTCDataSet rtc,rtc2;
    ImageView imageView;
    String sName,sDate,sTime,sLocation,sNote,sNoteDetail,sNoteDetailTime;
    TextView tName,tDate,tTime,tLocation,tNote,tNoteDetail;
    byte[] bytes;
    Bitmap bitmap;
    byte[] bytescheck;
    String bytescheckST;
    String user;
    String CheckRead,officer;
    CardView c2;
    /**
     * Raw text of the "ID" extra; redBoxIdValue parses it each time before it goes into SQL.
     */
    String RedBoxID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_detail);
        setTitle("รายละเอียดการตรวจ");

        rtc2 = null;
        tName = findViewById(R.id.tName);
        tDate = findViewById(R.id.etDate);
        tTime = findViewById(R.id.tTime);
        tLocation = findViewById(R.id.tLocation);
        tNote = findViewById(R.id.tNote);
        tNoteDetail = findViewById(R.id.tNoteDetail);
        imageView = findViewById(R.id.imageView);
        c2 = findViewById(R.id.c2);

        data = new DataFunction(getApplicationContext());
        IDUser = data.GetIDUser();
        user = String.valueOf(IDUser);

        Intent intent = getIntent();
        // getData runs inside the task's catch, so a missing or non-numeric ID ends the load with
        // the text fields still null.
        RedBoxID = intent.getStringExtra("ID");

        new AsyncTaskRunnerLoadData().execute();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow enabled in onCreate, returns to the list
        // screen.
        Intent intent=new Intent(this, MyHomeListActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this, MyHomeListActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void getData() {

        Log.d("TestRedBoxID",RedBoxID);
        rtc = new RTCDataSet();
        // One query joins the checkpoint name and the image blob; whether that blob is non-empty
        // decides which branch below fills the fields.
        rtc.getData("select pc.name," +
                "pb.police_red_box_let,pb.police_red_box_long,pb.police_red_box_cause," +
                "pb.police_red_box_detail,pb.police_red_box_date,pb.officer_id,pb.police_check_read," +
                "pi.police_red_box_image_blob from police_red_box pb " +
                "left join police_checkpoint pc on pb.police_checkpoint_id = pc.police_checkpoint_id " +
                "left join police_red_box_image pi on pi.police_red_box_id = pb.police_red_box_id " +
                "where pb.police_red_box_id ="+redBoxIdValue());

        // In this branch the first query returned image bytes, so every field is read from that
        // single result.
        if (rtc.fieldByName("police_red_box_image_blob").getAsByteArray() != null && rtc.fieldByName("police_red_box_image_blob").getAsByteArray().length > 0){
            sName = rtc.fieldByName("name").getAsString();
            sLocation = rtc.fieldByName("police_red_box_let").getAsString()+", "+rtc.fieldByName("police_red_box_long").getAsString();
            sNote = rtc.fieldByName("police_red_box_cause").getAsString();
            sNoteDetail = "รายละเอียด : "+rtc.fieldByName("police_red_box_detail").getAsString();
            sNoteDetailTime = rtc.fieldByName("police_red_box_date").asDateFormatString("yyyy-mm-dd hh:nn:ss");
            officer = rtc.fieldByName("officer_id").getAsString();
            CheckRead = getCheckRead(rtc.fieldByName("police_check_read").getAsString());
            bytes = rtc.fieldByName("police_red_box_image_blob").getAsByteArray();
            rtc.free();
        }else {
            // When the first query gave no image bytes, a second select * query is run, and the
            // image is taken from the police_red_box_image column.
            rtc2 = new RTCDataSet();
            rtc2.getData(" select * from police_red_box pb " +
                    " left join police_checkpoint pc on pb.police_checkpoint_id = pc.police_checkpoint_id" +
                    " left join police_red_box_image im on im.police_red_box_id = pb.police_red_box_id" +
                    " where pb.police_red_box_id ="+redBoxIdValue());
            sName = rtc.fieldByName("name").getAsString();
            sLocation = rtc.fieldByName("police_red_box_let").getAsString()+", "+rtc.fieldByName("police_red_box_long").getAsString();
            sNote = rtc.fieldByName("police_red_box_cause").getAsString();
            sNoteDetail = "รายละเอียด : "+rtc.fieldByName("police_red_box_detail").getAsString();
            sNoteDetailTime = rtc.fieldByName("police_red_box_date").asDateFormatString("yyyy-mm-dd hh:nn:ss");
            officer = rtc.fieldByName("officer_id").getAsString();
            CheckRead = getCheckRead(rtc.fieldByName("police_check_read").getAsString());
            bytes = rtc.fieldByName("police_red_box_image").getAsByteArray();
            rtc2.free();
        }

        // The stored timestamp is split at whitespace into date and time; the date is then split
        // on "-" into year, month and day, and the time on ":" into hour, minute and second.
        String[] parts = sNoteDetailTime.split("\\s+");

        String partDate = parts[0];
        String partTime = parts[1];
        String[] dateParts = partDate.split("-");
        String[] timeParts = partTime.split(":");

        // Month number to Thai month name
        switch (dateParts[1]) {

            // Month "03", for example, gives the text "วันที่ <day> มีนาคม <year>"; any month text
            // not listed falls to the default, which keeps day-month-year in numbers joined by
            // dashes.
            case "01":
                sDate = "วันที่ "+dateParts[2]+" มกราคม "+dateParts[0];
                break;
            case "02":
                sDate = "วันที่ "+dateParts[2]+" กุมภาพันธ์ "+dateParts[0];
                break;
            case "03":
                sDate = "วันที่ "+dateParts[2]+" มีนาคม "+dateParts[0];
                break;
            case "04":
                sDate = "วันที่ "+dateParts[2]+" เมษายน "+dateParts[0];
                break;
            case "05":
                sDate = "วันที่ "+dateParts[2]+" พฤษภาคม "+dateParts[0];
                break;
            case "06":
                sDate = "วันที่ "+dateParts[2]+" มิถุนายน "+dateParts[0];
                break;
            case "07":
                sDate = "วันที่ "+dateParts[2]+" กรกฎาคม "+dateParts[0];
                break;
            case "08":
                sDate = "วันที่ "+dateParts[2]+" สิงหาคม "+dateParts[0];
                break;
            case "09":
                sDate = "วันที่ "+dateParts[2]+" กันยายน "+dateParts[0];
                break;
            case "10":
                sDate = "วันที่ "+dateParts[2]+" ตุลาคม "+dateParts[0];
                break;
            case "11":
                sDate = "วันที่ "+dateParts[2]+" พฤศจิกายน "+dateParts[0];
                break;
            case "12":
                sDate = "วันที่ "+dateParts[2]+" ธันวาคม "+dateParts[0];
                break;
            default:
                sDate = "วันที่ "+dateParts[2]+"-"+dateParts[1]+"-"+dateParts[0];
        }

        // All three time parts are shown, followed by the Thai suffix "น.".
        sTime = "เวลา "+timeParts[0]+":"+timeParts[1]+":"+timeParts[2]+" น.";

    }

    private class AsyncTaskRunnerLoadData extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {
            try {
                    getData();
                // A record is marked read only when its flag is "N"; getCheckRead also maps a null
                // or empty flag to "N".
                if (CheckRead.equals("N")){
                    UpdateData();
                }
            } catch (Exception ignored) {


            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The modal dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(MyHomeDetailActivity.this, "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");

        }

        @Override
        protected void onPostExecute(String result) {

            tName.setText(sName);
            tDate.setText(sDate);
            tTime.setText(sTime);
            tLocation.setText(sLocation);
            tNote.setText(sNote);
            tNoteDetail.setText(sNoteDetail);

            // The card c2 is hidden when there is no cause text to show.
            if (sNote == null || sNote.isEmpty()){
                c2.setVisibility(View.GONE);
            }else {
                c2.setVisibility(View.VISIBLE);
            }

            // The image view is changed only when image bytes exist; otherwise it keeps whatever
            // the layout defines.
            if ( bytes != null && bytes.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);
            }

            progressDialog.dismiss();
        }
    }

    private void UpdateData() {

        // The row is reloaded, edited in memory, posted, and then written back to police_red_box
        // through updateData.
        rtc = new RTCDataSet();
        rtc.getData("select * from police_red_box where police_red_box_id ="+redBoxIdValue());
        rtc.edit();
        rtc.fieldByName("police_check_read").setAsString("Y");
        rtc.post();
        rtc.updateData("police_red_box");
        rtc.free();
    }

    private String redBoxIdValue() {
        // Parsing as a long and printing it again trims spaces and leaves only a number in the
        // SQL, so " 42 " becomes "42"; any other text throws NumberFormatException.
        return String.valueOf(Long.parseLong(RedBoxID.trim()));
    }

    private String getCheckRead(String s) {
        String Check;
        // A null or empty flag becomes "N", and any other value is returned unchanged; for
        // example, "Y" stays "Y".
        if (s == null || s.equals(null) || s.equals("") || s == ""){
            Check = "N";
        }else {
            Check = s;
        }
        return Check;
    }

}
