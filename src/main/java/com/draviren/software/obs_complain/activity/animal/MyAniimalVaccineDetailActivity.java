/*
 * Collects one vaccination record for an animal: a vaccine from a spinner, a date from a date
 * picker and a free-text place. It then inserts the record as a new history row or updates an
 * existing one. onCreate picks the flow from the VICCINEID extra: without it AsyncTaskRunner loads
 * the vaccines of the animal type, and with it AsyncTaskLoadData loads the stored row and prefills
 * the form. The picker and LoadData share the y, m and d fields, which SaveData and EditData read
 * after a confirmation dialog. Both writers look the vaccine up by its displayed name, then reopen
 * MyAnimalVaccineActivity for the animal and finish.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyAniimalVaccineDetailActivity extends AppCompatActivity {
    int NewAnimalID;
    /**
     * Data sets are shared fields, so each query replaces the previous one in rtc; rtc3 holds the
     * row being written and rtc4 the last duplicate-id check in SaveData.
     */
    RTCDataSet rtc = null, rtc3 = null, rtc4 = null;
    /**
     * Filled on the background thread by LoadVaccineData or LoadData, and handed to a spinner
     * adapter only in onPostExecute, after the load has ended.
     */
    ArrayList<VaccineList> vaccine;
    /**
     * AnimalType and AnimalID come from the intent extras; VaccineHistoryID is null for a new
     * record, and in every save path that null selects insert rather than update.
     */
    String AnimalType,AnimalID,VaccineHistoryID;

    EditText etVaccineDate;

    ArrayAdapter<VaccineList> VaccineAdapter;
    Spinner VaccineType;
    EditText mEditText;
    String VaccineDate,CurrentVaccineID,VaccinePlace;
    String SVaccineDate,SVaccineName,SVaccinePlace,SmEditText,SelectedVaccineID;
    ImageView AddCalendar;

    /**
     * Start values for the date picker, reset to today on each click, so the dialog never opens on
     * a previously chosen date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    AppConfig config = null;
    /**
     * Chosen date as year, 1-based month and day; 0 means not set and makes SaveData or EditData
     * fall back to that part of today's date.
     */
    int y=0,m=0,d=0;
    private ArrayList<String> emptyVaccineNames = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_insert_detail);
        setTitle("ข้อมูลการฉีดวัคซีน");
        mEditText = findViewById(R.id.breed_txt);
        VaccineType = findViewById(R.id.spinner1);
        etVaccineDate = findViewById(R.id.editText11);
        AnimalType = getIntent().getStringExtra("AnimalTypeID");
        AnimalID = getIntent().getStringExtra("AnimalID");
        VaccineHistoryID = getIntent().getStringExtra("VICCINEID");
        config = AppConfig.Companion.getInstance(this);
        // A new record needs only the vaccine names for the type, while an existing one also needs
        // its stored place, date and vaccine.
        if(VaccineHistoryID == null) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.execute();
        }else{
            AsyncTaskLoadData runner = new AsyncTaskLoadData();
            runner.execute();
        }


        etVaccineDate.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(MyAniimalVaccineDetailActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are 0-based, so picking 14 February 2024 gives
                                // monthOfYear 1, stores m = 2 and shows 14, the Thai February name
                                // and 2567.
                                etVaccineDate.setText(SetDate(dayOfMonth,monthOfYear+1, year));
                                y = year;
                                m = monthOfYear+1;
                                d = dayOfMonth;
                            }
                        }, mYear, mMonth, mDay);
                dialog.show();
            }
        });
        OptionList();
        VaccineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected vaccine's id. This relies on VaccineAdapter being the adapter
                // currently set, which only happens once a load task has finished.
                SelectedVaccineID = VaccineAdapter.getItem(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // The up button enabled here has no listener of its own, so its clicks reach
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Handles menu clicks that no item listener consumed, such as the up button; the save item's
     * listener returns true, so its clicks do not arrive here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With both the date text and the place blank there is nothing to keep, so it returns to
        // the list without a dialog. If only one is filled it still asks to save, and for a new
        // record an unset date then becomes today.
        if(etVaccineDate.getText().toString().equals("") && mEditText.getText().toString().equals("")){
            Intent intent = new Intent(this, MyAnimalVaccineActivity.class);
            intent.putExtra("AnimalID", AnimalID );
            intent.putExtra("AnimalTypeID", AnimalType );
            startActivity(intent);
        }
        else {
            // A new record has no history row yet, so it keeps the AnimalID it was opened with.
            if (VaccineHistoryID != null) {
                rtc = new RTCDataSet();
                // Finds the animal that owns the history row, so that the list opened by either
                // dialog button shows that animal.
                rtc.getData("select vh.animal_register_id from animal_register re "
                        + " left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id "
                        + " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id "
                        + " where vh.animal_vaccine_history_id =" + sqlNumber(VaccineHistoryID));
                NewAnimalID = (int) rtc.fieldByName("animal_register_id").getAsInteger();
                AnimalID = Integer.toString(NewAnimalID);
                rtc.free();
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyAniimalVaccineDetailActivity.this);
            alertDialogBuilder
                    .setMessage("ต้องการบันทึกข้อมูลใช่หรือไม่?")
                    .setPositiveButton("ตกลง",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {

                            // The same insert-or-update choice as in the save item; the selected
                            // item prints its vaccine name through VaccineList.toString.
                            if (VaccineHistoryID == null) {
                                SaveData(VaccineType.getSelectedItem().toString().trim());
                            } else {
                                EditData(VaccineType.getSelectedItem().toString().trim());
                            }
                        }
                    })
                    .setNegativeButton("ยกเลิก",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Cancel here leaves the form without saving, unlike the save item's
                            // cancel, which keeps the form open.
                            Intent intent = new Intent(MyAniimalVaccineDetailActivity.this, MyAnimalVaccineActivity.class);
                            intent.putExtra("AnimalID", AnimalID );
                            intent.putExtra("AnimalTypeID", AnimalType );
                            startActivity(intent);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return (true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_report,menu); //Menu Resource, Menu
        MenuItem item = menu.findItem(R.id.action_save);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            public boolean onMenuItemClick(MenuItem item)
            {
                // The save item requires a date, unlike the options handler above; the place may
                // stay empty.
                if(etVaccineDate.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "กรุณาระบุวันที่",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyAniimalVaccineDetailActivity.this);
                    alertDialogBuilder
                            .setMessage("ต้องการบันทึกข้อมูลใช่หรือไม่?")
                            .setPositiveButton("ตกลง",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                    if (VaccineHistoryID == null) {
                                        SaveData(VaccineType.getSelectedItem().toString().trim());
                                    } else {
                                        EditData(VaccineType.getSelectedItem().toString().trim());
                                    }
                                }
                            })
                            .setNegativeButton("ยกเลิก",new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog and leaves the form as it is.
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                return true;

            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    // Formats the date with the Thai month name and the Buddhist-era year
    private String SetDate(int d, int month, int year){
        String sDate="";
        int sYear;
        // Buddhist-era years are Gregorian plus 543, so SetDate(5, 3, 2020) returns 5, the Thai
        // March name and 2563.
        sYear = year + 543;
        switch (month){
            case 1:
                sDate = d + " " +"มกราคม" + " " + sYear;
                break;
            case 2:
                sDate = d+ " " +"กุมภาพันธ์" + " " + sYear;
                break;
            case 3:
                sDate = d + " " +"มีนาคม" + " " + sYear;
                break;
            case 4:
                sDate = d + " " +"เมษายน" + " " + sYear;
                break;
            case 5:
                sDate = d + " " +"พฤษภาคม" + " " + sYear;
                break;
            case 6:
                sDate = d + " " +"มิถุนายน" + " " + sYear;
                break;
            case 7:
                sDate = d + " " +"กรกฎาคม" + " " + sYear;
                break;
            case 8:
                sDate = d + " " +"สิงหาคม" + " " + sYear;
                break;
            case 9:
                sDate = d + " " +"กันยายน" + " " + sYear;
                break;
            case 10:
                sDate = d + " " +"ตุลาคม" + " " + sYear;
                break;
            case 11:
                sDate = d + " " +"พฤศจิกายน" + " " + sYear;
                break;
            case 12:
                sDate = d + " " +"ธันวาคม" + " " + sYear;
                break;
            // Months outside 1 to 12, including the 0 of an unset date, give an empty string.
            default:
                break;
        }
        return sDate;
    }

    /**
     * Loads an existing record off the main thread and fills the form with it back on the main
     * thread.
     */
    private class AsyncTaskLoadData extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params)
        {
            // A failure is handed to onPostExecute, which closes the form instead of showing what
            // was loaded up to that point.
            try
            {
                {
                    // Any exception in LoadData, including a date string that lacks three
                    // dash-separated numbers, becomes the failure result.
                    LoadData();
                }

            }
            catch (Exception e)
            {
                return "Connect Fail";
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            // Shown before the background work starts; both outcomes of onPostExecute dismiss it.
            progressDialog=ProgressDialog.show(MyAniimalVaccineDetailActivity.this,"กำลังโหลดข้อมูล","กรุณารอสักครู่ ");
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
            // The views are set here rather than in doInBackground because views may only be
            // touched on the main thread, and the fields are complete only after the load.
            mEditText.setText(VaccinePlace);
            // A stored date of 2024-03-09 gives y 2024, m 3 and d 9, and shows 9, the Thai March
            // name and 2567.
            etVaccineDate.setText(SetDate(d,m,y));
            VaccineAdapter = new ArrayAdapter<VaccineList>(MyAniimalVaccineDetailActivity.this, android.R.layout.simple_spinner_item, vaccine);
            VaccineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Replaces OptionList's empty adapter; position 0, the recorded vaccine, becomes the
            // initial selection.
            VaccineType.setAdapter(VaccineAdapter);
            progressDialog.dismiss();
        }
    }



    /**
     * Turns an id into a numeric SQL literal by parsing it as a long and printing it back, so "
     * 0042 " becomes 42 and non-numeric text throws NumberFormatException; null becomes the word
     * null.
     */
    private static String sqlNumber(String value) {
        if (value == null) {
            return "null";
        }
        return Long.toString(Long.parseLong(value.trim()));
    }

    /**
     * Reads every vaccine for AnimalType into a fresh list in query order; an empty result leaves
     * an empty list and still counts as success.
     */
    private void LoadVaccineData() {
        vaccine = new ArrayList<>();
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_vaccine where animal_type_id =" + sqlNumber(AnimalType));
        while (!rtc.eof()) {
            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(),
                    rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }
        rtc.free();
    }



        /**
         * Shows an empty list from emptyVaccineNames until the background load finishes. onPostExecute runs
         * on the main thread, so it cannot run before onCreate returns and always replaces this
         * adapter.
         */
        public void OptionList(){
            ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line, emptyVaccineNames);
            VaccineType.setAdapter(adapter);
        }

    /**
     * Reads the history row named by VaccineHistoryID, then builds the vaccine list for the animal
     * type stored with that row.
     */
    private void LoadData() {
        AnimalType = getIntent().getStringExtra("AnimalTypeID");
        vaccine = new ArrayList<>();
        rtc = new RTCDataSet();

        rtc.getData("select ah.animal_vaccine_history_place,ah.animal_vaccine_history_date, "
                + " ah.animal_vaccine_id,ar.animal_type_id from animal_vaccine_history ah "
                + " left join animal_register ar on ah.animal_register_id=ar.animal_register_id "
                + " left join animal_vaccine av on ah.animal_vaccine_id=av.animal_vaccine_id "
                + " where ah.animal_vaccine_history_id ="+ sqlNumber(VaccineHistoryID));

        VaccinePlace = rtc.fieldByName("animal_vaccine_history_place").getAsString();
        VaccineDate = rtc.fieldByName("animal_vaccine_history_date").asDateFormatString("yyyy-mm-dd");
        CurrentVaccineID = rtc.fieldByName("animal_vaccine_id").getAsString();
        // The type from the row replaces the intent extra read above, so the vaccine list matches
        // the animal that owns the record.
        AnimalType = rtc.fieldByName("animal_type_id").getAsString();


        // For example, "2024-03-09" splits into 2024, 03 and 09, which are parsed to y 2024, m 3
        // and d 9.
        String[] dateAr = VaccineDate.split("-");
        y = Integer.parseInt(dateAr[0]);
        m = Integer.parseInt(dateAr[1]);
        d = Integer.parseInt(dateAr[2]);

        Log.d("type_vic", AnimalType);
        // The recorded vaccine comes first so the spinner preselects it
        rtc = new RTCDataSet();
        rtc.getData("select * from animal_vaccine where animal_vaccine_id =" + sqlNumber(CurrentVaccineID) + " and animal_type_id =" + sqlNumber(AnimalType));
        while (!rtc.eof()) {
            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(),
                    rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }
        rtc = new RTCDataSet();
        // The second query uses <> on the same id, so the recorded vaccine is not listed twice.
        rtc.getData("select * from animal_vaccine where animal_vaccine_id <>" + sqlNumber(CurrentVaccineID) + " and animal_type_id =" + sqlNumber(AnimalType));
        while (!rtc.eof()) {
            vaccine.add(new VaccineList(rtc.fieldByName("animal_vaccine_id").getAsString(),
                    rtc.fieldByName("animal_vaccine_name").getAsString()));
            rtc.next();
        }
    }



    /**
     * Inserts a new history row for AnimalID with the chosen vaccine, date and place, then returns
     * to the record list.
     */
    private void SaveData(String vaccineName) {

        int animal_vaccine_historyid;

        // The current time is split only to supply defaults. With nothing picked on 9 March 2024,
        // y, m and d become 2024, 3 and 9, and the stored string is "2024-3-9" without zero
        // padding.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] dateTime = timeStamp.split("\\s+");
        String datePart = dateTime[0];
        String timePart = dateTime[1];
        String[] str_array_YMD = datePart.split("-");
        String[] str_array_HMS = timePart.split(":");

        Long yy = Long.parseLong(str_array_YMD[0]);
        Long mm = Long.parseLong(str_array_YMD[1]);
        Long dd = Long.parseLong(str_array_YMD[2]);
        Long hh = Long.parseLong(str_array_HMS[0]);
        Long mi = Long.parseLong(str_array_HMS[1]);
        Long ss = Long.parseLong(str_array_HMS[2]);
        if (y == 0) {
            y = (int)(long)yy;
        }
        if (m == 0) {
            m = (int)(long)mm;
        }
        if (d == 0) {
            d = (int)(long)dd;
        }


        rtc = new RTCDataSet();
        // The spinner gives a name, not an id, so the id is found again by name within the animal
        // type; quotes are doubled and backslashes escaped before the name goes into the literal.
        rtc.getData("select animal_vaccine_id from animal_vaccine where animal_vaccine_name = '" + vaccineName.replace("\\", "\\\\").replace("'", "''") + "' and animal_type_id =" + sqlNumber(AnimalType));
        int VaccineID = (int) rtc.fieldByName("animal_vaccine_id").getAsInteger();
        rtc.free();


        rtc3 = new RTCDataSet();
        // The select * query gives rtc3 the columns of animal_vaccine_history, and append below
        // adds the new row to that data set.
        rtc3.getData("select * from animal_vaccine_history limit 1");

        // Draw serial numbers until one is not used yet
        do {
            // Serial numbers are drawn until the count query finds no row with that id, so the new
            // row gets an id not yet in the table.
            animal_vaccine_historyid = (int) config.getSerialNumber("animal_vaccine_history_id");
            rtc4 = new RTCDataSet();
            rtc4.getData("select count(*) as cc from animal_vaccine_history where animal_vaccine_history_id ="+ animal_vaccine_historyid);
        }while (rtc4.fieldByName("cc").getAsInteger() == 1);

        // append opens the new row, the field values are set before post, and updateData then
        // writes the row to animal_vaccine_history.
        rtc3.append();
        rtc3.fieldByName("animal_vaccine_history_id").setAsInteger(animal_vaccine_historyid);
        rtc3.fieldByName("animal_vaccine_history_date").setAsString(y + "-" + m + "-" + d);
        rtc3.fieldByName("animal_vaccine_history_place").setAsString(mEditText.getText().toString().trim());
        rtc3.fieldByName("animal_vaccine_id").setAsInteger(VaccineID);
        // For a new record, AnimalID is still the intent extra, parsed here as a long.
        rtc3.fieldByName("animal_register_id").setAsInteger(Long.parseLong(AnimalID));
        rtc3.fieldByName("animal_vaccine_history_year").setAsInteger(y);
        rtc3.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
        rtc3.post();
        rtc3.updateData("animal_vaccine_history");
        rtc3.free();
        rtc4.free();
        Toast.makeText(getApplicationContext(), "บันทึกเสร็จสิ้น", Toast.LENGTH_SHORT).show();


        // Reopens the list for the same animal and finishes, so going back does not return to this
        // form.
        Intent intent = new Intent(this, MyAnimalVaccineActivity.class);
        intent.putExtra("AnimalID", AnimalID );
        intent.putExtra("AnimalTypeID", AnimalType );
        startActivity(intent);
        finish();
    }



    /**
     * Updates the existing history row identified by VaccineHistoryID. The same fallback to today applies
     * when no date was picked.
     */
    public void EditData (String vaccineName) {

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] dateTime = timeStamp.split("\\s+");
        String datePart = dateTime[0];
        String timePart = dateTime[1];
        String[] str_array_YMD = datePart.split("-");
        String[] str_array_HMS = timePart.split(":");

        Long yy = Long.parseLong(str_array_YMD[0]);
        Long mm = Long.parseLong(str_array_YMD[1]);
        Long dd = Long.parseLong(str_array_YMD[2]);
        Long hh = Long.parseLong(str_array_HMS[0]);
        Long mi = Long.parseLong(str_array_HMS[1]);
        Long ss = Long.parseLong(str_array_HMS[2]);
        if (y == 0) {
            y = (int)(long)yy;
        }
        if (m == 0) {
            m = (int)(long)mm;
        }
        if (d == 0) {
            d = (int)(long)dd;
        }


        // The same name-to-id lookup as in SaveData, limited to the animal type.
        rtc = new RTCDataSet();
        rtc.getData("select animal_vaccine_id from animal_vaccine where animal_vaccine_name = '" + vaccineName.replace("\\", "\\\\").replace("'", "''") + "' and animal_type_id =" + sqlNumber(AnimalType));
        int VaccineID = (int) rtc.fieldByName("animal_vaccine_id").getAsInteger();
        rtc.free();

        rtc = new RTCDataSet();
        // Resolves the owner again, so the list opened at the end shows the animal that the record
        // belongs to.
        rtc.getData("select * from animal_register re "
                + " left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id "
                + " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id "
                + " where vh.animal_vaccine_history_id =" + sqlNumber(VaccineHistoryID));
        NewAnimalID = (int) rtc.fieldByName("animal_register_id").getAsInteger();
        AnimalID = Integer.toString(NewAnimalID);
        rtc.free();

        rtc3 = new RTCDataSet();
        // Loads the same joined row to change it in place; edit comes before the field changes,
        // and post and updateData write them to animal_vaccine_history. The owner and the history
        // id keep their values.
        rtc3.getData(" select * from animal_register re "
                + " left join animal_vaccine_history vh on re.animal_register_id=vh.animal_register_id "
                + " left join animal_vaccine vc on vh.animal_vaccine_id=vc.animal_vaccine_id "
                + " where vh.animal_vaccine_history_id =" + sqlNumber(VaccineHistoryID));
        rtc3.edit();
        rtc3.fieldByName("animal_vaccine_history_date").setAsString(y + "-" + m + "-" + d);
        rtc3.fieldByName("animal_vaccine_history_place").setAsString(mEditText.getText().toString().trim());
        rtc3.fieldByName("animal_vaccine_id").setAsInteger(VaccineID);
        rtc3.fieldByName("animal_vaccine_history_year").setAsInteger(y);
        rtc3.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
        rtc3.post();
        rtc3.updateData("animal_vaccine_history");
        rtc3.free();
        Toast.makeText(getApplicationContext(), "แก้ไขเสร็จสิ้น", Toast.LENGTH_SHORT).show();


        Intent intent = new Intent(this, MyAnimalVaccineActivity.class);
        intent.putExtra("AnimalID", AnimalID );
        intent.putExtra("AnimalTypeID", AnimalType );
        startActivity(intent);
        finish();
    }


    /**
     * Builds list items for the history of AnimalID. The database shifts each date by 543 years
     * and formats it day/month/year, so 2024-03-09 becomes 09/03/2567.
     */
    private ArrayList<AnimalViccineData> initData() {
        ArrayList<AnimalViccineData> list = new ArrayList<>();

        rtc = new RTCDataSet();
        rtc.getData("select *,DATE_FORMAT(DATE_ADD(animal_vaccine_history_date, INTERVAL 543 YEAR),'%d/%m/%Y') AS animal_vaccine_date  from animal_vaccine_history ah left join animal_vaccine av on ah.animal_vaccine_id = av.animal_vaccine_id where ah.animal_register_id =" + sqlNumber(AnimalID));
        while (!(rtc.eof())) {
            list.add(new AnimalViccineData(rtc.fieldByName("animal_vaccine_history_id").getAsString(),
                    rtc.fieldByName("animal_vaccine_date").getAsString(),
                    rtc.fieldByName("animal_vaccine_name").getAsString(),
                    rtc.fieldByName("animal_vaccine_history_place").getAsString()));
            rtc.next();
        }
        rtc.free();
        return list;
    }

    /**
     * Loads the vaccine names for a new record off the main thread, then gives them to the
     * spinner.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                {
                    // Any exception becomes the failure result, and onPostExecute then closes the
                    // form.
                    LoadVaccineData();
                }

            }
            catch (Exception e)
            {
                return "Connect Fail";
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            progressDialog=ProgressDialog.show(MyAniimalVaccineDetailActivity.this,"กำลังโหลดข้อมูล","กรุณารอสักครู่ ");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // no vaccine to pick, so there is nothing the form could save
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The adapter shows each VaccineList through toString, which is its name; SaveData
            // later looks up that same text.
            VaccineAdapter = new ArrayAdapter<VaccineList>(MyAniimalVaccineDetailActivity.this, android.R.layout.simple_spinner_item, vaccine);
            VaccineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            VaccineType.setAdapter(VaccineAdapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Pairs a vaccine id with its name. toString returns the name, which is what the spinner
     * displays and what the save paths read back from the selected item.
     */
    private class VaccineList {

        private String id;
        private String name;

        public VaccineList() {}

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
}
