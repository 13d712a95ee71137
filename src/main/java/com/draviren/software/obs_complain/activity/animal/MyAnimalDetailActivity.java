/*
 * An Android screen for creating or editing one animal registration record, chosen by the ANIMALID
 * intent extra: "0" starts a new record and any other value loads an existing one. A new record
 * loads the type, status and disease lookup lists on a background task. An existing record loads
 * its register, place, image and ordered lookup lists the same way and fills the form. A photo
 * from the camera or gallery is scaled, JPEG-compressed and kept in bytes. The save menu checks
 * the form, asks for confirmation, then calls SaveData to insert place, register and image rows,
 * or EditData to update them. Fields set by the loaders, spinner listeners and result handlers are
 * the shared state the save methods read.
 */
package com.draviren.software.obs_complain.activity.animal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.MapActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the form state in instance fields. The background loaders write these fields, the UI
 * thread copies them into views, and SaveData or EditData read them back when the user confirms.
 */
public class MyAnimalDetailActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick, matched in onActivityResult; the map screen uses the
     * literal 10 and the camera uses CAMERA_REQUEST.
     */
    protected static final int GALLERY_PICTURE = 1;
    private static final int CAMERA_REQUEST = 0;
    /**
     * Used only as the request code when asking for the camera permission in onCreate.
     */
    private static final int REQUEST_PERMISSION = 2;
    /**
     * Static user id taken from DataFunction.GetIDUser in onCreate; SaveData writes it to both
     * register_id and staff_id.
     */
    private static int IDUser;
    int spinnerLoaded;
    /**
     * The text "0" marks a new record; any other value must parse as a long, because LoadData and
     * EditData put Long.parseLong(AnimalID.trim()) into their queries.
     */
    String AnimalID;
    ImageView ShowImage;
    ImageView AddImage;
    ImageView AddCalendar;
    ImageView GetLocation;
    ImageView GetDeleData;
    Spinner AnimalTypespinner, AnimalStatusspinner, AnimalDiseasespinner;
    /**
     * JPEG bytes of the current photo, from the animal_image row in edit mode or from a camera or
     * gallery result; the save menu refuses to continue while it is null.
     */
    byte[] bytes;
    Bitmap bitmap;
    Button AddBreed;
    EditText etName, etAddpart, etMoo, etRoad, etSoi, etNote, etBirthDay, etBreed, etColor;
    CheckBox sexMen, sexWomen, barrennesscheckBox;
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * localcode comes from the loaded record and picks the address text in LoadData, separate from
     * the user's LocalcodeID.
     */
    String PlaceID,localcode;//animal_place_id
    /**
     * Id drawn for the new register row in SaveData; the image row links to it, and the vaccine
     * link reads it while AnimalID is still "0".
     */
    int FSaveAnimalID;//animal_id
    /**
     * Id of the place row that the new register row points to, either reused from a matching
     * address or newly drawn.
     */
    int FSavePlaceID;//animal_place_id
    /**
     * Id of the image row: set by LoadData for an existing record and used by EditData to find the
     * row to overwrite, or drawn fresh in SaveData.
     */
    int FSaveImageAnimalID;// animal_image_id
    ArrayAdapter<AnimalTypeList> listAnimalType;
    ArrayList<AnimalTypeList> listanimaltype; //animal_type_id
    ArrayAdapter<AnimalStatusList> listAnimalStatus;
    ArrayList<AnimalStatusList> listanimalstatus; //animal_status_id
    ArrayAdapter<AnimalDiseaseList> listAnimalDisease;
    ArrayList<AnimalDiseaseList> listanimaldisease;//animal_disease_id
    /**
     * AnimalBreedID starts as "0" and holds the breed id only until the end of LoadData, where it
     * is replaced by the breed name shown in etBreed; BreedID keeps the numeric id.
     */
    String AnimalTypeID, AnimalStatusID, AnimalDiseaseID, address, AnimalNameType, sAnimalName, sAnimalAddpart, sAnimalMoo, sAnimalRoad, sAnimalSoi, sAnimalColor, sAnimalBreed, sAnimalNote, AnimalBirthDay, AnimalBreedID = "0",selectedImagePath,mCurrentPhotoPath;
    ArrayList<String> items = new ArrayList<>();
    SpinnerDialog spinnerDialog;
    RTCDataSet rtc = null;
    RTCDataSet rtc2 = null;
    RTCDataSet rtc3 = null;
    RTCDataSet rtc4 = null;
    AppConfig config = null;
    private DataFunction data;
    /**
     * Birthday parts with the real (un-shifted) year and a 1-based month; 0 means unset, and
     * SaveData replaces any 0 with today's part.
     */
    int y = 0, m = 0, d = 0;
    TextView tvAddress, tvVaccine;
    /**
     * "0" for both is the unset state: the save menu sends the user to the map while both are "0",
     * and LoadData turns empty stored values into "0".
     */
    String lat = "0", lon = "0";
    String chw, amp, tmb;
    /**
     * 1 matches the sexMen box and 2 the sexWomen box, both when loading and when saving.
     */
    int SexID = 1;
    /**
     * "Y" when the barrenness box is ticked, "N" otherwise, as written by both save methods.
     */
    String barrenness;
    /**
     * Set to 1 when the image button is tapped; EditData rewrites the image row only when this is
     * nonzero.
     */
    int checkCamera = 0;
    SharedPreferences sp;
    /**
     * Breed id written as animal_breed_id by both save methods; it stays "0" until a breed is
     * picked or loaded.
     */
    String BreedID = "0";
    /**
     * User's local code from DataFunction.GetPlace, used for the address text of a new record and
     * to match or create the place row in SaveData.
     */
    private static String LocalcodeID;

    /**
     * Binds views, reads the two intent extras, then starts one of the two loaders; the listeners
     * attached afterwards only act once the user interacts, so they see the loaded data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_animal_detail);
        setTitle("รายละเอียดสัตว์เลี้ยง");
        AnimalTypespinner = findViewById(R.id.spinner5);
        AnimalStatusspinner = findViewById(R.id.spinner3);
        AnimalDiseasespinner = findViewById(R.id.spinner4);
        ShowImage = findViewById(R.id.imageView5);
        AddImage = findViewById(R.id.imageView6);
        AddCalendar = findViewById(R.id.imageView7);
        GetLocation = findViewById(R.id.imageView9);
        etBreed = findViewById(R.id.breed_txt);
        barrennesscheckBox = findViewById(R.id.checkBox3);
        sexMen = findViewById(R.id.checkBox);
        sexWomen = findViewById(R.id.checkBox2);
        tvAddress = findViewById(R.id.textView19);
        tvVaccine = findViewById(R.id.textView22);
        etName = findViewById(R.id.editText8);
        etAddpart = findViewById(R.id.editText2);
        etColor = findViewById(R.id.color_text2);
        etMoo = findViewById(R.id.editText3);
        etSoi = findViewById(R.id.editText4);
        etRoad = findViewById(R.id.editText5);
        etNote = findViewById(R.id.editText7);
        etBirthDay = findViewById(R.id.editText9);
        // The birthday text can only be filled through the date picker, which also sets y, m and
        // d; typed text would never reach the saved value.
        etBirthDay.setEnabled(false);
        AddBreed = findViewById(R.id.button7);
        data = new DataFunction(this.getApplicationContext());
        LocalcodeID = data.GetPlace();
        IDUser = data.GetIDUser();
        config = AppConfig.Companion.getInstance(this);
        Intent getintent = getIntent();
        AnimalID = getintent.getStringExtra("ANIMALID");
        PlaceID = getintent.getStringExtra("PLACEID");
        // New records only need the lookup lists, while existing ones need the full record, so the
        // two branches run different background tasks.
        if (AnimalID.equals("0")) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.execute();
        } else {
            // EditData never writes the house number, moo, road or soi of the place, so these
            // boxes are locked to keep the form showing what is stored.
            etAddpart.setEnabled(false);
            etMoo.setEnabled(false);
            etRoad.setEnabled(false);
            etSoi.setEnabled(false);
            AsyncTaskLoadData runner = new AsyncTaskLoadData();
            runner.execute();
        }
        AddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked as soon as the button is tapped, before any picture is chosen, so
                // EditData will rewrite the image row with whatever bytes hold at save time.
                checkCamera = 1;
                startDialog();
            }
        });
        GetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAnimalDetailActivity.this, MapActivity.class);
                // The current coordinates go to the map as "lat" and "long" extras; both branches
                // start request 10, whose result onActivityResult writes back into lat and lon.
                if (lat != "" && lon != "") {
                    i.putExtra("lat", lat);
                    i.putExtra("long", lon);
                    Log.d("GetLocation", lat + " " + lon);
                    startActivityForResult(i, 10);
                } else {
                    startActivityForResult(i, 10);
                }
            }
        });
        AddCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(MyAnimalDetailActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1. Picking day 15
                                // of month index 2 in 2020 shows day 15, the case 3 month name and
                                // year 2563, while y, m and d become 2020, 3 and 15.
                                etBirthDay.setText(SetDate(dayOfMonth, monthOfYear + 1, year + 543));
                                y = year;
                                m = monthOfYear + 1;
                                d = dayOfMonth;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Ticking one box clears the other, so at most one is checked; clicking the checked box
        // again can leave none, which the save menu rejects.
        sexMen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sexWomen.setChecked(false);
            }
        });
        sexWomen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sexMen.setChecked(false);
            }
        });
        tvVaccine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // Before any save FSaveAnimalID is 0, so AnimalID stays "0" and the user is
                    // told to add the animal first.
                    if (AnimalID.equals("0")) {
                       AnimalID=String.valueOf(FSaveAnimalID);
                        Toast.makeText(getApplicationContext(), "กรุณาเพิ่มข้อมูลสัตว์เลี้ยงก่อน", Toast.LENGTH_LONG).show();

                    } else {
                        // The vaccine screen gets the record id and current type id, and this
                        // screen closes.
                        Intent intent = new Intent(MyAnimalDetailActivity.this, MyAnimalVaccineActivity.class);
                        intent.putExtra("AnimalID", AnimalID);
                        intent.putExtra("AnimalTypeID", AnimalTypeID);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e){

                }

            }
        });
        //ADD BREED
        AddBreed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                items.clear();
                // Type id "1" picks one title word for the breed dialog; every other type gets the
                // other word.
                if (AnimalTypeID.equals("1")) {
                    AnimalNameType = "สุนัข";
                } else {
                    AnimalNameType = "แมว";
                }
                rtc = new RTCDataSet();
                // Breed names are listed for the selected type only, so the dialog depends on
                // AnimalTypeID having been set by the type spinner.
                rtc.getData("select animal_breed_id, animal_breed_name  from animal_breed  where animal_type_id ='" + AnimalTypeID + "'");
                while (!rtc.eof()) {
                    items.add(rtc.fieldByName("animal_breed_name").getAsString());
                    rtc.next();
                }
                rtc.free();
                spinnerDialog = new SpinnerDialog(MyAnimalDetailActivity.this, items, "เลือกสายพันธุ์" + AnimalNameType, "Close");
                spinnerDialog = new SpinnerDialog(MyAnimalDetailActivity.this, items, "เลือกสายพันธุ์" + AnimalNameType, R.style.DialogAnimations_SmileWindow, "Close");
                spinnerDialog.setCancellable(true);
                spinnerDialog.setShowKeyboard(false);
                spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                    @Override
                    public void onClick(String s, int i) {
                        // The picked name is shown, then looked up again to get its id; escapeSql
                        // turns a name like O'Neil into O''Neil so the quoted literal stays
                        // intact.
                        etBreed.setText(s);
                        rtc = new RTCDataSet();
                        rtc.getData("select animal_breed_id from animal_breed  where animal_breed_name ='" + escapeSql(s) + "'");
                        // BreedID is what both save methods write, so a breed pick replaces the
                        // loaded one.
                        BreedID = rtc.fieldByName("animal_breed_id").getAsString();
                    }
                });
                spinnerDialog.showSpinerDialog();
            }
        });
        AnimalTypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting an adapter selects position 0 and fires this listener, so AnimalTypeID
                // is filled even if the user never touches the spinner; in edit mode position 0 is
                // the stored type.
                AnimalTypeID = listAnimalType.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AnimalStatusspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the type spinner: the first item selected when the adapter is
                // set gives the initial AnimalStatusID.
                AnimalStatusID = listAnimalStatus.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        AnimalDiseasespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern again for AnimalDiseaseID, which both save methods parse as a long.
                AnimalDiseaseID = listAnimalDisease.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runtime permission requests exist from API 23 on; earlier versions grant the camera at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            }
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Every options item that reaches here, including the up arrow, returns to the list screen;
     * the save item returns true from its own listener and does not arrive here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Click button <- back default
        startActivity(new Intent(this, MyAnimalListActivity.class));
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_report, menu);
        MenuItem menuSave = menu.findItem(R.id.action_save);
        menuSave.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Checks run in a fixed order: photo, then sex, then house number, then moo, then
                // location, and only the first failing check is reported.
                if (bytes == null) {
                    Toast.makeText(getApplicationContext(), "กรุณาเพิ่มรูปภาพ", Toast.LENGTH_LONG).show();
                } else if (sexWomen.isChecked() || sexMen.isChecked()) {
                    if (etAddpart.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "กรุณากรอกบ้านเลขที่", Toast.LENGTH_LONG).show();
                        etAddpart.requestFocus();
                    } else if (etMoo.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "กรุณาเพิ่มข้อมูลหมู่บ้าน", Toast.LENGTH_LONG).show();
                        etMoo.requestFocus();

                    } else if (lat.equals("0") && lon.equals("0")) {
                        Toast.makeText(getApplicationContext(), "กรุณาระบุตำแหน่งที่อยู่", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(MyAnimalDetailActivity.this, MapActivity.class);
                        startActivityForResult(i, 10);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAnimalDetailActivity.this);
                        alertDialog.setMessage("ต้องการบันทึกข้อมูลใช่หรือไม่?");
                        alertDialog.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The database writes run here on the UI thread, then the list
                                // screen opens; this activity itself is not finished.
                                if (AnimalID.equals("0")) {
                                    SaveData();
                                    Intent intent = new Intent(MyAnimalDetailActivity.this, MyAnimalListActivity.class);
                                    startActivity(intent);
                                } else {
                                    EditData();
                                    Intent intent = new Intent(MyAnimalDetailActivity.this, MyAnimalListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });

                        alertDialog.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "กรุณาระบุเพศ", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loader for a new record: queries run in doInBackground and the adapters are built in
     * onPostExecute on the UI thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                spinnerLoaded = 1;
                setDataSpinner();

            } catch (Exception e) {
                // Any failure while loading becomes the message "Connect Fail", which
                // onPostExecute shows before closing the screen.
                return "Connect Fail";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyAnimalDetailActivity.this, "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            //SPINNER
            listAnimalType = new ArrayAdapter<AnimalTypeList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimaltype);
            listAnimalType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalTypespinner.setAdapter(listAnimalType);
            listAnimalStatus = new ArrayAdapter<AnimalStatusList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimalstatus);
            listAnimalStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalStatusspinner.setAdapter(listAnimalStatus);

            listAnimalDisease = new ArrayAdapter<AnimalDiseaseList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimaldisease);
            listAnimalDisease.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalDiseasespinner.setAdapter(listAnimalDisease);
            // address was filled by setDataSpinner from the user's local code.
            tvAddress.setText(address);
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the three lookup lists in table order, then the address text; it must finish before
     * onPostExecute builds the adapters from these lists.
     */
    private void setDataSpinner() {
        listanimaltype = new ArrayList<>();
        listanimalstatus = new ArrayList<>();
        listanimaldisease = new ArrayList<>();

        //SET DATA SPINNER
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_type");
        while (!rtc.eof()) {
            listanimaltype.add(new AnimalTypeList(rtc.fieldByName("animal_type_id").getAsString(), rtc.fieldByName("animal_type_name").getAsString()));
            rtc.next();
        }
        rtc.free();

        rtc = new RTCDataSet();
        rtc.getData("select * from animal_status");
        while (!rtc.eof()) {
            listanimalstatus.add(new AnimalStatusList(rtc.fieldByName("animal_status_id").getAsString(), rtc.fieldByName("animal_status_name").getAsString()));
            rtc.next();
        }
        rtc.free();

        rtc = new RTCDataSet();
        rtc.getData("select * from animal_disease");
        while (!rtc.eof()) {
            listanimaldisease.add(new AnimalDiseaseList(rtc.fieldByName("animal_disease_id").getAsString(), rtc.fieldByName("animal_disease_name").getAsString()));
            rtc.next();
        }

        rtc.free();

        rtc = new RTCDataSet();
        // The join matches when the three codes joined together are equal on both sides; codes
        // "10", "01" and "02" form "100102" on each side. The label column is aliased as localtion
        // and read under that name.
        rtc.getData("select th.full_name,concat(localtype,th.name) as localtion from m_localcode ml left join thaiaddress th on concat(ml.chwpart,ml.amppart,ml.tmbpart) = concat(th.chwpart,th.amppart,th.tmbpart) where ml.localcode =" + LocalcodeID);
        address = rtc.fieldByName("localtion").getAsString();
        rtc.free();

    }

    /**
     * Loader for an existing record; like AsyncTaskRunner it turns any exception into "Connect
     * Fail".
     */
    private class AsyncTaskLoadData extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                LoadData();

            } catch (Exception e) {
                return "Connect Fail";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyAnimalDetailActivity.this, "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // a half-loaded form would save blanks over the animal, so it closes
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            etName.setText(sAnimalName);
            etColor.setText(sAnimalColor);
             // AnimalBreedID holds the breed name by now, so the breed box shows the name and not
             // the id.
             etBreed.setText(AnimalBreedID);
            etAddpart.setText(sAnimalAddpart);
            etMoo.setText(sAnimalMoo);
            etRoad.setText(sAnimalRoad);
            etSoi.setText(sAnimalSoi);
            etNote.setText(sAnimalNote);
            // y holds the stored year, so it is shifted by 543 only for display; a stored 2019
            // shows as 2562.
            etBirthDay.setText(SetDate(d, m, y + 543));
            tvAddress.setText(address);
            // A sex id other than 1 or 2 leaves both boxes unchecked.
            if (SexID == 1) {
                sexMen.setChecked(true);
            }
            if (SexID == 2) {
                sexWomen.setChecked(true);
            }
            // A null barrenness value throws on equals, the catch swallows it, and the box keeps
            // its default state.
            try {
                if (barrenness.equals("Y")) {
                    barrennesscheckBox.setChecked(true);
                } else {
                    barrennesscheckBox.setChecked(false);
                }
            } catch (Exception e) {

            }


            // A record without an image row leaves bytes null, so nothing is shown and saving
            // stays blocked until a new photo is taken.
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ShowImage.setImageBitmap(bitmap);
            }

            //SPINNER
            listAnimalType = new ArrayAdapter<AnimalTypeList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimaltype);
            listAnimalType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalTypespinner.setAdapter(listAnimalType);
            listAnimalStatus = new ArrayAdapter<AnimalStatusList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimalstatus);
            listAnimalStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalStatusspinner.setAdapter(listAnimalStatus);

            listAnimalDisease = new ArrayAdapter<AnimalDiseaseList>(MyAnimalDetailActivity.this, android.R.layout.simple_spinner_item, listanimaldisease);
            listAnimalDisease.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AnimalDiseasespinner.setAdapter(listAnimalDisease);
            progressDialog.dismiss();

        }
    }

    /**
     * Reads the register row joined with its place, then the address, image, ordered lookup lists
     * and breed name, leaving every result in fields for onPostExecute.
     */
    private void LoadData() {
        listanimaltype = new ArrayList<>();
        listanimalstatus = new ArrayList<>();
        listanimaldisease = new ArrayList<>();

        rtc = new RTCDataSet();
        // A non-numeric AnimalID throws NumberFormatException here, which doInBackground reports
        // as "Connect Fail".
        rtc.getData("select * from animal_register ar left join animal_place ap on ar.animal_place_id = ap.animal_place_id where ar.animal_register_id =" + Long.parseLong(AnimalID.trim()));
        sAnimalName = rtc.fieldByName("animal_register_name").getAsString();
        sAnimalColor = rtc.fieldByName("animal_color").getAsString();
        SexID = (int) rtc.fieldByName("animal_sex_id").getAsInteger();
        barrenness = rtc.fieldByName("animal_register_barrenness").getAsString();
        sAnimalAddpart = rtc.fieldByName("animal_place_addpart").getAsString();
        sAnimalMoo = rtc.fieldByName("animal_place_moo").getAsString();
        sAnimalSoi = rtc.fieldByName("animal_place_soi").getAsString();
        sAnimalRoad = rtc.fieldByName("animal_place_road").getAsString();
        sAnimalNote = rtc.fieldByName("animal_register_note").getAsString();
        localcode = rtc.fieldByName("localcode").getAsString();

        AnimalBirthDay = rtc.fieldByName("birthday").asDateFormatString("yyyy-mm-dd");
        AnimalTypeID = rtc.fieldByName("animal_type_id").getAsString();
        AnimalStatusID = rtc.fieldByName("animal_status_id").getAsString();
        AnimalDiseaseID = rtc.fieldByName("animal_disease_id").getAsString();
        // Both start as the stored breed id; AnimalBreedID is replaced by a display name at the
        // end, while BreedID keeps the id for saving.
        AnimalBreedID=BreedID=rtc.fieldByName("animal_breed_id").getAsString();
        lat =rtc.fieldByName("animal_place_lat").getAsString();
        lon =rtc.fieldByName("animal_place_long").getAsString();
        // Stored empty coordinates count as unset, so the save check will ask for a location.
        if (lat == "") {// have NULL data
            lat = "0";
        }
        if (lon == "") {// have NULL data
            lon = "0";
        }

        rtc.free();
        //วันที่
        String[] mDate = AnimalBirthDay.split("-");
        y = Integer.parseInt(mDate[0]);
        m = Integer.parseInt(mDate[1]);
        d = Integer.parseInt(mDate[2]);

        rtc = new RTCDataSet();
        // Uses the record's own local code, so an animal registered under another code still shows
        // its own address.
        rtc.getData("select th.full_name,concat(localtype,th.name) as localtion from m_localcode ml left join thaiaddress th on concat(ml.chwpart,ml.amppart,ml.tmbpart) = concat(th.chwpart,th.amppart,th.tmbpart) where ml.localcode =" + localcode);
        address = rtc.fieldByName("localtion").getAsString();
        rtc.free();

        //IMAGE
        rtc = new RTCDataSet();
        // Reads the image row of this record; its id lets EditData overwrite the same row.
        rtc.getData("select " +
                "animal_image_id, " +
                "animal_image_blob " +
                "from animal_image " +
                "where animal_register_id = " + Long.parseLong(AnimalID.trim()));
        FSaveImageAnimalID = (int) rtc.fieldByName("animal_image_id").getAsInteger();
        bytes = rtc.fieldByName("animal_image_blob").getAsByteArray();
        rtc.free();
        // SPINNER
        rtc = new RTCDataSet();
        // Two queries, equal then not equal, put the stored type first and all other types after
        // it.
        rtc.getData("select * from animal_type where animal_type_id=" + AnimalTypeID);
        while (!rtc.eof()) {
            listanimaltype.add(new AnimalTypeList(rtc.fieldByName("animal_type_id").getAsString(), rtc.fieldByName("animal_type_name").getAsString()));
            rtc.next();
        }
        rtc.free();
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_type where animal_type_id<>" + AnimalTypeID);
        while (!rtc.eof()) {
            listanimaltype.add(new AnimalTypeList(rtc.fieldByName("animal_type_id").getAsString(), rtc.fieldByName("animal_type_name").getAsString()));
            rtc.next();
        }
        rtc.free();

        rtc = new RTCDataSet();
        // Same two-query ordering for status, keeping the stored status at position 0.
        rtc.getData("select * from animal_status where animal_status_id =" + AnimalStatusID);
        while (!rtc.eof()) {
            listanimalstatus.add(new AnimalStatusList(rtc.fieldByName("animal_status_id").getAsString(), rtc.fieldByName("animal_status_name").getAsString()));
            rtc.next();
        }
        rtc.free();
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_status where animal_status_id <>" + AnimalStatusID);
        while (!rtc.eof()) {
            listanimalstatus.add(new AnimalStatusList(rtc.fieldByName("animal_status_id").getAsString(), rtc.fieldByName("animal_status_name").getAsString()));
            rtc.next();
        }
        rtc.free();

        rtc = new RTCDataSet();
        // Same ordering for disease, keeping the stored disease at position 0.
        rtc.getData("select * from animal_disease where animal_disease_id =" + AnimalDiseaseID);
        while (!rtc.eof()) {
            listanimaldisease.add(new AnimalDiseaseList(rtc.fieldByName("animal_disease_id").getAsString(), rtc.fieldByName("animal_disease_name").getAsString()));
            rtc.next();
        }
        rtc.free();


        rtc = new RTCDataSet();
        rtc.getData("select * from animal_disease where animal_disease_id <>" + AnimalDiseaseID);
        while (!rtc.eof()) {
            listanimaldisease.add(new AnimalDiseaseList(rtc.fieldByName("animal_disease_id").getAsString(), rtc.fieldByName("animal_disease_name").getAsString()));
            rtc.next();
        }
        rtc.free();

        // A breed id of "0" shows a fixed no-breed label, and any other id is replaced by the
        // breed's name.
        if(AnimalBreedID.equals("0")){
            AnimalBreedID = "ไม่มีสายพันธุ์";
        }else{
            rtc= new RTCDataSet();
            rtc.getData("select animal_breed_id, animal_breed_name  from animal_breed   where animal_breed_id ="+AnimalBreedID);
            AnimalBreedID =rtc.fieldByName("animal_breed_name").getAsString();
            rtc.free();
        }


    }

    /**
     * Offers two sources: the positive button opens the gallery picker, the negative one starts
     * the camera flow.
     */
    private void startDialog() {
        android.app.AlertDialog.Builder myAlertDialog = new android.app.AlertDialog.Builder(this);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent pictureActionIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(
                                pictureActionIntent,
                                GALLERY_PICTURE);

                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dispatchTakePictureIntent();
                    }
                });
        myAlertDialog.show();
    }

    /**
     * Starts the camera only when an app can handle the capture intent and the target file exists;
     * otherwise nothing opens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
// Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
// Error occurred while creating the File
            }
// Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes the photo through a content URI; the authority
                // "obs.fileprovider" must match a FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this, "obs.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }

    }
    /**
     * createTempFile adds a unique part between the prefix and ".jpg", so repeated captures in the
     * same second do not collide. The path kept in mCurrentPhotoPath is what onActivityResult
     * reads back.
     */
    private File createImageFile() throws IOException {
// Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
// this way the image is saved it a private folder of the application
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
// Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds "day month-name year" with the year printed as given. SetDate(7, 4, 2562) gives 7,
     * the case 4 month name and 2562; a month outside 1 to 12 gives an empty string.
     */
    private String SetDate(int day, int month, int year) {
        String Date = "";
        Log.d("SetDate", String.valueOf(year));
        switch (month) {
            case 1:
                Date = day + " " + "มกราคม" + " " + year;
                break;
            case 2:
                Date = day + " " + "กุมภาพันธ์" + " " + year;
                break;
            case 3:
                Date = day + " " + "มีนาคม" + " " + year;
                break;
            case 4:
                Date = day + " " + "เมษายน" + " " + year;
                break;
            case 5:
                Date = day + " " + "พฤษภาคม" + " " + year;
                break;
            case 6:
                Date = day + " " + "มิถุนายน" + " " + year;
                break;
            case 7:
                Date = day + " " + "กรกฎาคม" + " " + year;
                break;
            case 8:
                Date = day + " " + "สิงหาคม" + " " + year;
                break;
            case 9:
                Date = day + " " + "กันยายน" + " " + year;
                break;
            case 10:
                Date = day + " " + "ตุลาคม" + " " + year;
                break;
            case 11:
                Date = day + " " + "พฤศจิกายน" + " " + year;
                break;
            case 12:
                Date = day + " " + "ธันวาคม" + " " + year;
                break;
            default:
                Date = "";
                break;
        }

        return Date;
    }

    /**
     * Handles three results: request 10 from the map, the camera request and the gallery pick.
     * bitmap and selectedImagePath are cleared on every result, including the map's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;
        selectedImagePath = null;
        // The map result only replaces the coordinates; lat and lon take whatever the extras hold.
        if (resultCode == RESULT_OK && requestCode == 10) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("long");
        } else if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {

                // The file name is the text after the last "/", and splitting the path on that
                // name leaves the folder. "/a/b/JPEG_x_1.jpg" gives "JPEG_x_1.jpg" and "/a/b/",
                // then the folder listing is searched for that name.
                String[] arrOfStr = mCurrentPhotoPath.split("/");
                String FileName = arrOfStr[arrOfStr.length - 1];
                String FilePath = mCurrentPhotoPath.split(FileName)[0];
                File imgFile = new File(FilePath);
                File list[] = imgFile.listFiles();

                for (int i = 0; i < list.length; i++) {
                    if (list[i].getName().equals(FileName)) {
                        imgFile = list[i];
                        break;
                    }
                }

                if (imgFile.exists()) {
                    try {
                        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        // k is the integer number of thousands in the longer side. A 4000x3000
                        // photo gives k 4 and becomes 1000x750; a 1999-wide one gives k 1 and
                        // keeps its size; sides under 1000 give k 0 and a same-size copy.
                        int k = 0;
                        // A square image uses its width, which equals its height, so both branches
                        // agree.
                        if ((bitmap.getWidth() > bitmap.getHeight()) || (bitmap.getWidth() == bitmap.getHeight())) {
                            k = bitmap.getWidth() / 1000;
                        } else {
                            k = bitmap.getHeight() / 1000;
                        }

                        if (k != 0) {
                            int outHeight = bitmap.getHeight() / k;
                            int outWidth = bitmap.getWidth() / k;
                            bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        }

                        // Reads the EXIF orientation from the original file and rotates the scaled
                        // bitmap; values other than 90, 180 or 270 leave the angle at 0.
                        int angle = 0;
                        ExifInterface exif;
                        try {
                            exif = new ExifInterface(imgFile.getAbsolutePath());
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    angle = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    angle = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    angle = 270;
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Matrix mat = new Matrix();
                        mat.postRotate(angle);

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                mat, true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Quality 40 JPEG; these bytes are what SaveData and EditData write as
                        // both blob and thumb.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                        bos.flush();
                        bos.close();
                        bytes = bos.toByteArray();
                        ShowImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                }

            } else if (requestCode == GALLERY_PICTURE) {
                // A null intent means no image came back; otherwise the DATA column gives a file
                // path that is kept in selectedImagePath.
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int column_index = cursor.getColumnIndex(projection[0]);
                    selectedImagePath = cursor.getString(column_index);
                    cursor.close();

                    try {
                        // If the bitmap cannot be read the method returns early, so bytes and the
                        // shown image keep their previous values.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Same thousands scaling as the camera branch, with no EXIF rotation on this
                    // path.
                    int k = 0;
                    if ((bitmap.getWidth() > bitmap.getHeight())) {
                        k = bitmap.getWidth() / 1000;
                    } else {
                        k = bitmap.getHeight() / 1000;
                    }

                    if (k != 0) {
                        int outHeight = bitmap.getHeight() / k;
                        int outWidth = bitmap.getWidth() / k;
                        bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    }

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                    bytes = bos.toByteArray();
                    ShowImage.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // A null value stays null, and the caller then builds a query with the text null between
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and single quotes doubled, so a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Writes three rows in a fixed order: the place first, because the register row needs
     * FSavePlaceID, then the register row, because the image row needs FSaveAnimalID, then the
     * image.
     */
    private void SaveData() {
        String time_cur = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] separated = time_cur.split("\\s+");

        String date = separated[0];//date
        String Time = separated[1];// time
        String[] SplitDate = date.split("-");
        String[] SplitTime = Time.split(":");

        long year = Long.parseLong(SplitDate[0]);
        long month = Long.parseLong(SplitDate[1]);
        long day = Long.parseLong(SplitDate[2]);
        long hour = Long.parseLong(SplitTime[0]);
        long minute = Long.parseLong(SplitTime[1]);
        long second = Long.parseLong(SplitTime[2]);

        // Each unset birthday part takes today's value, so an animal saved without a picked date
        // gets today as its birthday.
        if (y == 0) {
            y = (int) year;
        }
        if (m == 0) {
            m = (int) month;
        }
        if (d == 0) {
            d = (int) day;
        }

        // A moo that is not a number is stored and matched as 0.
        int moo = 0;
        try {
            moo = Integer.parseInt(etMoo.getText().toString().trim());
        } catch (Exception e) {

        }
        // Save animal_place
        rtc = new RTCDataSet();
        // An existing place is matched on house number, moo and the user's local code; road and
        // soi play no part in the match.
        rtc.getData("select " +
                "animal_place_id " +
                "from animal_place " +
                "where animal_place_addpart ='" + escapeSql(etAddpart.getText().toString().trim()) + "' " +
                "and  " +
                "animal_place_moo =" + moo + " " +
                "and localcode =" + LocalcodeID);
        // No match means a new place row, whose province, district and subdistrict codes come from
        // the user's m_localcode row.
        if (rtc.recordCount() == 0) {
            rtc2 = new RTCDataSet();
            rtc2.getData("select chwpart, amppart, tmbpart from m_localcode where localcode =" + LocalcodeID);
            chw = rtc2.fieldByName("chwpart").getAsString();
            amp = rtc2.fieldByName("amppart").getAsString();
            tmb = rtc2.fieldByName("tmbpart").getAsString();
            rtc2.free();

            rtc3 = new RTCDataSet();

            // The one-row select gives a dataset with the table's columns, which append then
            // extends with a new row.
            rtc3.getData("select * from animal_place limit 1");
            // Draws serial numbers until one is not already used as an animal_place_id, since the
            // loop repeats while the count equals 1.
            do {
                FSavePlaceID = (int) config.getSerialNumber("animal_place_id");
                rtc4 = new RTCDataSet();
                rtc4.getData("select count(*) as cc from animal_place where animal_place_id =" + FSavePlaceID);
            } while (rtc4.fieldByName("cc").getAsInteger() == 1);


            rtc3.append();
            rtc3.fieldByName("animal_place_id").setAsInteger(FSavePlaceID);// animal_place_id
            rtc3.fieldByName("animal_place_name").setAsString("");
            rtc3.fieldByName("animal_place_addpart").setAsString(etAddpart.getText().toString().trim());
            rtc3.fieldByName("animal_place_moo").setAsInteger(moo);
            rtc3.fieldByName("animal_place_soi").setAsString(etSoi.getText().toString().trim());
            rtc3.fieldByName("animal_place_road").setAsString(etRoad.getText().toString().trim());
            rtc3.fieldByName("tmbpart").setAsString(tmb);
            rtc3.fieldByName("amppart").setAsString(amp);
            rtc3.fieldByName("chwpart").setAsString(chw);
            rtc3.fieldByName("animal_place_list_id").setAsString("1");
            rtc3.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
            rtc3.fieldByName("animal_place_lat").setAsString(lat);
            rtc3.fieldByName("animal_place_long").setAsString(lon);
            rtc3.fieldByName("localcode").setAsString(LocalcodeID);
            rtc3.fieldByName("officer_id").setAsInteger(0);//officer_id == 0
            rtc3.post();
            rtc3.updateData("animal_place");
            rtc3.free();
            rtc4.free();
        } else {
            // A matched place is reused as it is; its coordinates are not updated with the current
            // lat and lon.
            FSavePlaceID = (int) rtc.fieldByName("animal_place_id").getAsInteger();
        }
        rtc.free();
        //SEX
        if (sexMen.isChecked()) {
            SexID = 1;
        }
        if (sexWomen.isChecked()) {
            SexID = 2;
        }
        if (barrennesscheckBox.isChecked()) {
            barrenness = "Y";
        } else {
            barrenness = "N";
        }

        // Save animal_register
        rtc3 = new RTCDataSet();
        rtc3.getData("select * from animal_register limit 1");
        // Same draw-until-unused loop as for the place id, checked against animal_register.
        do {
            FSaveAnimalID = (int) config.getSerialNumber("animal_register_id");
            rtc4 = new RTCDataSet();
            rtc4.getData("select count(*) as cc from animal_register where animal_register_id =" + FSaveAnimalID);
        } while (rtc4.fieldByName("cc").getAsInteger() == 1);

        rtc3.append();
        rtc3.fieldByName("animal_register_id").setAsInteger(FSaveAnimalID);// animal_register_id
        rtc3.fieldByName("animal_register_name").setAsString(etName.getText().toString().trim());
        // This local config comes from the same getInstance call as the field and shadows it for
        // the rest of the method.
        AppConfig config = AppConfig.Companion.getInstance(this);
        rtc3.fieldByName("animal_register_date").setAsDate(config.getServerDateTime());
        rtc3.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
        rtc3.fieldByName("animal_register_note").setAsString(etNote.getText().toString().trim());

        // The birthday text is parsed with yyyy-MM-dd; if parsing fails the row is posted without
        // a birthday.
        String birthday_S = y + "-" + DataFunction.addzero(String.valueOf(m), 2) + "-" + DataFunction.addzero(String.valueOf(d), 2);
        Log.d("birthday_S ", birthday_S);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = simpleDateFormat.parse(birthday_S);
            rtc3.fieldByName("birthday").setAsDate(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rtc3.fieldByName("register_id").setAsInteger(IDUser);
        rtc3.fieldByName("animal_place_id").setAsInteger(FSavePlaceID);
        rtc3.fieldByName("animal_type_id").setAsInteger(Long.parseLong(AnimalTypeID));
        rtc3.fieldByName("animal_status_id").setAsInteger(Long.parseLong(AnimalStatusID));
        rtc3.fieldByName("animal_disease_id").setAsInteger(Long.parseLong(AnimalDiseaseID));
        rtc3.fieldByName("animal_sex_id").setAsInteger(SexID);
        rtc3.fieldByName("animal_register_barrenness").setAsString(barrenness);
        rtc3.fieldByName("animal_color").setAsString(etColor.getText().toString().trim());
        rtc3.fieldByName("staff_id").setAsInteger(IDUser);
        // BreedID is "0" unless a breed was picked, so unbred animals are stored with breed id 0.
        rtc3.fieldByName("animal_breed_id").setAsInteger(Long.parseLong(BreedID));
        rtc3.post();
        rtc3.updateData("animal_register");
        rtc3.free();
        rtc4.free();

        // The image row links to the register id drawn above and stores the same bytes as both
        // blob and thumb.
        rtc3 = new RTCDataSet();
        rtc3.getData("select * from animal_image limit 1");
        do {
            FSaveImageAnimalID = (int) config.getSerialNumber("animal_image_id");
            rtc4 = new RTCDataSet();
            rtc4.getData("select count(*) as cc from animal_image where animal_image_id =" + FSaveImageAnimalID);
        } while (rtc4.fieldByName("cc").getAsInteger() == 1);

        rtc3.append();
        rtc3.fieldByName("animal_image_id").setAsInteger(FSaveImageAnimalID);
        rtc3.fieldByName("animal_image_blob").setAsByteArray(bytes);
        rtc3.fieldByName("animal_image_thumb").setAsByteArray(bytes);
        rtc3.fieldByName("animal_image_date").setAsDate(config.getServerDateTime());
        rtc3.fieldByName("animal_register_id").setAsInteger(FSaveAnimalID);
        rtc3.post();
        rtc3.updateData("animal_image");
        rtc3.free();
        rtc4.free();
        Toast.makeText(this, "บันทึกข้อมูลเรียบร้อยแล้ว", Toast.LENGTH_SHORT).show();

    }

    /**
     * Updates the register row, the image row only when the image button was tapped, and the place
     * coordinates. The house number, moo, road and soi are never written here, which is why
     * onCreate locks those boxes.
     */
    private void EditData() {
        String time_cur = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] separated = time_cur.split("\\s+");

        String date = separated[0];//date
        String Time = separated[1];// time
        String[] SplitDate = date.split("-");
        String[] SplitTime = Time.split(":");
        long year = Long.parseLong(SplitDate[0]);
        long month = Long.parseLong(SplitDate[1]);
        long day = Long.parseLong(SplitDate[2]);
        long hour = Long.parseLong(SplitTime[0]);
        long minute = Long.parseLong(SplitTime[1]);
        long second = Long.parseLong(SplitTime[2]);
        //SEX
        if (sexMen.isChecked()) {
            SexID = 1;
        }
        if (sexWomen.isChecked()) {
            SexID = 2;
        }
        if (barrennesscheckBox.isChecked()) {
            barrenness = "Y";
        } else {
            barrenness = "N";
        }
        // Edit animal_register
        rtc3 = new RTCDataSet();
        // Edits follow one pattern: select the row, call edit, set the fields, post, then
        // updateData with the table name.
        rtc3.getData("select * from animal_register where animal_register_id =" + Long.parseLong(AnimalID.trim()));
        rtc3.edit();
        rtc3.fieldByName("animal_register_name").setAsString(etName.getText().toString().trim());
        rtc3.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
        rtc3.fieldByName("animal_register_note").setAsString(etNote.getText().toString().trim());
        // y, m and d come from LoadData or the picker and are never 0 here, so no today default is
        // applied.
        String birthday_S = y + "-" + DataFunction.addzero(String.valueOf(m), 2) + "-" + DataFunction.addzero(String.valueOf(d), 2);
        Log.d("birthday_S ", birthday_S);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = simpleDateFormat.parse(birthday_S);
            rtc3.fieldByName("birthday").setAsDate(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rtc3.fieldByName("animal_type_id").setAsInteger(Long.parseLong(AnimalTypeID));
        rtc3.fieldByName("animal_status_id").setAsInteger(Long.parseLong(AnimalStatusID));
        rtc3.fieldByName("animal_disease_id").setAsInteger(Long.parseLong(AnimalDiseaseID));
        rtc3.fieldByName("animal_sex_id").setAsInteger(SexID);
        rtc3.fieldByName("animal_register_barrenness").setAsString(barrenness);
        rtc3.fieldByName("animal_color").setAsString(etColor.getText().toString().trim());
        rtc3.fieldByName("animal_breed_id").setAsInteger(Long.parseLong(BreedID));
        rtc3.post();
        rtc3.updateData("animal_register");
        rtc3.free();

        // Edit animal_image
        if (checkCamera != 0) {
            rtc3 = new RTCDataSet();
            rtc3.getData("select * from animal_image where animal_image_id =" + FSaveImageAnimalID);
            rtc3.edit();
            rtc3.fieldByName("animal_image_blob").setAsByteArray(bytes);
            rtc3.fieldByName("animal_image_thumb").setAsByteArray(bytes);
            rtc3.fieldByName("animal_image_date").setAsDate(config.getServerDateTime());
            rtc3.post();
            rtc3.updateData("animal_image");
            rtc3.free();
        }
        // Any failure while updating the place is ignored, and the register and image changes
        // already written stay in place.
        try {
            //-------------Edit animal_place---------------
            if (lat != "" && lon != "") {
                rtc3 = new RTCDataSet();
                // The join exposes the place columns on the register row, and
                // updateData("animal_place") writes the changed coordinates to the place table.
                rtc3.getData("select * from animal_register ar  left join animal_place ap on ap.animal_place_id=ar.animal_place_id  where ar.animal_register_id =" + Long.parseLong(AnimalID.trim()));
                String LatPlace = rtc3.fieldByName("animal_place_lat").getAsString();
                String LongPlace = rtc3.fieldByName("animal_place_long").getAsString();
                if (LatPlace!="" && LongPlace!="") {
                    rtc3.edit();
                    rtc3.fieldByName("animal_place_lat").setAsString(lat);
                    rtc3.fieldByName("animal_place_long").setAsString(lon);
                    rtc3.fieldByName("lastupdate");
                    rtc3.post();
                    rtc3.updateData("animal_place");
                    rtc3.free();
                }
            }
        }catch (Exception e){

        }




    }

    private void DeleteData() {
    }

    /**
     * Id and name pair for a spinner entry; toString returns the name because ArrayAdapter
     * displays each item's toString.
     */
    private class AnimalTypeList {

        private String id;
        private String name;

        public AnimalTypeList() {
        }

        public AnimalTypeList(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }

    /**
     * Same id and name shape as AnimalTypeList, used for the status spinner, where getId gives
     * AnimalStatusID.
     */
    private class AnimalStatusList {

        private String id;
        private String name;

        public AnimalStatusList() {
        }

        public AnimalStatusList(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }

    /**
     * Same shape again for the disease spinner, where getId gives AnimalDiseaseID.
     */
    private class AnimalDiseaseList {

        private String id;
        private String name;

        public AnimalDiseaseList() {
        }

        public AnimalDiseaseList(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }


}
