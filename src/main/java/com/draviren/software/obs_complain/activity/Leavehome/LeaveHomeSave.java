package com.draviren.software.obs_complain.activity.Leavehome;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

public class LeaveHomeSave extends AppCompatActivity {
    protected static final int GALLERY_PICTURE = 1;
    protected static final int CAMERA_REQUEST = 0;
    protected int ID;
    protected EditText EditAddpart, EditMoo;
    protected TextView TxtDateBegin, TxtDateEnd, TxtStatus;
    protected ImageView ImageHome;
    protected Button BtnWork;
    protected Date DateBegin, DateEnd;
    protected byte[] bytes;
    protected DataFunction data;
    protected AppConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_home_save);
        setTitle("ฝากบ้าน");
        EditAddpart = findViewById(R.id.EditAddpart);
        EditMoo = findViewById(R.id.EditMoo);
        TxtDateBegin = findViewById(R.id.TxtDateBegin);
        TxtDateEnd = findViewById(R.id.TxtDateEnd);
        TxtStatus = findViewById(R.id.TxtStatus);
        ImageHome = findViewById(R.id.ImageHome);
        BtnWork = findViewById(R.id.BtnWork);
        data = new DataFunction(getApplicationContext());
        config = AppConfig.Companion.getInstance(this);
        ID = getIntent().getIntExtra("ID", 0);

        TxtDateBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickDate(TxtDateBegin);
            }
        });
        TxtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickDate(TxtDateEnd);
            }
        });
        ImageHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"ถ่ายรูป", "เลือกภาพจากคลัง"};
                new AlertDialog.Builder(LeaveHomeSave.this).setItems(items, (dialog, item) -> {
                    if (item == 0) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                    } else {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICTURE);
                    }
                }).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void PickDate(final TextView view) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar set = Calendar.getInstance();
                set.clear();
                set.set(year, month, day);
                SetDate(view, set.getTime());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    protected void SetDate(TextView view, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        view.setText(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + (c.get(Calendar.YEAR) + 543));
        if (view == TxtDateBegin) {
            DateBegin = date;
        } else {
            DateEnd = date;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (EditAddpart.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "กรุณากรอกบ้านเลขที่", Toast.LENGTH_LONG).show();
                EditAddpart.requestFocus();
            } else if (DateBegin == null || DateEnd == null) {
                Toast.makeText(getApplicationContext(), "กรุณาเลือกวันที่ฝากบ้าน", Toast.LENGTH_LONG).show();
            } else {
                SaveData();
                Toast.makeText(getApplicationContext(), "บันทึกข้อมูลเรียบร้อยแล้ว", Toast.LENGTH_SHORT).show();
                finish();
            }
            return true;
        }
        finish();
        return true;
    }

    private void SaveData() {
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData("select * from deposit_home_register where deposit_home_register_id = " + ID);
        if (ID == 0) {
            ID = (int) config.getSerialNumberChkExists("deposit_home_register_id", "deposit_home_register", "deposit_home_register_id");
            Date now = config.getServerDateTime();
            rtc.append();
            rtc.fieldByName("deposit_home_register_id").setAsInteger(ID);
            rtc.fieldByName("register_id").setAsInteger(data.GetIDUser());
            rtc.fieldByName("localcode").setAsString(data.GetPlace());
            rtc.fieldByName("deposit_home_status_id").setAsInteger(1);
            rtc.fieldByName("deposit_home_register_date").setAsDate(now);
            rtc.fieldByName("deposit_home_register_time").setAsDate(now);
        } else {
            rtc.edit();
        }
        rtc.fieldByName("addpart").setAsString(EditAddpart.getText().toString().trim());
        rtc.fieldByName("moo").setAsString(EditMoo.getText().toString().trim());
        rtc.fieldByName("date_begin").setAsDate(DateBegin);
        rtc.fieldByName("date_end").setAsDate(DateEnd);
        rtc.post();
        rtc.updateData("deposit_home_register");
        rtc.free();

        if (bytes != null) {
            rtc = new RTCDataSet();
            rtc.getData("select * from deposit_home_image where deposit_home_register_id = " + ID);
            if (rtc.recordCount() == 0) {
                rtc.append();
                rtc.fieldByName("deposit_home_image_id").setAsInteger(config.getSerialNumberChkExists("deposit_home_image_id", "deposit_home_image", "deposit_home_image_id"));
                rtc.fieldByName("deposit_home_register_id").setAsInteger(ID);
            } else {
                rtc.edit();
            }
            rtc.fieldByName("image_blob").setAsByteArray(bytes);
            rtc.post();
            rtc.updateData("deposit_home_image");
            rtc.free();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == GALLERY_PICTURE) {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } else if (requestCode == CAMERA_REQUEST) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            bytes = bos.toByteArray();
            ImageHome.setImageBitmap(bitmap);
        }
    }
}
