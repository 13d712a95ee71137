/*
 * Runs the login screen and decides at start whether it can be skipped. onCreate reads the saved
 * session (remember flag, user name, place code and user id), and checkLogin uses them to go
 * straight to place selection or the main screen, or to check the stored device token first. The
 * login button runs AsyncTaskRunner, whose background Login queries the user, register and config
 * tables by email or username plus an MD5 of the password and stores the device token on the
 * register row. On the UI thread it then saves the session and place, logo included, and opens the
 * main screen. The static fields carry results from the background step to the UI step.
 */
package com.draviren.software.obs_complain.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.OTP.SendOTPActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.service.FirebaseMessageService;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.io.ByteArrayOutputStream;

public class LoginActivity extends AppCompatActivity {
    /**
     * Each dataset is created just before use and freed by its own code path; UserLoginRTC is
     * filled in Login on a worker thread and then read and freed in onPostExecute on the UI
     * thread.
     */
    private static RTCDataSet UserLoginRTC,SaveRegisterRTC,TokenRTC;
    private static DataFunction data;
    private static String FUserGuid, Txtpass, Localcode, Localname, ImageLogo, Txtuser, FullName, localcode;
    private static Boolean Remember;
    private static int IDUser, FLoginID, FregisterID, TypeLogin;
    private static EditText EditUser, EditPassword;
    private static Button LoginBtn, RegisterBtn;
    private static LinearLayout LinearRegister;
    private static FrameLayout FramShowLogin;
    private DataFunction dconfig;
    private static int RowCount;
    private static Bitmap BitmapImage;
    private static byte[] ByteImage;
    private static String[] nullStrings=null;
    private static Bitmap[] nullBitmaps=null;
    private static int[] nullInts=null;
    private static ImageView ImageLocalcode;
    private static TextView TxtNameLocalcode,TxtForgetpass,TxtUserGuid;
    private static ProgressBar Progresslogin;
    AppConfig config = null ;
    private  String checkEmail="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // permitAll switches off StrictMode thread checks for the main thread, so disk or network
        // work done there is not flagged or penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        config=AppConfig.Companion.getInstance(this);
        dconfig = new DataFunction(config);

        EditUser = findViewById(R.id.EditUser);
        EditPassword = findViewById(R.id.EditPassword);
        LoginBtn = findViewById(R.id.LoginBtn);
        RegisterBtn = findViewById(R.id.Levemyhome);
        TxtNameLocalcode=findViewById(R.id.TxtNameLocalcode);
        ImageLocalcode=findViewById(R.id.ImageLocalcode);
        TxtForgetpass=findViewById(R.id.TxtForgetpass);
        TxtUserGuid=findViewById(R.id.TxtUserGuid);
        Progresslogin=findViewById(R.id.Progresslogin);

        // These session values must be loaded before checkLogin runs, because it branches on
        // Remember, FUserGuid and localcode.
        data = new DataFunction(getApplicationContext());
        Remember = data.GetRemember();
        FUserGuid = data.GetUsername();
        localcode = data.GetPlace();
        IDUser = data.GetIDUser();
        if (localcode.equals("")){
            TxtUserGuid.setText("เลือกสถานที่");
        }else {
            TxtUserGuid.setVisibility(View.GONE);
        }
        // checkLogin may start another activity and call finish, but finish does not return early,
        // so the lines below still run on this instance.
        checkLogin();
        ImageLocalcode.setImageBitmap(BitmapFactory.decodeResource(getApplication().getResources(),R.drawable.logo_spash));
        TxtNameLocalcode.setText(data.GetNamePlace());

