package com.draviren.software.obs_complain.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.fragment.ReportFragment;

/**
 * A complaint in ReportFragment: "ID" 0 files a new one (saved from the menu), any other ID is
 * shown read-only, with its follow-ups (WorkActivityAShow) in the menu.
 */
public class ReportActivitySave extends AppCompatActivity {
    protected int ID, Status_ID;
    private ReportFragment fragment;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_save);
        progress = findViewById(R.id.progress);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ID = getIntent().getIntExtra("ID", 0);
        Status_ID = getIntent().getIntExtra("Status_ID", -1);

        fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ReportFragment.KEY_MESSAGE, ID);
        bundle.putInt(ReportFragment.KEYSTATUS, Status_ID);
        bundle.putBoolean(ReportFragment.KEYEDIT, CanSave());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    protected boolean CanSave() {
        return ID == 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_report, menu);
        menu.findItem(R.id.action_save).setVisible(CanSave());
        if (ID != 0) {
            menu.add("การติดตามเรื่อง").setOnMenuItemClickListener(item -> {
                startActivity(new Intent(this, WorkActivityAShow.class).putExtra("IDRegComplain", ID));
                return true;
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_save) {
            if (fragment.CheckData()) {
                new AsyncTaskSave().execute();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AsyncTaskSave extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                fragment.SaveData(null, null);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.setVisibility(View.GONE);
            if (!result) {
                Toast.makeText(ReportActivitySave.this, "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ReportActivitySave.this, "บันทึกเรียบร้อย", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(ReportActivitySave.this, MainActivity.class);
            intent.putExtra("fragment", true);
            startActivity(intent);
            finish();
        }
    }
}
