/*
 * Shows one manual entry taken entirely from the launching intent. The image bytes are decoded on
 * a worker thread while the content is hidden behind a progress bar. On the UI thread the decoded
 * image, the heading, the detail as a clickable link and the update time are filled in, and the
 * title is built from the department name extra. RefreshData decodes the image again on the
 * calling thread and runs a database lookup for the department name.
 */
package com.draviren.software.obs_complain.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.RTCDataSet;

public class ManualDtails extends AppCompatActivity  {
    private static TextView TxtNameManual,TxtDetailManual,TxtDateTimeManual;
    private static ImageView ImageManual;
    private static LinearLayout LinearManual;
    private static ProgressBar ProgressManual;
    private static String titlebarstr;
    private static RTCDataSet ManualRTC;
    private static Bitmap  manualBitmap;
    private static int IDManual;
    private static String STR_DetailManual,Departmentname;
    private static DataFunction data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_detail_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageManual = findViewById(R.id.ImageManual);
        TxtNameManual=findViewById(R.id.TxtNameManual);
        TxtDetailManual=findViewById(R.id.TxtDetailManual);
        TxtDateTimeManual=findViewById(R.id.TxtDateTimeManual) ;
        LinearManual=findViewById(R.id.LinearManual);
        ProgressManual=findViewById(R.id.ProgressManual);
        data = new DataFunction(getApplicationContext());
        // Defaults to 0 when the extra is missing, and only RefreshData's query uses it.
        IDManual=getIntent().getIntExtra("id",0);
        Departmentname=getIntent().getStringExtra("departmentname");
        new AsyncTaskRunner().execute();
    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {
            try {
                synchronized (this) {
                    // A missing image extra makes this throw; the exception is swallowed, so
                    // manualBitmap keeps whatever value it held before.
                    manualBitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("image"),
                            0, getIntent().getByteArrayExtra("image").length);
                }
            }catch (Exception e){}
            return null;
        }
        @Override
        protected void onPreExecute() {
            // The content stays hidden until onPostExecute has filled every view.
            LinearManual.setVisibility(View.INVISIBLE);
            ProgressManual.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String s) {
            ImageManual.setImageBitmap(manualBitmap);
            setTitle("คู่มือของ"+Departmentname);
            // Concatenating with "" turns a missing head extra into the text "null" rather than
            // throwing.
            TxtNameManual.setText(""+getIntent().getStringExtra("head"));

            // The same detail string is used both as the link target and as its visible text;
            // LinkMovementMethod makes the link respond to taps.
            TxtDetailManual.setText(Html.fromHtml("<a href=\""+getIntent().getStringExtra("detail")+"\">"+getIntent().getStringExtra("detail")+"</a> "));
            TxtDetailManual.setMovementMethod(LinkMovementMethod.getInstance());
            TxtDateTimeManual.setText("Update : "+getIntent().getStringExtra("Datetime"));


            LinearManual.setVisibility(View.VISIBLE);
            ProgressManual.setVisibility(View.GONE);

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow closes this screen, the same as Back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }



    /**
     * The loop keeps the last department_name in titlebarstr, and the limit of 1 means at most one
     * row. The title is still set from the Departmentname intent extra, and the image is decoded
     * again on the calling thread.
     */
    public void RefreshData(){
        STR_DetailManual="";
        ManualRTC = new RTCDataSet();
        String sql = "select d.department_name  from m_manual_list mm " +
                "  inner join department d on mm.department_id=d.department_id " +
                " where mm.manual_list_id ="+IDManual+" limit 1";

        ManualRTC.getData(sql);
        while (!ManualRTC.eof()){
            titlebarstr = ManualRTC.fieldByName("department_name").getAsString();

            ManualRTC.next();
        }

        Bitmap imageBitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("image"),
                0,getIntent().getByteArrayExtra("image").length);
        ImageManual.setImageBitmap(imageBitmap);

        setTitle("คู่มือของ"+Departmentname);
        ManualRTC.free();
    }
}