        OnclickButton();

    }

    private void OnclickButton() {
        RegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user field is checked; an empty password still goes through and is
                // hashed as an empty string.
                if (dconfig.checknetwork()) {

                    Txtuser = EditUser.getText().toString();
                    if (TextUtils.isEmpty(Txtuser)) {
                        EditUser.setError(getString(R.string.error_field_required));
                        EditUser.requestFocus();
                    }else {
                        // The query and token update in Login run off the UI thread.
                        new AsyncTaskRunner().execute();
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "Connect Fail", Toast.LENGTH_SHORT).show();
                }

            }
        });
        TxtUserGuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest entry stores the name "guide" with remember false and all ids -1;
                // checkLogin matches that name on the next start and skips this screen. With no
                // place chosen it goes to SelectActivity, otherwise to MainActivity and the global
                // news arrays are reset to null.
                if (localcode.isEmpty()) {
                        data.SetSessionData("guide", "", false, -1, -1, -1);
                        Intent intent = new Intent(LoginActivity.this, SelectActivity.class);
                        startActivity(intent);
                        finish();

                }else {
                    data.SetSessionData("guide", "", false, -1, -1, -1);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    ((Global)getApplication()).SetNews(nullStrings, nullStrings, nullInts, nullBitmaps, nullStrings, nullStrings);
                }
            }
        });
        TxtForgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is not finished here, so Back from the OTP screen returns to login.
                Intent intent = new Intent(LoginActivity.this, SendOTPActivity.class);
                startActivity(intent);

            }
        });
    }
    @Override
    public void onBackPressed() {
        showWarningDialog();

    }
    /**
     * Four outcomes: remembered with no place goes to SelectActivity; remembered with a place and
     * a network runs CheckToken; not remembered with user "guide" goes to SelectActivity or
     * MainActivity, depending on whether a place is set; any other case keeps the login form on
     * screen.
     */
    public void checkLogin() {
        if (Remember) {
            if (localcode.isEmpty()){
                startActivity(new Intent(LoginActivity.this, SelectActivity.class));
                finish();
            }
            else{
                if (dconfig.checknetwork()) {
                    CheckToken();
                }
            }
        }else {
            if (!Remember && FUserGuid.equals("guide")) {

                if (localcode.equals("")) {
                    startActivity(new Intent(LoginActivity.this, SelectActivity.class));
                    finish();

                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();

                }
            }
        }
    }
    /**
     * Back shows a confirmation: the yes button closes the dialog and finishes the activity, and
     * the no button only closes the dialog.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dailog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_warning_dialog,findViewById(R.id.layoutDialogContainer));
        builder.setView(view);

        ((TextView) view.findViewById(R.id.textTitle)).setText("แจ้งเตือน");
        ((TextView) view.findViewById(R.id.textMessage)).setText("คุณต้องการออกจากโปรแกรมใช่หรือไม่?");
        ((Button) view.findViewById(R.id.buttonYes)).setText("ออกจากโปรแกรม");
        ((Button) view.findViewById(R.id.buttonNo)).setText("ยกเลิก");
        ((ImageView)view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.danger);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });

        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }
    /**
     * The query returns a row only if this register row still holds the device's current messaging
     * token. With no row the session is overwritten with an empty name, remember false and ids -1,
     * and the user stays on this screen. With a match it goes straight to MainActivity. free runs
     * in finally in either case.
     */
    private  void CheckToken(){
        String sqlf = " select token_id from m_register where register_id = "+IDUser+" and token_id = '"+ FirebaseMessageService.getToken(LoginActivity.this)+"' limit 1 ";
        Log.d("TEST",sqlf);
        TokenRTC  = new RTCDataSet();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                TokenRTC.getData(sqlf);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (TokenRTC.recordCount() == 0){
                        data.SetSessionData("", "", false, -1, -1, -1);
                    }else {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }finally {
                    TokenRTC.free();
                }
            }
        }.execute();
    }

    /**
     * Login only accepts rows with type_login 0, and it reads the register_id and logo from the
     * first row it gets back.
     */
    public void Login() {
        Txtuser = EditUser.getText().toString();
        Txtpass = EditPassword.getText().toString();
        if(isEmailValid(Txtuser)){
            // checkEmail deliberately ends with an open quote that the leading quote of the next
            // literal closes. For user bob the clause becomes " where username = 'bob' and
            // userpassmd5 = '<md5>' and type_login =0 ".
            checkEmail = " where mr.email ='"+Txtuser.trim().replace("'", "''");
            Log.d("FFFFFFFFFFFF","TURE");
        }else {
            // quotes doubled so the user name cannot break out of the SQL literal
            checkEmail = " where username = '"+Txtuser.trim().replace("'", "''");
            Log.d("FFFFFFFFFFFF","false");

        }

        UserLoginRTC = new RTCDataSet();
        UserLoginRTC.getData("select ml.m_login_id,ml.type_login ,ml.username, ml.userpass, mr.first_name  ,mr.last_name ,ml.register_id,ml.localcode,s.*  from m_userlogin ml  inner join m_register mr on ml.register_id= mr.register_id  left join m_sys_config s on ml.localcode=s.sys_config_localcode "
                +checkEmail+"' and userpassmd5 = '"+DataFunction.md5(Txtpass.trim())+"' and type_login =0  ");
        if (UserLoginRTC.recordCount()>0) {
            // The device token is written as part of the background step, before the UI thread
            // sees the result.
            SaveToken((int) UserLoginRTC.fieldByName("register_id").getAsInteger());
            // The logo bytes are decoded and re-encoded as Base64 PNG so they can be kept in the
            // saved session as text.
            if (UserLoginRTC.fieldByName("sys_config_local_logo").getAsByteArray()!=null) {
                ByteImage = UserLoginRTC.fieldByName("sys_config_local_logo").getAsByteArray();
                BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
                ImageLogo = BitMapToString(BitmapImage);
            }
        }
    }
    /**
     * Loads the register row, puts it in edit mode, sets token_id to this device's token, posts
     * the change and writes it back to m_register with updateData. The steps must run in that
     * order, and the dataset is then freed.
     */
    private void SaveToken(int registerID) {
        SaveRegisterRTC = new RTCDataSet();
        String sqlsave = "select * from m_register where register_id = "+registerID;
        SaveRegisterRTC.getData(sqlsave);
        SaveRegisterRTC.edit();
        SaveRegisterRTC.fieldByName("token_id").setAsString(FirebaseMessageService.getToken(LoginActivity.this));
        SaveRegisterRTC.post();
        SaveRegisterRTC.updateData("m_register");
        SaveRegisterRTC.free();
    }

    /**
     * doInBackground swallows every exception, so onPostExecute always runs and decides success
     * only from the record count.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog ;
        @Override
        protected String doInBackground(String... strings) {
            try {
                synchronized (this) {
                    Login();
                }
            } catch (Exception e) {}
            return null;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String s) {
            if (UserLoginRTC.recordCount()>0) {
                // Names are joined with two spaces, so "Ann" and "Lee" give "Ann  Lee".
                FullName = UserLoginRTC.fieldByName("first_name").getAsString() +"  "+ UserLoginRTC.fieldByName("last_name").getAsString();
                FLoginID = (int) UserLoginRTC.fieldByName("m_login_id").getAsInteger();
                FregisterID = (int) UserLoginRTC.fieldByName("register_id").getAsInteger();
                TypeLogin = (int) UserLoginRTC.fieldByName("type_login").getAsInteger();
                Localcode = UserLoginRTC.fieldByName("localcode").getAsString();
                Localname = UserLoginRTC.fieldByName("sys_config_local_fullname").getAsString();
                // The session is saved before MainActivity starts, so the next screen can read it.
                SaveUser();
                Intent nextpage = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(nextpage);
                finish();
            } else {
                Toast.makeText(LoginActivity.this, "Invalid user / password", Toast.LENGTH_SHORT).show();
                // On failure both fields are cleared and focus returns to the user field for a
                // fresh try.
                EditUser.getText().clear();
                EditPassword.getText().clear();
                EditUser.requestFocus();
            }
            // Freed in both branches, after the fields needed on success have been copied into
            // statics.
            UserLoginRTC.free();
        }
    }

    /**
     * Writes the place (code, name, Base64 logo) and then the session with remember true, so
     * checkLogin takes the remembered path on the next start.
     */
    public void SaveUser() {
        DataFunction data = new DataFunction(getApplicationContext());
        data.SetSessionDataPlace(Localcode,Localname,ImageLogo);
        data.SetSessionData(FullName, "",true,FLoginID,FregisterID,TypeLogin);
    }
    private static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * The reverse of BitMapToString: it returns null if the Base64 is invalid (decode throws) or
     * if the bytes are not an image (BitmapFactory returns null).
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    public void SavePlace() {

        if (getIntent().getStringExtra("localcode") != null ) {

            new DataFunction(getApplicationContext());

        }
    }
    public static boolean isEmailValid(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
