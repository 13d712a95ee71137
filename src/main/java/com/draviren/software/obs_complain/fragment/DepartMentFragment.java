/*
 * Shows a pull-to-refresh list of departments for the user's stored place code. When the view is
 * created and the device is online, it either starts a background load from the database or
 * rebuilds the list from department arrays cached in Global. A background load fills a task-local
 * list, writes the name and id arrays back to Global, and then swaps the rows into the shared list
 * the adapter holds, on the main thread. All state sits in static fields, so every instance of the
 * fragment shares it.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterDepartment;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class DepartMentFragment extends Fragment
{

    private static RecyclerView Recycler_Department ;
    private static RecyclerView.LayoutManager LayoutManagerDepartment ;
    private static RecyclerView.Adapter AdapterDepartment ;
    /**
     * The adapter keeps a reference to this list. Its contents are replaced with clear and add
     * calls rather than by assigning a new list, so the adapter keeps seeing the live rows.
     * Because the field is static, it keeps its rows when the view is recreated.
     */
    private static ArrayList<Contact> ListDepartment = new ArrayList<>();
    private static SwipeRefreshLayout SwipRefreshDepartMent;
    /**
     * Set to the row count of the last database load.
     */
    public static int CountItem ;

    /**
     * DepartID and DepartName are parallel arrays: index k of each describes the same department.
     */
    private static int[] DepartID ;
    private static DataFunction data ;
    private static RTCDataSet DepartMentRTC = null;
    private static String[] DepartName ;
    private static int i ;
    private static String Localcode;

    public DepartMentFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_department, container, false);

        data = new DataFunction(getActivity()) ;
        // The place code filters the department query in RefreshData.
        Localcode = data.GetPlace() ;

        Recycler_Department = view.findViewById(R.id.Recycler_Department) ;
        SwipRefreshDepartMent = view.findViewById(R.id.SwipRefreshDepartMent);



        LayoutManagerDepartment = new LinearLayoutManager(getActivity());
        Recycler_Department.setLayoutManager(LayoutManagerDepartment);
        Recycler_Department.setHasFixedSize(true);
        // Built over ListDepartment, so every later change to that list shows up here after a
        // notify.
        AdapterDepartment = new ContactAdapterDepartment(ListDepartment,getActivity());
        Recycler_Department.setAdapter(AdapterDepartment) ;

        if(data.checkconnect()==true)
        {
            // A null cache means no load has finished in this process yet. Otherwise the cached
            // arrays are reused and no query runs.
            if(Global.getDepartmentManual()==null)
            {
                new AsyncTaskRunner().execute() ;
            }
            else
            {
                DepartName= Global.getDepartmentManual() ;
                DepartID = Global.getDepartmentManualid();

                // n starts at 1 and reads DepartID[n-1], so the first name pairs with id index 0.
                // For example, names {A, B} and ids {5, 7} give Contact(5, A) and Contact(7, B).
                // DepartID must be at least as long as DepartName.
                int n =1 ;
                // The static list may still hold rows from an earlier view, so it is emptied
                // before the cached rows are added.
                ListDepartment.clear();
                for(String Name : DepartName)
                {
                    Contact cc = new Contact(DepartID[n-1] , Name);
                    ListDepartment.add(cc);
                    n++ ;
                }
            }
        }
        else
        {
            // When offline, no load starts and the list keeps whatever rows it already holds.
            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
        }

        // The refresh listener is registered in every branch, so a swipe can retry after a failed
        // connection check.
        OnclickButton();

        view.setFocusableInTouchMode(true);
        view.requestFocus();


        return  view;
    }

    private void OnclickButton()
    {
        SwipRefreshDepartMent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if(data.checkconnect()==true)
                {
                    // Each swipe starts a new task, and that task turns the spinner off in
                    // onPostExecute.
                    new AsyncTaskRunner().execute() ;
                }
                else
                {
                    // No task runs here, so the spinner the swipe started must be stopped by hand.
                    SwipRefreshDepartMent.setRefreshing(false);
                    Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Runs on the background thread. It fills only the list it is given and never touches
     * ListDepartment, which the main thread owns.
     */
    private void RefreshData(ArrayList<Contact> Departments)
    {

        DepartMentRTC = new RTCDataSet() ;
        DepartMentRTC.getData("select department_name,department_id from m_department where localcode = '"+Localcode+"' ");
        // The arrays are sized from the record count before the walk, so the loop assumes eof
        // comes after exactly that many rows.
        DepartName = new String[DepartMentRTC.recordCount()] ;
        DepartID = new int[DepartMentRTC.recordCount()] ;

        CountItem = DepartMentRTC.recordCount() ;

        // i is a static index, reset to 0 on each load.
        i =0 ;
        while (!DepartMentRTC.eof())
        {
            DepartName[i] = DepartMentRTC.fieldByName("department_name").getAsString() ;
            DepartID[i] = (int)DepartMentRTC.fieldByName("department_id").getAsInteger() ;
            Contact cc = new Contact(DepartID[i] , DepartName[i]);
            Departments.add(cc);

            DepartMentRTC.next();
            i++ ;
        }
        DepartMentRTC.free();

        ((Global) getActivity().getApplication()).SetDepartmentManual(DepartName,DepartID) ;


    }

    /**
     * Each task owns its own Departments list, so two overlapping refreshes never add to the same
     * list.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Integer, String>
    {
        ProgressDialog progressDialog ;
        ArrayList<Contact> Departments = new ArrayList<>();

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                synchronized (this)
                {
                    RefreshData(Departments);
                }
            }
            catch (Exception e)
            {

            }
            // The result is unused. If RefreshData throws, onPostExecute still shows the rows
            // added before the failure, and Global is not updated.
            return null;
        }

        @Override
        protected void onPreExecute()
        {

            SwipRefreshDepartMent.setRefreshing(true);

        }

        @Override
        protected void onPostExecute(String result)
        {
            // The list is replaced on the main thread before the adapter is notified, so the
            // RecyclerView never reads a half-built list.
            ListDepartment.clear();
            ListDepartment.addAll(Departments);
            AdapterDepartment.notifyDataSetChanged();
            SwipRefreshDepartMent.setRefreshing(false);
        }
    }

}
