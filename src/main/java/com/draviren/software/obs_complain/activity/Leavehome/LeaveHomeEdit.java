package com.draviren.software.obs_complain.activity.Leavehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenreno.library.RTCDataSet;

public class LeaveHomeEdit extends LeaveHomeSave {
    private int Status_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Status_ID = getIntent().getIntExtra("Status_ID", 0);
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select * from deposit_home_register mr left join deposit_home_status ms on mr.deposit_home_status_id = ms.deposit_home_status_id where mr.deposit_home_register_id = " + ID);
        if (rtc.recordCount() > 0) {
            TxtStatus.setText(rtc.fieldByName("deposit_home_status_name").getAsString());
            EditAddpart.setText(rtc.fieldByName("addpart").getAsString());
            EditMoo.setText(rtc.fieldByName("moo").getAsString());
            SetDate(TxtDateBegin, rtc.fieldByName("date_begin").getAsDate());
            SetDate(TxtDateEnd, rtc.fieldByName("date_end").getAsDate());
        }
        rtc.free();
        MyleabehomeWorkDetailActivity.DoShowImage(String.valueOf(ID), ImageHome);

        boolean editable = Status_ID == 1;
        EditAddpart.setEnabled(editable);
        EditMoo.setEnabled(editable);
        TxtDateBegin.setEnabled(editable);
        TxtDateEnd.setEnabled(editable);
        ImageHome.setEnabled(editable);
        BtnWork.setVisibility(View.VISIBLE);
        BtnWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaveHomeEdit.this, MyleavehomeWorkListActivity.class);
                intent.putExtra("leavehomeWorklistID", ID);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return Status_ID == 1 ? super.onCreateOptionsMenu(menu) : true;
    }
}
