package com.draviren.software.obs_complain.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

/**
 * Edits the phone number (m_register.phone_no) of the logged-in user, then returns to the profile.
 */
public class EditPhoneActivity extends AppCompatActivity {
    private EditText EditPhone;
    private int IDUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        AppConfig.Companion.getInstance(this);
        IDUser = new DataFunction(getApplicationContext()).GetIDUser();
        EditPhone = findViewById(R.id.EditPhone);
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select phone_no from m_register where register_id = " + IDUser);
        EditPhone.setText(rtc.fieldByName("phone_no").getAsString());
        rtc.free();
        findViewById(R.id.SavePhoneBtn).setOnClickListener(v -> SavePhone());
    }

    private void SavePhone() {
        String phone = EditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            EditPhone.setError(getString(R.string.error_field_required));
            return;
        }
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select * from m_register where register_id = " + IDUser + " limit 1");
        rtc.edit();
        rtc.fieldByName("phone_no").setAsString(phone);
        rtc.post();
        rtc.updateData("m_register");
        rtc.free();
        ((Global) getApplication()).SetProfile(null, Global.getImageAcount());
        Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
        finish();
    }
}
