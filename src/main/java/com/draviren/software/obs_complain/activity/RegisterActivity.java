package com.draviren.software.obs_complain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

/**
 * Registers a citizen account (type_login 0) at the chosen place: one m_register and one
 * m_userlogin row, then back to login.
 */
public class RegisterActivity extends AppCompatActivity {
    private EditText EditFirstName, EditLastName, EditPhone, EditEmail, EditUser, EditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        EditFirstName = findViewById(R.id.EditFirstName);
        EditLastName = findViewById(R.id.EditLastName);
        EditPhone = findViewById(R.id.EditPhone);
        EditEmail = findViewById(R.id.EditEmail);
        EditUser = findViewById(R.id.EditUser);
        EditPassword = findViewById(R.id.EditPassword);
        findViewById(R.id.RegisterBtn).setOnClickListener(v -> {
            if (required(EditFirstName) && required(EditLastName) && required(EditPhone)
                    && required(EditUser) && required(EditPassword)) {
                SaveRegister();
                Toast.makeText(this, "สมัครสมาชิกเรียบร้อย", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        });
    }

    private boolean required(EditText edit) {
        if (!TextUtils.isEmpty(edit.getText().toString().trim())) return true;
        edit.setError(getString(R.string.error_field_required));
        edit.requestFocus();
        return false;
    }

    private void SaveRegister() {
        AppConfig config = AppConfig.Companion.getInstance(this);
        String localcode = new DataFunction(getApplicationContext()).GetPlace();
        String password = EditPassword.getText().toString().trim();
        long registerID = config.getSerialNumber("register_id");

        RTCDataSet register = new RTCDataSet();
        register.getData("select * from m_register limit 0");
        register.append();
        register.fieldByName("register_id").setAsInteger(registerID);
        register.fieldByName("first_name").setAsString(EditFirstName.getText().toString().trim());
        register.fieldByName("last_name").setAsString(EditLastName.getText().toString().trim());
        register.fieldByName("phone_no").setAsString(EditPhone.getText().toString().trim());
        register.fieldByName("email").setAsString(EditEmail.getText().toString().trim());
        register.fieldByName("pass").setAsString(config.encryptText(password));
        register.fieldByName("localcode").setAsString(localcode);
        register.post();
        register.updateData("m_register");
        register.free();

        RTCDataSet login = new RTCDataSet();
        login.getData("select * from m_userlogin limit 0");
        login.append();
        login.fieldByName("m_login_id").setAsInteger(config.getSerialNumber("m_login_id"));
        login.fieldByName("username").setAsString(EditUser.getText().toString().trim());
        login.fieldByName("userpass").setAsString(config.encryptText(password));
        login.fieldByName("userpassmd5").setAsString(DataFunction.md5(password));
        login.fieldByName("type_login").setAsInteger(0);
        login.fieldByName("register_id").setAsInteger(registerID);
        login.fieldByName("localcode").setAsString(localcode);
        login.post();
        login.updateData("m_userlogin");
        login.free();
    }
}
