/*
 * Shows the animals registered to the user whose id is stored in the session preferences. onCreate
 * sets up the list and starts AsyncTaskRunner. That task shows a progress dialog on the UI thread,
 * runs initData's query in the background, then sets an AnimalRegisterAdapter with the rows and
 * dismisses the dialog. The add menu item starts MyAnimalDetailActivity, and every other item
 * closes the screen.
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
import com.draviren.software.obs_complain.adapter.AnimalRegisterAdapter;
import com.draviren.software.obs_complain.data.AnimalListData;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

/**
 * The logged-in user's registered animals; the add action opens an empty animal form.
 */
public class MyAnimalListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private int IDUser;
    RTCDataSet rtc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_animal_list);
        setTitle("สัตว์เลี้ยงของฉัน");
        // GetIDUser gives -1 when no session was saved, so the query then filters on register_id =
        // -1.
        IDUser = new DataFunction(getApplicationContext()).GetIDUser();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        new AsyncTaskRunner().execute();
        // The up arrow enabled here arrives in onOptionsItemSelected and reaches its else branch.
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
            Intent intent = new Intent(this, MyAnimalDetailActivity.class);
            // The id goes as the String "0" under "ANIMALID", the same key MyAnimalVaccineActivity
            // uses when it returns to the detail screen.
            intent.putExtra("ANIMALID", "0");
            startActivity(intent);
        } else {
            // Every item other than add, including the up arrow, ends this activity.
            finish();
        }
        return true;
    }

    private ArrayList<AnimalListData> initData() {
        ArrayList<AnimalListData> list = new ArrayList<>();
        rtc = new RTCDataSet();
        // The left join keeps animals whose type id has no match, with a null type name. Both
        // dates are shifted by 543 years for display, so a birthday in 2019 gives birth_year 2562.
        // The newest registration id comes first.
        rtc.getData("select ar.animal_register_id, ar.animal_register_name, at.animal_type_name, " +
                "date_format(date_add(ar.animal_register_date, interval 543 year),'%d/%m/%Y') as regis_date, " +
                "year(ar.birthday) + 543 as birth_year " +
                "from animal_register ar left join animal_type at on ar.animal_type_id = at.animal_type_id " +
                "where ar.register_id = " + IDUser + " order by ar.animal_register_id desc");
        while (!rtc.eof()) {
            list.add(new AnimalListData((int) rtc.fieldByName("animal_register_id").getAsInteger(),
                    rtc.fieldByName("animal_register_name").getAsString(),
                    rtc.fieldByName("animal_type_name").getAsString(),
                    rtc.fieldByName("regis_date").getAsString(),
                    rtc.fieldByName("birth_year").getAsString()));
            rtc.next();
        }
        rtc.free();
        return list;
    }

    /**
     * It is started once from onCreate, so the list is loaded again only when the activity is
     * created again.
     */
    private class AsyncTaskRunner extends AsyncTask<Void, Void, ArrayList<AnimalListData>> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyAnimalListActivity.this, "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");
        }

        @Override
        protected ArrayList<AnimalListData> doInBackground(Void... voids) {
            return initData();
        }

        @Override
        protected void onPostExecute(ArrayList<AnimalListData> result) {
            // onPostExecute runs on the UI thread, where the adapter may be set and the dialog
            // dismissed.
            mRecyclerView.setAdapter(new AnimalRegisterAdapter(MyAnimalListActivity.this, result));
            progressDialog.dismiss();
        }
    }
}
