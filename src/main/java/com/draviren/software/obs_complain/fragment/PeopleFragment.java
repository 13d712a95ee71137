/*
 * Shows one tab per department for the current place, each tab holding an UpdateManualFragment for
 * that department's id. On creation it reads the place code and checks the connection. If the
 * application object already caches department names, the pager is built at once. Otherwise a
 * background task queries the departments, fills parallel name and id arrays, caches them, and
 * builds the pager on the UI thread. The adapter reads CountItem, DepartName and DepartID, so
 * these must be set before setAdapter runs.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.RTCDataSet;
import com.google.android.material.tabs.TabLayout;

public class PeopleFragment extends Fragment {
    private static TabLayout TabsManual;
    private static ViewPager ViewpagerManual;
    private static ProgressBar ProgressManual;
    /**
     * Row index used only while RefreshData copies query rows into the arrays.
     */
    private static int i;
    private static RTCDataSet DepartMentRTC;
    private static DataFunction data;
    private static String Localcode;
    private static String[] DepartName;
    /**
     * Department count returned by the adapter's getCount; kept equal to the array lengths.
     */
    public static int CountItem;
    /**
     * Parallel to DepartName: the id at index n belongs to the name at index n.
     */
    private int[] DepartID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_people, container,false);
        TabsManual = v.findViewById(R.id.TabsManual);
        ViewpagerManual = v.findViewById(R.id.ViewpagerManual);
        ProgressManual = v.findViewById(R.id.ProgressManual);


        data = new DataFunction(getActivity());
        Localcode = data.GetPlace();
        if (data.checkconnect()){
            // A null cache starts the background load; a cached array is reused even when it is
            // empty.
            if (Global.getDepartmentManual() == null){
                new AsyncTaskRunner().execute();
            }else {
                DepartName = Global.getDepartmentManual();
                DepartID = Global.getDepartmentManualid();
                CountItem = DepartName.length;
                ViewpagerManual.setAdapter(new MyAdapter(getChildFragmentManager()));
                TabsManual.setupWithViewPager(ViewpagerManual);
            }
        }else {
            Toast.makeText(getActivity(),"Connect Fail",Toast.LENGTH_SHORT).show();
        }

        v.setFocusableInTouchMode(true);
        v.requestFocus();
        return v;
    }

    private void RefreshData() {
        // Escape single quotes so the value cannot break out of the SQL literal
        String safeLocalcode = Localcode == null ? null : Localcode.replace("'", "''");
        DepartMentRTC = new RTCDataSet();
        // Each row gives one department's name and id for the stored place code.
        DepartMentRTC.getData("select department_name,department_id from m_department where localcode = '"+safeLocalcode+"' ");
        // Arrays are sized from the record count before the cursor is walked. For example, 3 rows
        // fill indices 0 to 2 and set CountItem to 3.
        DepartName = new String[DepartMentRTC.recordCount()];
        DepartID = new int[DepartMentRTC.recordCount()];
        CountItem = DepartMentRTC.recordCount();
        i = 0;
        while (!DepartMentRTC.eof()){
            DepartName[i] = DepartMentRTC.fieldByName("department_name").getAsString();
            DepartID[i] = (int)DepartMentRTC.fieldByName("department_id").getAsInteger();
            DepartMentRTC.next();
            i = i+1;
        }
        // The arrays stay filled after the dataset is freed.
        DepartMentRTC.free();
        ((Global) getActivity().getApplication()).SetDepartmentManual(DepartName,DepartID);

    }

    private class AsyncTaskRunner extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                synchronized (this) {
                    // Waits one second, then queries on the worker thread. If anything throws,
                    // onPostExecute still builds the adapter from whatever the arrays hold.
                    Thread.sleep(1000);
                    RefreshData();
                }
            }catch (Exception e) {	}
            return null;
        }
        @Override
        protected void onPreExecute() {
            // The pager stays hidden behind the progress bar until the data is in.
            ViewpagerManual.setVisibility(View.INVISIBLE);
            ProgressManual.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            // Stops if the fragment was detached during the load, since the child fragment manager
            // is only usable while attached.
            if (!isAdded()) return;
            ViewpagerManual.setAdapter(new MyAdapter(getChildFragmentManager()));
            TabsManual.setupWithViewPager(ViewpagerManual);
            ViewpagerManual.setVisibility(View.VISIBLE);
            ProgressManual.setVisibility(View.GONE);
        }
    }

    /**
     * Builds pages and titles by index from the shared static arrays.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions at or past CountItem get no page.
            if (position < CountItem){
                UpdateManualFragment fragment = new UpdateManualFragment();
                Bundle args = new Bundle();
                // Each page receives its department id under the key "DepartmentID".
                args.putInt("DepartmentID", DepartID[position]);
                fragment.setArguments(args);
                return fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return CountItem;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < CountItem){
                return  DepartName[position];
            }
            return null;
        }
    }

}
