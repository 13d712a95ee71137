/*
 * Reads every row of m_sys_config in local-code order, turns each into a Contact holding the code,
 * the full name and the logo decoded to a Bitmap, and shows the list in a vertical RecyclerView
 * through ContactAdapterSelect. The query and the decoding run inside onCreate, before the list is
 * attached.
 */
package com.draviren.software.obs_complain.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterSelect;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

/**
 * Lists the places (m_sys_config) to choose from; ContactAdapterSelect stores the chosen one.
 */
public class SelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Called before the first RTCDataSet is built; its return value is not kept.
        AppConfig.Companion.getInstance(this);
        ArrayList<Contact> places = new ArrayList<>();
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select sys_config_localcode, sys_config_local_fullname, sys_config_local_logo from m_sys_config order by sys_config_localcode");
        while (!rtc.eof()) {
            byte[] logo = rtc.fieldByName("sys_config_local_logo").getAsByteArray();
            // A null logo column gives a null image. BitmapFactory also returns null for bytes it
            // cannot decode, so a Contact may carry no picture.
            Bitmap image = logo == null ? null : BitmapFactory.decodeByteArray(logo, 0, logo.length);
            places.add(new Contact(rtc.fieldByName("sys_config_localcode").getAsString(),
                    rtc.fieldByName("sys_config_local_fullname").getAsString(), image));
            rtc.next();
        }
        // Released only after the loop has copied every row into plain Contact objects.
        rtc.free();
        RecyclerView recycler = findViewById(R.id.recyclerSelect);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new ContactAdapterSelect(places, this));
    }
}
