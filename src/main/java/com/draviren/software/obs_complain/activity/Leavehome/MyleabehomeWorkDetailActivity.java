/*
 * Shows one deposit_home_perform entry: the officer's name, its status name, its note and an
 * image. onCreate reads the LeaveHomeWorkID string extra and calls Dorefreshdata, which queries
 * that entry directly from onCreate. If a row comes back, the text views are filled and
 * DoShowImage loads the image. DoShowImage builds a gateway URL from global settings and hands it
 * to Picasso.
 */
package com.draviren.software.obs_complain.activity.Leavehome;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.zenreno.library.RTCDataSet;
import com.zenreno.library.rtcVariable;
import com.squareup.picasso.Picasso;

public class MyleabehomeWorkDetailActivity extends AppCompatActivity {

    private  static TextView txtfullname,txtstatusname,txtnote;
    private static String LeaveHomeWorkID,imageID;
    private static ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myleabehome_work_detail);
        setTitle("การปฏิบัติงาน");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtfullname = findViewById(R.id.txtfullname);
        txtstatusname = findViewById(R.id.txtstatus_name);
        txtnote = findViewById(R.id.txtnote);
        img = findViewById(R.id.imagehomework);
        // The extra is put into the WHERE clause as given.
        LeaveHomeWorkID = getIntent().getStringExtra("LeaveHomeWorkID");

        Dorefreshdata();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    private void Dorefreshdata() {
        RTCDataSet rt = new RTCDataSet();
        try {
            rt.getData("SELECT s.deposit_home_status_name, hp.deposit_home_perform_note,hp.deposit_home_register_id," +
                    "concat_ws( '', p.prename_name, r.first_name, ' ', r.last_name ) AS officer_register " +
                    " FROM deposit_home_perform hp "+
                    " LEFT JOIN deposit_home_status s ON s.deposit_home_status_id = hp.deposit_home_status_id"+
                    " LEFT JOIN m_register r ON r.register_id = hp.officer_id"+
                    " LEFT JOIN prename p ON p.prename_id = r.prename_id "+
                    " WHERE	hp.deposit_home_perform_id ='"+LeaveHomeWorkID+"'");
            // Views are filled only when a row comes back, and only from the first row; free runs
            // in finally, so the dataset is released even if a field read throws.
            if (rt.recordCount() > 0) {
                txtfullname.setText(rt.fieldByName("officer_register").getAsString());
                txtstatusname.setText(rt.fieldByName("deposit_home_status_name").getAsString());
                txtnote.setText(rt.fieldByName("deposit_home_perform_note").getAsString());
                // The image is looked up by the register id of this entry, not by the perform id.
                imageID =rt.fieldByName("deposit_home_register_id").getAsString();
                DoShowImage(imageID, img);
            }
        } finally {
            rt.free();
        }
    }


    public static void DoShowImage(String id,ImageView imgs){
        rtcVariable rv = rtcVariable.INSTANCE;

        String Protocol = "Y".equals(rv.getGlobalMap().get("USE_SSL")) ? "https://" : "http://";
        String Url = Protocol+rv.getGlobalMap().get("RTC_GATEWAY_IP")+":"+rv.getGlobalMap().get("RTC_GATEWAY_PORT")+"/";
        String Parms ="?Action=GetBlobImage&Table=deposit_home_image&Field=image_blob&Criteria=deposit_home_register_id="+id;
        String UrlImage = Url+Parms;
        Log.d("DoShowImage",""+UrlImage);
        Picasso.get().load(UrlImage)
                .placeholder(R.drawable.picture)
                .error(R.drawable.picture)
                .fit().centerInside()
                .into(imgs);
    }
}
