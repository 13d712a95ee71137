/*
 * Lets the user add a vaccination record for an animal or edit an existing one by choosing a
 * vaccine, a place and a date. onCreate picks the mode from the "VICCINEID" extra. Without it, a
 * background task loads the vaccines of the animal's type. With it, another task loads the stored
 * record and puts its vaccine first in the list. The picked or loaded date lives in the shared y,
 * m and d fields, and SaveData and EditData fill any part still at zero with today's value. Both
 * save paths confirm with a dialog, write through an RTCDataSet, then open MyAnimalVaccineActivity
 * for the animal and close this screen.
 */
package com.draviren.software.obs_complain.activity.animal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.AnimalViccineData;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccineDetailNewActivity extends AppCompatActivity {

    EditText mEditText,etVaccineDate;
    /**
     * Picked or loaded date as Gregorian year, 1-based month and day. A value of 0 means not
     * chosen yet, and SaveData or EditData then substitute today's value for that part.
     */
    int y=0,m=0,d=0;
    Spinner VaccineType;
    /**
     * VaccineHistoryID is null for a new record and holds the history row's id when editing; every
     * save branch checks it to choose between SaveData and EditData.
     */
    String CurrentVaccineID,VaccinePlace,VaccineDate,AnimalType,AnimalID,SelectedVaccineID,VaccineHistoryID,SVaccineName,SVaccineDate,SVaccinePlace,SmEditText;

    String[] place_spinner = new String[]{
            "India",
            "USA",
            "China",
            "Japan",
            "Other"
    };

    ArrayList<VaccineList> vaccine;
    /**
     * mYear, mMonth and mDay are set to today's date each time the picker opens, so it starts on
     * today rather than on the previous pick.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * rtc serves the lookups and list queries; rtc3 holds the row being appended or edited, and
     * rtc4 holds the id-collision check in SaveData.
     */
    RTCDataSet rtc = null;
    RTCDataSet rtc3=null;
    RTCDataSet rtc4=null;

    /**
     * Register id read back from the history row, then copied into AnimalID as text.
     */
    int NewAnimalID;
/**
 * Spinner item pairing a vaccine id with its name. toString returns the name, so the ArrayAdapter
 * shows names and getSelectedItem().toString() hands the name, not the id, to SaveData and
 * EditData.
 */
private class VaccineList {

    private String id;
    private String name;

    public VaccineList() {

    }

    public VaccineList(String id, String name) {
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

    ArrayAdapter<VaccineList> VaccineAdapter;
    ImageView AddCalendar;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    public Date date_vacc;

    /**
     * Backs the placeholder adapter that OptionList installs before a load task finishes.
     */
    private ArrayList<String> emptyVaccineNames= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_detail_new);
        this.setTitle("ข้อมูลการฉีดวัคซีน");
        mEditText = findViewById(R.id.breed_txt);
        VaccineType = findViewById(R.id.spinner1);
        etVaccineDate = findViewById(R.id.editText11);

        AnimalType = getIntent().getStringExtra("AnimalTypeID");
        AnimalID = getIntent().getStringExtra("AnimalID");
        VaccineHistoryID=getIntent().getStringExtra("VICCINEID");

        // The extra is absent for a new record, so only the vaccines of the animal type are
        // loaded; otherwise the stored record is loaded as well.
        if (VaccineHistoryID == null){

            AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
            asyncTaskRunner.execute();
        }else {

            AsyncTaskLoadData asyncTaskLoadData = new AsyncTaskLoadData();
            asyncTaskLoadData.execute();
        }


        etVaccineDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar myCalendar = Calendar.getInstance();
                mYear = myCalendar.get(Calendar.YEAR);
                mMonth = myCalendar.get(Calendar.MONTH);
                mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(VaccineDetailNewActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // monthOfYear arrives 0-based, and the += inside the argument makes both
                        // SetDate and m 1-based. Picking 5 March 2024 gives monthOfYear 2, the
                        // call SetDate(5, 3, 2024) and m = 3.
                        etVaccineDate.setText(SetDate(dayOfMonth,monthOfYear+=1,year));
                        y = year;
                        m = monthOfYear;
                        d = dayOfMonth;
                                }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        // Each task's onPostExecute is posted to the main thread and cannot run until onCreate
        // returns, so this empty adapter is always replaced by the loaded list afterwards.
        OptionList();


        VaccineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                VaccineList selected = VaccineAdapter.getItem(position);
                // Holds the selected vaccine's id.
                SelectedVaccineID = selected.getId();
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Handles items the save listener does not consume, such as the Up button. With both date and
     * place empty it just opens the list; otherwise it asks whether to save first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
                if (etVaccineDate.getText().toString().equals("")&& mEditText.getText().toString().equals("")){

                    // No finish() follows here, so this screen stays on the back stack under the
                    // list.
                    Intent intent2 = new Intent(this, MyAnimalVaccineActivity.class);
                    intent2.putExtra("AnimalID",AnimalID);
                    intent2.putExtra("AnimalTypeID",AnimalType);
                    startActivity(intent2);
                }else{

                // A new record has no history row yet, so it keeps the AnimalID it was opened with.
                if (VaccineHistoryID != null) {
                    rtc = new RTCDataSet();
                    // The id passes through sqlId, so a non-numeric extra throws
                    // NumberFormatException before the query is built.
                    rtc.getData(" select vh.animal_register_id from animal_register re  left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id " +
                            " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id " +
                            " where vh.animal_vaccine_history_id =" + sqlId(VaccineHistoryID));
                    // AnimalID is replaced so that both dialog buttons pass the record's own
                    // animal to the list screen.
                    NewAnimalID = (int) rtc.fieldByName("animal_register_id").getAsInteger();
                    AnimalID = Integer.toString(NewAnimalID);
                    rtc.free();
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("ต้องการบันทึกข้อมูลใช่หรือไม่?");
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Same branching as the save menu item: a null history id inserts a row,
                        // otherwise the row is updated.
                        if(VaccineHistoryID==null) {

                            SaveData(VaccineType.getSelectedItem().toString().trim());


                        }else {


                            EditData(VaccineType.getSelectedItem().toString().trim());


                        }
                    }
                });
                builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancel leaves without saving and opens the list for the same animal.
                        Intent intent2 = new Intent(VaccineDetailNewActivity.this, MyAnimalVaccineActivity.class);
                        intent2.putExtra("AnimalID",AnimalID);
                        intent2.putExtra("AnimalTypeID",AnimalType);
                        startActivity(intent2);

                    }
                });

                builder.show();

            }

        return true;
    }

  /**
   * The save item gets its own listener, and returning true consumes the click, so
   * onOptionsItemSelected never sees it. Unlike the Up path, this one refuses to go on without a
   * date but allows an empty place.
   */
  @Override
    public boolean onCreateOptionsMenu(Menu menu) {

      // Inflate the menu to use in the action bar
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu_main_report, menu);

      // Menu item click listeners
      MenuItem itemSave = menu.findItem(R.id.action_save);
      itemSave.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem i) {

              if (etVaccineDate.getText().toString().equals("")){

                  Toast.makeText(getApplicationContext(), "กรุณาระบุวันที่", Toast.LENGTH_LONG).show();
              }else {

                  AlertDialog.Builder builder = new AlertDialog.Builder(VaccineDetailNewActivity.this);
                  builder.setMessage("ต้องการบันทึกข้อมูลใช่หรือไม่?");
                  builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {

                          if(VaccineHistoryID==null) {

                              SaveData(VaccineType.getSelectedItem().toString().trim());


                          }else {


                              EditData(VaccineType.getSelectedItem().toString().trim());


                          }
                      }
                  });
                  // Cancel only closes the dialog, keeping the form open for further edits.
                  builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {

                      }
                  });

                  builder.show();
              }

              return true;
          }
      });

    return super.onCreateOptionsMenu(menu);
  }



    /**
     * Formats a day, a 1-based month and a Gregorian year as a Thai date with the month's name and
     * the Buddhist-era year (year + 543). For example, SetDate(5, 3, 2024) gives "5 มีนาคม 2567".
     * A month outside 1–12 yields an empty string.
     */
    private String SetDate(int dd,int mm,int yy){
        String  sDate = "";
        String  thai_year = "";
        thai_year = String.valueOf(yy+543);
        switch (mm){
            case 1: sDate = dd+" มกราคม "+thai_year; break;
            case 2: sDate = dd+" กุมภาพันธ์ "+thai_year; break;
            case 3: sDate = dd+" มีนาคม "+thai_year; break;
            case 4: sDate = dd+" เมษายน "+thai_year; break;
            case 5: sDate = dd+" พฤษภาคม "+thai_year; break;
            case 6: sDate = dd+" มิถุนายน "+thai_year; break;
            case 7: sDate = dd+" กรกฎาคม "+thai_year; break;
            case 8: sDate = dd+" สิงหาคม "+thai_year; break;
            case 9: sDate = dd+" กันยายน "+thai_year; break;
            case 10: sDate = dd+" ตุลาคม "+thai_year; break;
            case 11: sDate = dd+" พฤศจิกายน "+thai_year; break;
            case 12: sDate = dd+" ธันวาคม "+thai_year; break;
        }

        return sDate;
    }

    /**
     * Loads the vaccine choices for a new record on a worker thread while a progress dialog is
     * shown; a null result means success.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // A failure is handed to onPostExecute, which closes the form instead of offering an
            // empty vaccine list.
            try{

                LoadVaccineData();
            }catch(Exception e){
                return "Connect Fail";
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(VaccineDetailNewActivity.this,
                    "กำลังโหลดข้อมูล",
                    "กรุณารอสักครู่ ");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Replaces the placeholder adapter. The spinner then shows the first vaccine in query
            // order as its selection.
            VaccineAdapter = new ArrayAdapter<VaccineList>(VaccineDetailNewActivity.this,
                    android.R.layout.simple_spinner_item, vaccine);
            VaccineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            VaccineType.setAdapter(VaccineAdapter);
            progressDialog.dismiss();
        }

    }
    /**
     * Edit-mode counterpart: LoadData fills the place, the date and the vaccine list on the worker
     * thread, and onPostExecute shows them.
     */
    private class AsyncTaskLoadData extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try{

                LoadData();
            }catch(Exception e){
                return "Connect Fail";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(VaccineDetailNewActivity.this,
                    "กำลังโหลดข้อมูล",
                    "กรุณารอสักครู่ ");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // a half-loaded form would save blanks over the record, so it closes
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mEditText.setText(VaccinePlace);
            // y is the stored Gregorian year, so SetDate adds 543 for display. m comes 1-based
            // from the stored date, matching SetDate.
            etVaccineDate.setText(SetDate(d,m,y));
            // Because LoadData put the record's vaccine first, the spinner's default position 0
            // shows the stored choice.
            VaccineAdapter = new ArrayAdapter<VaccineList>(VaccineDetailNewActivity.this,
                    android.R.layout.simple_spinner_item, vaccine);
            VaccineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            VaccineType.setAdapter(VaccineAdapter);
            progressDialog.dismiss();
        }
    }




    /**
     * Runs on the worker thread and rebuilds vaccine from every row of the animal's type. A
     * non-numeric AnimalType makes sqlId throw, which the task reports as "Connect Fail".
     */
    private void LoadVaccineData(){
        vaccine = new ArrayList<VaccineList>();
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_vaccine where animal_type_id ="+sqlId(AnimalType));
        while (!rtc.eof()) {

            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(), rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }
        rtc.free();
    }


    /**
     * Renders an id as digits for splicing into SQL. The text is trimmed and parsed as a long, so
     * " 42 " becomes 42 and "007" becomes 7, while non-numeric text throws NumberFormatException
     * before any query is built. A null id becomes the word null.
     */
    private static String sqlId(String value) {
        return value == null ? "null" : Long.toString(Long.parseLong(value.trim()));
    }

    /**
     * Gives the spinner an empty adapter until a load task supplies the real list.
     */
    public void OptionList(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(VaccineDetailNewActivity.this,
                android.R.layout.simple_dropdown_item_1line, emptyVaccineNames);

        VaccineType.setAdapter(adapter);
    }

    /**
     * Reads one history row, then builds the vaccine list from the record's own animal type, which
     * overwrites the type passed in the intent.
     */
    private void LoadData(){
        AnimalType = getIntent().getStringExtra("AnimalTypeID");
        vaccine = new ArrayList<VaccineList>();
        rtc = new RTCDataSet();
        rtc.getData("select ah.animal_vaccine_history_place,ah.animal_vaccine_history_date, " +
                " ah.animal_vaccine_id,ar.animal_type_id from animal_vaccine_history ah " +
                " left join animal_register ar on ah.animal_register_id=ar.animal_register_id " +
                " left join animal_vaccine av on ah.animal_vaccine_id=av.animal_vaccine_id " +
                " where ah.animal_vaccine_history_id ="+sqlId(VaccineHistoryID));
        VaccinePlace = rtc.fieldByName("animal_vaccine_history_place").getAsString();


        VaccineDate = rtc.fieldByName("animal_vaccine_history_date").asDateFormatString("yyyy-mm-dd");
        CurrentVaccineID = rtc.fieldByName("animal_vaccine_id").getAsString();
        AnimalType = rtc.fieldByName("animal_type_id").getAsString();

        // stored year is Gregorian, as SaveData and EditData write it
        String[] items = VaccineDate.split("-");
        // A date read as "2024-03-05" gives y 2024, m 3 and d 5, since parseInt accepts the
        // leading zero.
        y = Integer.parseInt(items[0]);
        m = Integer.parseInt(items[1]);
        d = Integer.parseInt(items[2]);

        Log.d("type_vic",AnimalType);


        // the current vaccine first, then the others of the same animal type
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_vaccine where animal_vaccine_id ="+sqlId(CurrentVaccineID)+" and animal_type_id ="+sqlId(AnimalType));
        while (!rtc.eof()) {
            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(), rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }

        rtc = new RTCDataSet();
        rtc.getData("select * from animal_vaccine where animal_vaccine_id <>"+sqlId(CurrentVaccineID)+" and animal_type_id ="+sqlId(AnimalType));
        while (!rtc.eof()) {
            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(), rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }
    }

    /**
     * Inserts a new history row from the form. It is called on the main thread from the
     * confirmation dialog.
     */
    private void SaveData(String vaccineName) {

        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDt = simpleDate.format(new Date());

        // Today's date is split back into numbers only to fill parts of y, m and d that are still
        // 0. If no date is picked on 5 March 2024, for example, the values become 2024, 3 and 5.
        String[] items = strDt.split("\\s+");
        String date = items[0];
        String time = items[1];

        String[] dateStr = date.split("-");
        String[] timeStr = time.split(":");

        Long year = Long.parseLong(dateStr[0]);
        Long month = Long.parseLong(dateStr[1]);
        Long day = Long.parseLong(dateStr[2]);

        Long hour = Long.parseLong(timeStr[0]);
        Long minute = Long.parseLong(timeStr[1]);
        Long second = Long.parseLong(timeStr[2]);

        if(y==0){
            y=year.intValue();
        }
        if(m==0){
            m=month.intValue();

        }
        if(d==0){
            d=day.intValue();
        }

        rtc = new RTCDataSet();
        // Maps the spinner's name back to an id within the animal type. Doubling single quotes
        // keeps a quote in the name inside the SQL literal.
        rtc.getData("select animal_vaccine_id from animal_vaccine where animal_vaccine_name = '"+vaccineName.replace("'", "''")+"' " +
                "and animal_type_id ="+sqlId(AnimalType));
        int id = (int) rtc.fieldByName("animal_vaccine_id").getAsInteger();
        rtc.free();

        rtc3 = new RTCDataSet();
        // This dataset is used for its columns: append() below adds the new row to it.
        rtc3.getData("select * from animal_vaccine_history limit 1");

        int historyId;
        AppConfig app;

        // take serial numbers until one is not used yet
        while(true){
            app = AppConfig.Companion.getInstance(this);
            historyId = (int) app.getSerialNumber("animal_vaccine_history_id");


            rtc4 = new RTCDataSet();
            rtc4.getData("select count(*) as cc from animal_vaccine_history where animal_vaccine_history_id ="+historyId);

            // A count of 1 means the id is already taken, so the loop draws another serial number;
            // any other count ends the loop.
            if(rtc4.fieldByName("cc").getAsInteger() != 1)
                break;

        }
        rtc3.append();
        rtc3.fieldByName("animal_vaccine_history_id").setAsInteger(historyId);
        // Month and day are not zero-padded, so 5 March 2024 is written as "2024-3-5".
        rtc3.fieldByName("animal_vaccine_history_date").setAsString(y + "-" + m + "-" + d);
        rtc3.fieldByName("animal_vaccine_history_place").setAsString(mEditText.getText().toString().trim());
        rtc3.fieldByName("animal_vaccine_id").setAsInteger(id);
        rtc3.fieldByName("animal_register_id").setAsInteger(Long.parseLong(AnimalID));
        rtc3.fieldByName("animal_vaccine_history_year").setAsInteger(y);
        rtc3.fieldByName("lastupdate").setAsDate(app.getServerDateTime());
        rtc3.post();

        rtc3.updateData("animal_vaccine_history");

        rtc3.free();
        rtc4.free();

        Toast.makeText(getApplicationContext(), "บันทึกเสร็จสิ้น", Toast.LENGTH_SHORT).show();

        Intent intent2 = new Intent(VaccineDetailNewActivity.this, MyAnimalVaccineActivity.class);
        intent2.putExtra("AnimalID",AnimalID);
        intent2.putExtra("AnimalTypeID",AnimalType);
        startActivity(intent2);
        finish();
    }
    /**
     * Updates the row named by VaccineHistoryID. Here y, m and d normally hold the loaded or
     * picked date, and today's parts fill in only those still at 0.
     */
    public void EditData(String vaccineName) {

        SimpleDateFormat simpleDates =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDt = simpleDates.format(new Date());

        String[] items = strDt.split("\\s+");
        String dates = items[0];
        String time = items[1];

        String[] yearStr = dates.split("-");
        String[] timeStr = time.split(":");

        Long year = Long.parseLong(yearStr[0]);
        Long month = Long.parseLong(yearStr[1]);
        Long day = Long.parseLong(yearStr[2]);

        Long hour = Long.parseLong(timeStr[0]);
        Long minute = Long.parseLong(timeStr[1]);
        Long second = Long.parseLong(timeStr[2]);

        if(y==0){
            y=year.intValue();
        }
        if(m==0){
            m=month.intValue();

        }
        if(d==0){
            d=day.intValue();
        }

        String date = y+"-"+m+"-"+d;


        try {
            // SimpleDateFormat is lenient by default, so the unpadded "2024-3-5" parses. On
            // ParseException, date_vacc keeps its previous value, which is null if it was never
            // set.
            date_vacc = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Log.d("Date_Vaccins", String.valueOf(date_vacc));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        rtc = new RTCDataSet();
        rtc.getData("select animal_vaccine_id from animal_vaccine where animal_vaccine_name = '"+vaccineName.replace("'", "''")+"' " +
                "and animal_type_id ="+sqlId(AnimalType));
        int id = (int) rtc.fieldByName("animal_vaccine_id").getAsInteger();
        rtc.free();

        rtc = new RTCDataSet();
        // Reads the record's register id again so that the list opened afterwards is for that
        // animal.
        rtc.getData(" select * from animal_register re  left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id " +
                " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id " +
                " where vh.animal_vaccine_history_id ="+sqlId(VaccineHistoryID));
        NewAnimalID = (int) rtc.fieldByName("animal_register_id").getAsInteger();
        AnimalID = Integer.toString(NewAnimalID);
        rtc.free();

        AppConfig app = AppConfig.Companion.getInstance(this);

        rtc3 = new RTCDataSet();
        // Opens the joined row for editing; only history columns are set below.
        rtc3.getData(" select * from animal_register re  left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id " +
                " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id " +
                " where vh.animal_vaccine_history_id ="+sqlId(VaccineHistoryID));
        rtc3.edit();
        // Unlike SaveData, which writes the date as a y-m-d string, this writes it as a parsed
        // Date.
        rtc3.fieldByName("animal_vaccine_history_date").setAsDate(date_vacc);
        rtc3.fieldByName("animal_vaccine_history_place").setAsString(mEditText.getText().toString().trim());
        rtc3.fieldByName("animal_vaccine_id").setAsInteger(id);
        rtc3.fieldByName("animal_vaccine_history_year").setAsInteger(y);
        rtc3.fieldByName("lastupdate").setAsDate(app.getServerDateTime());
        rtc3.post();

        rtc3.updateData("animal_vaccine_history");

        rtc3.free();



        Toast.makeText(getApplicationContext(), "แก้ไขเสร็จสิ้น", Toast.LENGTH_SHORT).show();

        Intent intent2 = new Intent(VaccineDetailNewActivity.this, MyAnimalVaccineActivity.class);
        intent2.putExtra("AnimalID",AnimalID);
        intent2.putExtra("AnimalTypeID",AnimalType);
        startActivity(intent2);
        finish();
    }


    /**
     * Builds a display list of every history row for AnimalID, joined to its vaccine name. The
     * date is read through the animal_vaccine_date alias.
     */
    private ArrayList<AnimalViccineData> initData() {
        ArrayList<AnimalViccineData> list = new ArrayList<>();
        rtc = new RTCDataSet();
        rtc.getData("select *,animal_vaccine_history_date AS animal_vaccine_date " +
                " from animal_vaccine_history ah" +
                " left join animal_vaccine av on ah.animal_vaccine_id = av.animal_vaccine_id" +
                " where ah.animal_register_id ="+sqlId(AnimalID));
        while (!rtc.eof()) {
            list.add(new AnimalViccineData(rtc.fieldByName("animal_vaccine_history_id").getAsString(),
                    rtc.fieldByName("animal_vaccine_date").getAsString(),
                    rtc.fieldByName("animal_vaccine_name").getAsString(),
                    rtc.fieldByName("animal_vaccine_history_place").getAsString()));
            rtc.next();
        }
        rtc.free();
        return list;
    }

}
