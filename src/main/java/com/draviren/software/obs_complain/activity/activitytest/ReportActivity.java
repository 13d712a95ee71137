/*
 * Shows one complaint register entry in two ViewPager tabs: ReportFragment first and
 * CommentFragment second. Both tabs receive the intent's ID and Status_ID as arguments. The
 * options menu shows or hides save according to the login type and, for Type_login 0 with a
 * nonzero ID, the register's owner and status read from the database. Choosing save while tab 0 is
 * selected runs AsyncTaskSave, which calls ReportFragment.SaveData(lat, longl) off the UI thread.
 * On success it opens MainActivity and finishes. The location callbacks and lifecycle overrides
 * here add no behavior.
 */
package com.draviren.software.obs_complain.activity.activitytest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.MainActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.fragment.CommentFragment;
import com.draviren.software.obs_complain.fragment.ReportFragment;
import com.zenreno.library.RTCDataSet;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * complainRTC holds the owner and status query run in onCreateOptionsMenu and is freed right
     * after use.
     */
    RTCDataSet complainRTC = null;
    RTCDataSet rtc2 = null;
    RTCDataSet rtc3 = null;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private MyAdapter adapter;
    private FloatingActionButton fabBtn2,addsigin;
    /**
     * Static; onOptionsItemSelected sets it to the fragment of the selected tab, and AsyncTaskSave
     * casts it to ReportFragment.
     */
    private static Fragment fragment;
    /**
     * Holds the intent's ID: -1 when the extra is absent. A value of 0 shows save without any
     * database check in onCreateOptionsMenu.
     */
    public  int IDRegister;
    private DataFunction dataFunction;
    private int Type_login,IDLogin,FID,Status_id;
    private Context mContext;
    private ProgressBar progress;
    /**
     * lat and longl are passed unchanged to ReportFragment.SaveData.
     */
    public String lat,longl;

    // get GPS//
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;//request code
    /**
     * Request code that checkLocationPermission passes with the fine-location permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private Double myLatitude ;
    private Double myLongitude ;
    public String provider;

    /**
     * Argument keys for each tab: KEY_MESSAGE carries the record ID and KEYSTATUS carries
     * Status_id.
     */
    public static final String KEYSTATUS = "status";
    public static final String KEY_MESSAGE = "message";
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    private FusedLocationProviderApi mFusedLocationProviderApi =
            LocationServices.FusedLocationApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);


        progress = findViewById(R.id.progress);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // get use login //
        dataFunction = new DataFunction(getApplicationContext());
        IDLogin = dataFunction.GetIDLogin();
        Type_login = dataFunction.GetType_login();

        Intent intent = getIntent();
      // -1 is the fallback for both extras when the intent lacks them.
      int  ID = intent.getIntExtra("ID",-1);
     Status_id = intent.getIntExtra("Status_ID",-1);

        FID = ID ;
        IDRegister = FID;

        viewpager = findViewById(R.id.viewpager);
        adapter = new MyAdapter(getSupportFragmentManager());
        // Tab order matters: index 0 must be ReportFragment, because saving only acts on position
        // 0 and casts to that type. Arguments are attached inside addFragment before setAdapter.
        adapter.addFragment(new ReportFragment(), "รายละเอียด",ID);
        adapter.addFragment(new CommentFragment(), "การปฏิบัติงาน",ID);
        viewpager.setAdapter(adapter);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewpager);
        fabBtn2 = findViewById(R.id.fabBtn2);
        // The floating button smooth-scrolls to tab 1, the CommentFragment.
        fabBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1,true);

            }
        });

    }

    // get GPS//
    public  boolean checkLocationPermission() {
        // Returns true only when fine location is already granted. Otherwise both branches issue
        // the same request and return false, and the answer arrives later under
        // MY_PERMISSIONS_REQUEST_LOCATION.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    //get GPS//
    public void showSettingsAlert(){
        // The dialog has only a positive button, which opens the system location settings screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ReportActivity.this.startActivity(intent);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    //get GPS//
    @Override
    public void onLocationChanged(Location location) {

    }
    //get GPS//
    private void requestLocationUpdates() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }//onResume

    @Override
    protected void onPause() {

        super.onPause();
    }//onPause

    @Override
    protected void onStop() {
        super.onStop();
    }//onStop

    /**
     * Keeps fragments and titles in two parallel lists indexed by tab position, so addFragment
     * must append to both.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Reads Status_id from the activity, so Status_id must be set before the first call;
         * onCreate does this. Each call replaces the fragment's arguments with a new Bundle.
         */
        public void addFragment(Fragment fragment, String title,int id) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_MESSAGE, id);
            bundle.putInt(KEYSTATUS, Status_id);
            fragment.setArguments(bundle);
        }

        @Override  //set title Tablayout //
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Five menu items are always hidden; only the visibility of action_save depends on the checks
     * below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_assign).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_true).setVisible(false);
        menu.findItem(R.id.action_sear).setVisible(false);
        // Type_login 0 shows save for ID 0; for any other ID it shows save only when the logged-in
        // user owns the record and its status is not 2. Every other login type always shows save.
        // Example: IDLogin 5 with owner 5 and status 1 shows save; status 2 hides it; owner 7
        // hides it.
        if (Type_login == 0) // check only login //
        {
        if (IDRegister== 0)
        {
            menu.findItem(R.id.action_save).setVisible(true);
        }else {  //register
                (complainRTC = new RTCDataSet()).getData("select m_login_id,complain_status_id from  m_complain_register " +
                        " where complain_register_id = " +FID);
              // The fields are read without advancing, so the first row returned is used. The
              // query runs on the UI thread during menu creation.
              int ownerLoginID =(int) complainRTC.fieldByName("m_login_id").getAsInteger();
            if (IDLogin== ownerLoginID) { // ตรวจสอบใน แจ้งเรียน เท่านั้น
                int status =(int) complainRTC.fieldByName("complain_status_id").getAsInteger();
                if (status==2) menu.findItem(R.id.action_save).setVisible(false); // ถ้าปิดเอง  : 2
                else menu.findItem(R.id.action_save).setVisible(true);

            }else menu.findItem(R.id.action_save).setVisible(false);
            // The dataset is freed on both owner branches before leaving.
            complainRTC.free();

        }

        }
        else {
            menu.findItem(R.id.action_save).setVisible(true);
        }return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onBackPressed() {
       finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The home arrow finishes the activity instead of navigating up.
        if (id == android.R.id.home) {
            finish();
            return true;
        }  if (id ==R.id.action_save)
        {
            // Position and fragment come from the same selected tab. Only position 0 saves; on
            // other tabs the save click is consumed without any action.
            int position = tabLayout.getSelectedTabPosition();
            fragment = adapter.getItem(tabLayout.getSelectedTabPosition());


            if (fragment != null) {
                if (position == 0)
               {
                   new AsyncTaskSave().execute();
               }
            }
       return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private class AsyncTaskSave extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception is returned as its string, and onPostExecute treats a non-null
                // result as a failed save.
                synchronized (this) {
                    ((ReportFragment) fragment).SaveData(lat,longl);
                }
            } catch (Exception ex){
                return ex.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The pager stays hidden while saving so no tab can be edited mid-save.
            progress.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.INVISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the pager is restored and a Thai failure toast shown, and the activity
            // stays open.
            if (result != null) {
                progress.setVisibility(View.GONE);
                viewpager.setVisibility(View.VISIBLE);
                Toast.makeText(ReportActivity.this, "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success MainActivity opens with the "fragment" extra set to true, and this
            // activity finishes.
            Intent intent = new Intent(ReportActivity.this, MainActivity.class);
            intent.putExtra("fragment", true);
            startActivity(intent);
            finish();
            progress.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

}
