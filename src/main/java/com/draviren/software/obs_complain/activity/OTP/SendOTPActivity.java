package com.draviren.software.obs_complain.activity.OTP;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.LoginActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.security.SecureRandom;

/**
 * Forgotten password: a one-time code goes by SMS to the phone number on file, and with that code
 * a new password is set the way the profile's change-password sets it.
 */
public class SendOTPActivity extends AppCompatActivity {
    private EditText EditPhone, EditOTP, EditNewPassword;
    private String otp;
    private int registerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);
        EditPhone = findViewById(R.id.EditPhone);
        EditOTP = findViewById(R.id.EditOTP);
        EditNewPassword = findViewById(R.id.EditNewPassword);
        findViewById(R.id.SendOTPBtn).setOnClickListener(v -> SendOTP());
        findViewById(R.id.ConfirmBtn).setOnClickListener(v -> ResetPassword());
    }

    private void SendOTP() {
        String phone = EditPhone.getText().toString().trim();
        AppConfig.Companion.getInstance(this);
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select register_id, phone_no from m_register");
        boolean found = !TextUtils.isEmpty(phone) && rtc.locateStringField("phone_no", phone);
        registerID = found ? (int) rtc.fieldByName("register_id").getAsInteger() : 0;
        rtc.free();
        if (!found) {
            EditPhone.setError("ไม่พบเบอร์โทรศัพท์นี้ในระบบ");
            return;
        }
        otp = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        SmsManager.getDefault().sendTextMessage(phone, null, "รหัส OTP ของคุณคือ " + otp, null, null);
        Toast.makeText(this, "ส่งรหัส OTP แล้ว", Toast.LENGTH_SHORT).show();
    }

    private void ResetPassword() {
        String pass = EditNewPassword.getText().toString().trim();
        if (otp == null || !otp.equals(EditOTP.getText().toString().trim())) {
            EditOTP.setError("รหัส OTP ไม่ถูกต้อง");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            EditNewPassword.setError(getString(R.string.error_field_required));
            return;
        }
        AppConfig config = AppConfig.Companion.getInstance(this);
        RTCDataSet CDS = new RTCDataSet();
        CDS.getData("select * from m_register where register_id = " + registerID + " limit 1");
        CDS.edit();
        CDS.fieldByName("pass").setAsString(config.encryptText(pass));
        CDS.post();
        CDS.updateData("m_register");
        CDS.free();
        CDS = new RTCDataSet();
        CDS.getData("select * from m_userlogin where register_id = " + registerID + " and type_login = 0");
        while (!CDS.eof()) {
            CDS.edit();
            CDS.fieldByName("userpass").setAsString(config.encryptText(pass));
            CDS.fieldByName("userpassmd5").setAsString(DataFunction.md5(pass));
            CDS.post();
            CDS.next();
        }
        CDS.updateData("m_userlogin");
        CDS.free();
        Toast.makeText(this, "ตั้งรหัสผ่านใหม่เรียบร้อย", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
