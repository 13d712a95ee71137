/*
 * Shows the follow-up rows of one complaint, FID, as a chat list and lets the user add a row.
 * onStart runs AsyncTaskLoad, which queries every row off the UI thread through LoadData and then
 * fills the adapter's list on the UI thread, setting num to the row count. While the status is
 * neither 1 nor 4, a Timer starts an AsyncTaskRunner on each tick. That task calls RefreshData,
 * which re-reads rows only when the count has changed. The send button runs the same task, which
 * calls savefollow first. Both paths share list, num and the static adapter.
 */
package com.draviren.software.obs_complain.fragment.fragmentnot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.WorkActivity;
import com.draviren.software.obs_complain.adapter.ContactAdapterChat;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CommentFragmenttest extends Fragment {
    EditText txtment;
    LinearLayout l1,l2;
    RecyclerView.LayoutManager layoutManager;
    private ImageButton btnsend,fabBtn;
    /**
     * Backs the adapter made in onCreateView. RefreshData builds a separate list, and only the
     * onPostExecute methods of the two tasks clear and refill this one, so it is changed only on
     * the UI thread.
     */
    private ArrayList<Contact> list = new ArrayList<>();
    DataFunction data,getDate,datatime;
    private SwipeRefreshLayout swifrefresh;
    private RecyclerView recyclerView ;
    /**
     * Static, so it is shared by every instance of this fragment. Each onCreateView with a nonzero
     * FID replaces it with an adapter over that instance's list.
     */
    private static RecyclerView.Adapter adapter;
    private ProgressBar progress;
    private String Localcode;
    AppConfig GetSqlData;
    // Timer
    private Timer mTimer;
    /**
     * Row count at the last load. It starts at 0 and is set by AsyncTaskLoad, and by RefreshData
     * when the count changed. RefreshData compares the current count with it to decide whether to
     * re-read.
     */
    private int num=0 ;
    public String type;
    private int FID,Status_ID,IDLogin,IDUser,Type_login;
    /**
     * Argument key whose value is the complaint id as a string. onCreateView parses it with
     * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException.
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * Argument key for the complaint's status id as an int. The values 1 and 4 make the chat
     * read-only.
     */
    public static final String KEYSTATUS   = "status";
    RTCDataSet rtc=null,StatusRTC=null,SaveFollowRTC=null,IDRTC=null,rtc5=null,rtc6=null;
    private Spinner spinnerStatus;
    /**
     * Read once in onCreateView and reused by every savefollow call as the row date, while the row
     * time is read afresh on each call.
     */
    private long Year,Month ,Day;
    private String [] statusNames;
    private int []statusIds;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        txtment = rootView.findViewById(R.id.txtment);
        btnsend = rootView.findViewById(R.id.btnsend);
        fabBtn = rootView.findViewById(R.id.FloatFollow);
        l1 = rootView.findViewById(R.id.L1);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        progress= rootView.findViewById(R.id.progress);
        data = new DataFunction(getActivity());
        GetSqlData = AppConfig.Companion.getInstance(getActivity());
        datatime = new DataFunction("s") ;
        Year = datatime.year();
        Month = datatime.month();
        Day = datatime.day();
        IDLogin = data.GetIDLogin();
        Type_login = data.GetType_login();
        Localcode = data.GetPlace();
        IDUser = data.GetIDUser();
        Bundle bundle = this.getArguments();
        if(bundle != null){
            // A bundle without KEYSTATUS gives Status_ID 0, which counts as an open status and
            // starts the timer.
            FID = Integer.parseInt(bundle.getString(KEY_MESSAGE));
            Status_ID = bundle.getInt(KEYSTATUS);
        }
        // With no arguments FID stays 0. That hides the input area and skips the adapter, the
        // timer, the listeners and, in onStart, AsyncTaskLoad.
        if(FID == 0){
            l1.setVisibility(View.GONE);
        }else{
            // the shared layout hides the input area, which this form shows for a complaint
            l1.setVisibility(View.VISIBLE);
            // A Type_login of 0 hides the button that opens WorkActivity. The send button stays
            // visible.
            if(Type_login == 0){
                fabBtn.setVisibility(View.GONE);
            }
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new ContactAdapterChat(list,getActivity());
            recyclerView.setAdapter(adapter);
            // A status of 1 or 4 disables input and makes no timer, so rows come only from
            // AsyncTaskLoad in onStart. timerTask stays null, which onDestroyView checks before
            // cancelling.
            if(Status_ID == 1 || Status_ID == 4){
                txtment.setEnabled(false);
                btnsend.setEnabled(false);
            }else{
                mTimer = new Timer();
                // A cancelled TimerTask can't be scheduled again, so each view polls with its own.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        new AsyncTaskRunner().execute();
                    }
                };
                // The first tick comes after 2000 ms and then one every 20000 ms, each delay
                // measured from when the previous tick actually ran. The ticks run on the Timer's
                // thread.
                mTimer.schedule(timerTask, 2000, 20000);
            }
            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is saved before RefreshData so the count check sees the new row, both
                    // off the UI thread. The text is cleared only once it is saved, because
                    // savefollow reads it.
                    new AsyncTaskRunner().execute("send");
                }
            });
            fabBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WorkActivity with ID 0 and IDReg set to FID.
                    Intent intent = new Intent(getActivity(),WorkActivity.class);
                    intent.putExtra("ID", 0);
                    intent.putExtra("IDReg",FID);
                    startActivity(intent);
                    // This refresh starts at once, not when WorkActivity finishes. When the
                    // fragment is started again, onStart runs a full reload.
                    new AsyncTaskRunner().execute();
                }
            });
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Only the task is cancelled. With FID 0, or with a read-only status, no task was made.
        if(FID != 0 && timerTask != null){
           timerTask.cancel();
        }

         super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onStart() {
        if(FID != 0){
            // A full reload each time the fragment starts, which also resets num to the current
            // row count.
            new AsyncTaskLoad().execute();
        }
        super.onStart();
    }

     /**
      * The current view's poll, made in onCreateView. Each tick starts a new AsyncTaskRunner
      * because an AsyncTask instance can execute only once.
      */
     TimerTask timerTask;
    /**
     * Rebuilds the rows only when the row count differs from num, the count at the last load, and
     * returns them (null otherwise). For example, with num 5, a count of 5 gives null, while a
     * count of 6 reads all 6 rows and sets num to 6. Edits that keep the count unchanged are not
     * picked up. Runs off the UI thread, so it touches neither the adapter's list nor the shared rtc.
     */
    public ArrayList<Contact> RefreshData(){
        RTCDataSet rtc = new RTCDataSet();
        // The count query runs first, so an unchanged chat costs one small query instead of the
        // four-table join.
        rtc.getData(" select count(complain_follow_id) as cc  from m_complain_follow  where localcode = '" + Localcode + "' and complain_register_id =" + FID );
        int cnt =(int) rtc.fieldByName("cc").getAsInteger();
        rtc.free();
        if(cnt != num){
            rtc = new RTCDataSet();
            rtc.getData( " select cf.*,ms.complain_status_name,ms.complain_status_id,ms.complain_status_type ,u.register_id ,u.type_login,r.first_name  " +
                    " from m_complain_follow cf " +
                    " inner join m_complain_status ms on cf.complain_status_id=ms.complain_status_id " +
                    " inner join m_userlogin u on cf.m_login_id=u.m_login_id " +
                    " inner join m_register r on u.register_id=r.register_id " +
                    " where cf.localcode = '" + Localcode + "' and complain_register_id =" + FID + " order by complain_follow_id asc");
            ArrayList<Contact> list = new ArrayList<>();


            while (!rtc.eof()){

                // Type "R" rows use the long Contact form with date and status name and view type
                // 0. Other rows get 1 when posted by this login, 2 when the poster's type_login is
                // 0, and 3 otherwise. AsyncTaskLoad repeats this mapping, so keep the two in
                // step.
                if(rtc.fieldByName("complain_follow_type").getAsString().equals("R")  ){
                    Contact ci = new Contact(rtc.fieldByName("first_name").getAsString(),
                            rtc.fieldByName("complain_follow_text").getAsString(),
                            rtc.fieldByName("complain_follow_date").asDateFormatString("yyyy-MM-dd"),
                            rtc.fieldByName("complain_status_name").getAsString(),
                            (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                            FID, 0);
                    list.add(ci);
                }else{

                    if((int) rtc.fieldByName("m_login_id").getAsInteger() == IDLogin){
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),"",1
                        );
                        list.add(ci);
                    }else if((int) rtc.fieldByName("type_login").getAsInteger() == 0){
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),rtc.fieldByName("first_name").getAsString(),2
                        );
                        list.add(ci);
                    }else{
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),rtc.fieldByName("first_name").getAsString(),3
                        );
                        list.add(ci);
                    }

                }
                rtc.next();
            }

            // Uses the number of rows read rather than cnt. A row added between the two queries is
            // then counted as loaded, and the next poll sees no change.
            num = rtc.recordCount();
            return list;
        }
        return null;




    }

    /**
     * Polling refresh, and a send when started with "send". The queries run off the UI thread;
     * the list the adapter reads changes only in onPostExecute, which notifies the adapter even
     * when the refresh threw. A failed send keeps the text and says so.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        ArrayList<Contact> rows;
        boolean send, saved;
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... params) {
            // Any argument at all marks a send. The timer and the follow button pass none.
            send = params.length > 0;
            // An exception in savefollow leaves saved false and rows null. An exception in
            // RefreshData after a good save leaves saved true, so the text is cleared while the
            // list stays as it was.
            try {
                synchronized(this) {
                    if (send) {
                        savefollow();
                        saved = true;
                    }
                    rows = RefreshData();
                }
            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // rows is null when the count was unchanged or the query threw. The list and the
            // scroll position are then left alone.
            if (rows != null) {
                list.clear();
                list.addAll(rows);
                // The last position is the newest row, because the query orders rows by
                // complain_follow_id ascending.
                layoutManager.scrollToPosition(list.size()-1);
            }
            adapter.notifyDataSetChanged();
            if (saved) {
                txtment.setText("");
            } else if (send) {
                Toast.makeText(txtment.getContext(), "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only queries. AsyncTaskLoad.onPostExecute then clears the list and fills it from the
     * shared rtc on the UI thread, so this must complete first.
     */
    public void LoadData(){
        // Replaces the field rtc. AsyncTaskLoad.onPostExecute reads this set, so a later LoadData
        // call swaps the set it reads.
        rtc = new RTCDataSet();


        rtc.getData(" select cf.*,ms.complain_status_name,ms.complain_status_id,ms.complain_status_type ,u.register_id ,r.first_name ,u.type_login from m_complain_follow cf " +
                " inner join m_complain_status ms on cf.complain_status_id=ms.complain_status_id " +
                " inner join m_userlogin u on cf.m_login_id=u.m_login_id " +
                " inner join m_register r on u.register_id=r.register_id " +
                " where cf.localcode = '" + Localcode + "' and complain_register_id =" + FID + " order by complain_follow_id asc");


    }
    private class AsyncTaskLoad extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            //Show Progress

            recyclerView.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                synchronized(this) {
                    LoadData();
                }

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            // The rows are rebuilt from scratch, so any rows a poll added earlier are replaced,
            // not duplicated.
            list.clear();

            while (!rtc.eof()){

                if(rtc.fieldByName("complain_follow_type").getAsString().equals("R")  ){
                    Contact ci = new Contact(rtc.fieldByName("first_name").getAsString(),
                            rtc.fieldByName("complain_follow_text").getAsString(),
                            rtc.fieldByName("complain_follow_date").asDateFormatString("yyyy-MM-dd"),
                            rtc.fieldByName("complain_status_name").getAsString(),
                            (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                            FID, 0);
                    list.add(ci);
                }else{

                    if((int) rtc.fieldByName("m_login_id").getAsInteger() == IDLogin){
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),"",1
                        );
                        list.add(ci);
                    }else if((int) rtc.fieldByName("type_login").getAsInteger() == 0){
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),rtc.fieldByName("first_name").getAsString(),2
                        );
                        list.add(ci);
                    }else{
                        Contact ci = new Contact(rtc.fieldByName("complain_follow_text").getAsString(),
                                (int) rtc.fieldByName("complain_follow_id").getAsInteger(),
                                rtc.fieldByName("complain_follow_time").asDateFormatString("hh:mm"),rtc.fieldByName("first_name").getAsString(),3
                        );
                        list.add(ci);
                    }

                }
                // Runs for every row, so the final call leaves the newest row in view.
                layoutManager.scrollToPosition(list.size()-1);
                rtc.next();
            }

            // Gives RefreshData its baseline. The next poll re-reads only if the count then
            // differs from this value.
            num = rtc.recordCount();


            // Notifies the adapter once, after the whole list is rebuilt, then swaps the progress
            // bar back for the list.
            adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);


        }

    }

    /**
     * Inserts one type "C" follow row for FID. The id is drawn from the serial number again until
     * no existing row has it. The row is appended to the one-row set read into SaveFollowRTC and written
     * with updateData.
     */
    public void savefollow(){
        int followID = 0 ;
        SaveFollowRTC = new RTCDataSet();
        // Only gives SaveFollowRTC the table's fields, so the appended row has the same columns.
        // The row read is not edited.
        SaveFollowRTC.getData("select * from m_complain_follow limit 1 ");
        // The loop runs at least once. For example, if serial 41 is already a complain_follow_id
        // and 42 is not, 41 is discarded and 42 is used.
        do {
            followID = (int) GetSqlData.getSerialNumber("complain_follow_id");
            IDRTC = new RTCDataSet();
            IDRTC.getData("select count(*) as cc from m_complain_follow where complain_follow_id =" + followID);
        } while ((int) IDRTC.fieldByName("cc").getAsInteger() == 1);
        SaveFollowRTC.append();
        SaveFollowRTC.fieldByName("complain_follow_id").setAsInteger(followID);
        // An empty input is saved as "-".
        if( txtment.getText().toString().equals("") || txtment.getText().toString() == null ){
            SaveFollowRTC.fieldByName("complain_follow_text").setAsString("-");
        }else{
            SaveFollowRTC.fieldByName("complain_follow_text").setAsString(txtment.getText().toString());
        }

        // Values are joined without padding, so month 3 and day 7 end in "-3-7". Likewise,
        // savefollow writes 9 h 5 min 0 s as "9:5:0".
        SaveFollowRTC.fieldByName("complain_follow_date").setAsString(Year+"-"+Month+"-"+Day);
        DataFunction now =new DataFunction("");
        SaveFollowRTC.fieldByName("complain_follow_time").setAsString(now.hour()+":"+now.min()+":"+now.second() );
        SaveFollowRTC.fieldByName("complain_register_id").setAsInteger(FID);
        // The stored status depends only on the login type: 1 when Type_login is 0, otherwise 8.
        // It ignores Status_ID.
        if(Type_login == 0){
            SaveFollowRTC.fieldByName("complain_status_id").setAsInteger(1L);
        }else{
            SaveFollowRTC.fieldByName("complain_status_id").setAsInteger(8L);
        }
        SaveFollowRTC.fieldByName("m_login_id").setAsInteger(IDLogin);
        SaveFollowRTC.fieldByName("register_id").setAsInteger(IDUser);
        SaveFollowRTC.fieldByName("complain_follow_taker").setAsString("-");
        SaveFollowRTC.fieldByName("complain_follow_type").setAsString("C");
        SaveFollowRTC.fieldByName("localcode").setAsString(Localcode);
        // The row is posted to the set before updateData writes it to m_complain_follow, and the
        // set is freed after that. AsyncTaskRunner sets saved only when savefollow returns without
        // throwing.
        SaveFollowRTC.post();
        SaveFollowRTC.updateData("m_complain_follow");
        SaveFollowRTC.free();

    }
    /**
     * Fills parallel arrays sized to the status row count. Spinner position i maps to status id
     * statusIds[i].
     */
    public void ShowDetail(){

        StatusRTC = new RTCDataSet();
        StatusRTC.getData( " select * from m_complain_status ");
        // Both arrays are sized from the same recordCount, so the index i stays in step for names
        // and ids.
        statusNames = new String [StatusRTC.recordCount()];
        statusIds = new int [StatusRTC.recordCount()];
        int i= 0;
        while (!StatusRTC.eof()){
            statusNames[i] = StatusRTC.fieldByName("complain_status_name").getAsString();
            statusIds[i]  = (int)StatusRTC.fieldByName("complain_status_id").getAsInteger();
            StatusRTC.next();
            i++;
        }
        StatusRTC.free();
        // The closed spinner uses simple_dropdown_item_1line, and the open list uses
        // simple_spinner_dropdown_item. Position i of the adapter matches statusNames[i].
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, statusNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(dataAdapter);
    }


}
