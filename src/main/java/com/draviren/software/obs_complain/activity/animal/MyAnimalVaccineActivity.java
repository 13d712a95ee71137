/*
 * Shows the vaccination history of one animal, whose ids come as String extras. The layout and the
 * loading flow match MyAnimalListActivity: a progress dialog, a background query, then an
 * AnimalVaccineItem adapter. Navigation starts fresh activities instead of using the back stack.
 * Add starts VaccineDetailNewActivity with both ids and closes this screen. Back and up both start
 * MyAnimalDetailActivity for the same animal and close this one.
 */
package com.draviren.software.obs_complain.activity.animal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.AnimalVaccineItem;
import com.draviren.software.obs_complain.data.AnimalViccineData;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

/**
 * One animal's vaccinations ("AnimalID", "AnimalTypeID"); the add action opens an empty
 * vaccination form, back returns to the animal.
 */
public class MyAnimalVaccineActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    String AnimalID, AnimalTypeID;
    RTCDataSet rtc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the animal list layout, so it needs the same recycler_view id.
        setContentView(R.layout.activity_my_animal_list);
        setTitle("ประวัติการฉีดวัคซีน");
        // The extra keys here are "AnimalID" and "AnimalTypeID", while MyAnimalDetailActivity is
        // started below with "ANIMALID".
        AnimalID = getIntent().getStringExtra("AnimalID");
        AnimalTypeID = getIntent().getStringExtra("AnimalTypeID");
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        new AsyncTaskRunner().execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, VaccineDetailNewActivity.class);
            intent.putExtra("AnimalID", AnimalID);
            intent.putExtra("AnimalTypeID", AnimalTypeID);
            startActivity(intent);
            // Closing this screen after starting the form keeps the history off the back stack
            // beneath it.
            finish();
        } else {
            // Sending the up arrow through onBackPressed makes both exits take the same path.
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is replaced: instead of popping to a previous screen, a new detail screen is
        // started for this animal and this one finishes.
        Intent intent = new Intent(this, MyAnimalDetailActivity.class);
        intent.putExtra("ANIMALID", AnimalID);
        startActivity(intent);
        finish();
    }

    private ArrayList<AnimalViccineData> initData() {
        ArrayList<AnimalViccineData> list = new ArrayList<>();
        rtc = new RTCDataSet();
        // AnimalID must be numeric text. Surrounding spaces are trimmed, so " 42 " becomes 42, and
        // anything else makes parseLong throw inside the background task. The left join keeps
        // history rows whose vaccine id has no match, with a null vaccine name.
        rtc.getData("select *,DATE_FORMAT(DATE_ADD(animal_vaccine_history_date, INTERVAL 543 YEAR),'%d/%m/%Y') AS animal_vaccine_date " +
                "from animal_vaccine_history ah left join animal_vaccine av on ah.animal_vaccine_id = av.animal_vaccine_id " +
                "where ah.animal_register_id =" + Long.parseLong(AnimalID.trim()));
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

    private class AsyncTaskRunner extends AsyncTask<Void, Void, ArrayList<AnimalViccineData>> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyAnimalVaccineActivity.this, "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");
        }

        @Override
        protected ArrayList<AnimalViccineData> doInBackground(Void... voids) {
            return initData();
        }

        @Override
        protected void onPostExecute(ArrayList<AnimalViccineData> result) {
            mRecyclerView.setAdapter(new AnimalVaccineItem(MyAnimalVaccineActivity.this, result));
            progressDialog.dismiss();
        }
    }
}
