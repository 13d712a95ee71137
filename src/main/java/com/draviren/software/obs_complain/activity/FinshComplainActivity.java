/*
 * Shows finished complaints (status id 3) for the current locality, filtered by a complaint type
 * chosen in a spinner. onCreate reads the stored login state from DataFunction, fills the spinner
 * from the type lists held in Global, and binds a RecyclerView to the static ListComplain. Picking
 * a spinner item or swiping to refresh starts AsyncTaskRunner. Its background step builds a query
 * in RefreshDataComplain and turns the rows into Contact objects in SetDataComplain, and its UI
 * step swaps those rows into ListComplain. All state lives in static fields, so every instance of
 * the activity shares it.
 */
package com.draviren.software.obs_complain.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterRequestFinish;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

public class FinshComplainActivity extends AppCompatActivity {
    private static Spinner StatusTypeSpin;
    private static RecyclerView RecyclerComplain;
    private static RecyclerView.Adapter AdapterComplain;
    private static RecyclerView.LayoutManager LayoutManagerComplain;
    private static SwipeRefreshLayout SwipeRefreshComplain;
    private static ArrayAdapter<CharSequence> AdapterStatus;
    private static DataFunction Data;
    /**
     * TypeComplainID and TypeComplainName are parallel arrays built by SetTypeID. Spinner position
     * i maps to TypeComplainID[i], and position 0 is the all-types entry with id 0.
     */
    private static int[] TypeComplainID;
    /**
     * ComplainID through ImageArray are per-row parallel arrays that SetDataComplain creates again
     * on each load, sized to the query's record count, and then hands to Global.
     */
    private static int[] ComplainID;
    private static int[] ComplainStatusID;//สถานะการ complain ของ db
    private static String[] TypeComplainName;//ประเภทการrequest ของ db
    private static String[] ComplainTypeName;//ประเภทการrequest ของ db
    private static String[] ComplainText;//text ร้องเรียน ของ db
    private static String[] ComplainStatusName;
    private static String[] DateTimeComplain;
    private static Bitmap[] ImageArray;
    /**
     * Backing list of the RecyclerView adapter; it is cleared and refilled only in onPostExecute,
     * which runs on the UI thread.
     */
    private static ArrayList<Contact> ListComplain = new ArrayList<Contact>();//เอาข้อมูลใส่ class
    private static int IDLogin;
    /**
     * Text placed into every query just before the order by clause. Each load resets it to an
     * empty string, so no extra condition is added and a load always starts from the newest rows.
     */
    private static String Limit = "";
    private static int TypeIDCom;//Selected ของ Spinner
    private static String localcode;
    private static int IDUser;
    private static boolean Rememberlogin;
    private static int Type_login;
    private static RTCDataSet ComplainRTC = null;
    private static byte[] ByteImage;//byte image
    private static Bitmap BitMapImage = null;
    /**
     * Id of the last row read by SetDataComplain. Rows arrive in descending id order, so this is
     * the smallest id on the current page.
     */
    private static int IDLimit;
    private static String TypeGroup = "";
    /**
     * Comma-separated ids of every type in the spinner. It is used as the in-list when the
     * all-types entry (id 0) is selected.
     */
    private static String TypeIDIN = "";
    private static Button ButtonLimitFinish;


    //Back Pressed
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finsh_complain);

        StatusTypeSpin = findViewById(R.id.StatusTypeSpin);
        RecyclerComplain = findViewById(R.id.RecyclerComplain);
        SwipeRefreshComplain = findViewById(R.id.SwipeRefreshComplain);


        // The getters below are read only here, into static fields, so later changes to the stored
        // login or place are seen only when the activity is created again.
        Data = new DataFunction(getApplicationContext());
        Data.SetPosition("0.0","0.0");
        Type_login = Data.GetType_login();//type login
        Rememberlogin = Data.GetRemember();// มีค่าจำการ login
        localcode = Data.GetPlace();//ดูสถานที่
        IDUser = Data.GetIDUser();
        IDLogin = Data.GetIDLogin();

        // Without a connection the spinner gets no adapter and no type arrays, so no selection
        // event fires and nothing is loaded from it.
        if(Data.checkconnect()){
            SetSpinnerType();//Set ค่า Spinner
        }

        LayoutManagerComplain = new LinearLayoutManager(this);
        RecyclerComplain.setLayoutManager(LayoutManagerComplain);
        RecyclerComplain.setHasFixedSize(true);
        // The adapter holds the static ListComplain, so refilling that list and calling
        // notifyDataSetChanged is how new rows reach the screen.
        AdapterComplain = new ContactAdapterRequestFinish(ListComplain, this);
        RecyclerComplain.setAdapter(AdapterComplain);

        //Onclick spinner
        OnClickAll();
    }

    private void OnClickAll() {
        // Setting the spinner's adapter makes it select position 0 once it is laid out. That fires
        // this listener and performs the first load with all types.
        StatusTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TypeIDCom = TypeComplainID[position];
                Limit = "";
                if(Data.checkconnect()){
                    // Each load creates a new AsyncTask because a task instance can be executed
                    // only once.
                    new AsyncTaskRunner().execute();
                }else{
                    Toast.makeText(FinshComplainActivity.this,"Connect Fail",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Refresh Data
        SwipeRefreshComplain.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if(Data.checkconnect()) {
                            //Refresh ค่าเข้าไปใหม่
                            Limit = "";
                            new AsyncTaskRunner().execute();
                        }else{
                            //หยุด Refresh
                            SwipeRefreshComplain.setRefreshing(false);
                            Toast.makeText(getApplicationContext(),"Connect Fail",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void SetSpinnerType() {

        // Joins the group ids into TypeGroup. The first id is assigned rather than appended, so a
        // value left from an earlier run is replaced; ids 4 and 7 give "4,7".
        if(Global.getTypeGroup()!=null) {
            int[] TypeID = Global.getTypegroupid();
            for (int i = 0; i < TypeID.length; i++) {
                if (i != 0) {
                    TypeGroup += "," + TypeID[i];
                } else {
                    TypeGroup = String.valueOf(TypeID[i]);
                }
            }
        }
        //Set Name to Spinner
        if(Rememberlogin){
            //Login
            if(Type_login == 0){
                // A remembered login of type 0 lists every complaint type (mode 1). Any other
                // remembered login type lists the type groups (mode 2). Without a remembered
                // login, every type is listed (mode 1).
                SetTypeID(1);

                //Set Spinner สถานะ complain
                AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(),R.layout.spinnerwhite,TypeComplainName);
                AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                StatusTypeSpin.setAdapter(AdapterStatus);
            }else{
                SetTypeID(2);

                //Set Spinner สถานะ complain
                AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(),R.layout.spinnerwhite,TypeComplainName);
                AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
                StatusTypeSpin.setAdapter(AdapterStatus);
            }
        }else{
            SetTypeID(1);

            //Set Spinner สถานะ complain
            AdapterStatus = new ArrayAdapter<CharSequence>(getApplicationContext(),R.layout.spinnerwhite,TypeComplainName);
            AdapterStatus.setDropDownViewResource(R.layout.spinner_dropdown);
            StatusTypeSpin.setAdapter(AdapterStatus);
        }
    }
    private void SetTypeID(int WhichMode){
        // TypeIDIN is cleared first because both modes build it by appending.
        TypeIDIN = "";
        if(WhichMode == 1){
            //Type ทั้งหมด
            TypeComplainID = new int[Global.getTypeid().length+1];
            TypeComplainName = new String[Global.getType().length+1];

            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] = 0;

            int k = 0;

            //set ค่า
            for (int i = 1; i < TypeComplainName.length;i++){
                TypeComplainName[i] = Global.getType()[k];
                TypeComplainID[i] = Global.getTypeid()[k];
                // Each id is written with a trailing comma, which is cut off after the loop; ids 3
                // and 5 give "3,5," and then "3,5".
                TypeIDIN += Global.getTypeid()[k]+",";
                k++;
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }else if(WhichMode == 2){
            //Type ทั้งหมด
            TypeComplainID = new int[Global.getTypegroupid().length+1];
            TypeComplainName = new String[Global.getTypeGroup().length+1];

            TypeComplainName[0] = "ทั้งหมด";
            TypeComplainID[0] = 0;

            int k = 0;

            //set ค่า
            for (int i = 1; i < TypeComplainName.length;i++){
                TypeComplainName[i] = Global.getTypeGroup()[k];
                TypeComplainID[i] = Global.getTypegroupid()[k];
                TypeIDIN += Global.getTypegroupid()[k]+",";
                k++;
            }
            TypeIDIN = TypeIDIN.isEmpty() ? "null" : TypeIDIN.substring(0,TypeIDIN.length()-1); // no type: "in (null)" matches none
        }


    }


    /**
     * Runs on the AsyncTask's background thread. It queries the database through RTCDataSet and
     * appends one Contact per row to rows, which onPostExecute later copies into the adapter list.
     */
    public void RefreshDataComplain(ArrayList<Contact> rows) {
        //เช็คค่า spinner
        TypeIDCom = TypeComplainID[StatusTypeSpin.getSelectedItemPosition()];
        String typeid = "";
        if(TypeIDCom == 0){
            typeid = TypeIDIN;
        }else{
            typeid = String.valueOf(TypeIDCom);
        }

        // Without a remembered login, the query lists the locality's finished complaints from all
        // users. Each variant returns at most ten rows with status id 3, newest id first.
        if(!Rememberlogin){
            ComplainRTC = new RTCDataSet();
            ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name " +
                    ",mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  " +
                    ",mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where  mr.localcode = '"+localcode+"' and " +
                    "( " +
                    " mr.complain_type_id in ("+typeid+")" +
                    " and mr.complain_status_id=3 "+
                    ") "+Limit+" order by complain_register_id desc limit 10 " );
            SetDataComplain(rows);
        }else if(Rememberlogin && Type_login == 0){
            ComplainRTC = new RTCDataSet();
            ComplainRTC.getData("select mr.complain_register_id, mr.complain_register_text,mt.complain_type_name" +
                    ",mr.complain_register_image,ms.complain_status_name,mr.complain_status_id  " +
                    ",mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr " +
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where mr.localcode = '"+localcode+"' and  " +
                    "mr.m_login_id ="+IDLogin+" and " +
                    "( mr.complain_register_status = 'Y' and " +
                    " mr.complain_type_id in ("+typeid+")" +
                    " and mr.complain_status_id=3 "+
                    ") "+Limit+" order by complain_register_id desc limit 10 ");
            SetDataComplain(rows);
        }else{
            // Any other login type also restricts rows to IDLogin and additionally selects
            // complain_type_id, but has no complain_register_status condition.
            ComplainRTC = new RTCDataSet();
            ComplainRTC.getData("select mr.complain_register_id,mr.complain_type_id, mr.complain_register_text,mt.complain_type_name " +
                    ",mr.complain_register_image,mr.complain_status_id,ms.complain_status_name  " +
                    ",mr.complain_register_date,mr.complain_register_time  " +
                    "from m_complain_register mr "+
                    " inner join m_complain_type mt on mr.complain_type_id=mt.complain_type_id " +
                    " inner join m_complain_status ms on mr.complain_status_id=ms.complain_status_id" +
                    " where mr.m_login_id ="+IDLogin+" and " +
                    " mr.localcode = '"+localcode+"' "+
                    " and mr.complain_status_id=3 "+
                    "and mr.complain_type_id in ("+typeid+") "+Limit+" order by complain_register_id desc limit 10 ");
            SetDataComplain(rows);

        }
    }

    /**
     * Reads every row of ComplainRTC into new parallel arrays and into rows, then frees the
     * dataset. It relies on RefreshDataComplain having just run a query into ComplainRTC.
     */
    private void  SetDataComplain(ArrayList<Contact> rows){
        ComplainTypeName = new String[ComplainRTC.recordCount()];
        ComplainText = new String[ComplainRTC.recordCount()];
        ImageArray = new Bitmap[ComplainRTC.recordCount()];
        ComplainID = new int[ComplainRTC.recordCount()];
        ComplainStatusID = new int[ComplainRTC.recordCount()];
        ComplainStatusName = new String[ComplainRTC.recordCount()];
        DateTimeComplain = new String[ComplainRTC.recordCount()];
        int k = 0;
        //loop
        while(!ComplainRTC.eof()){
            //set ค่า
            if(ComplainRTC.fieldByName("complain_register_image").getAsByteArray() != null){
                ByteImage = ComplainRTC.fieldByName("complain_register_image").getAsByteArray();
                BitMapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
            }else{
                BitMapImage = BitmapFactory.decodeResource(getResources(),R.drawable.use);
            }

            // k is the array index of the current row and counts rows in the order the query
            // returned them.
            ComplainID[k] = (int) ComplainRTC.fieldByName("complain_register_id").getAsInteger();
            ImageArray[k] = BitMapImage;
            ComplainTypeName[k] = ComplainRTC.fieldByName("complain_type_name").getAsString();
            ComplainText[k] = ComplainRTC.fieldByName("complain_register_text").getAsString();
            ComplainStatusID[k] = (int) ComplainRTC.fieldByName("complain_status_id").getAsInteger();
            ComplainStatusName[k] = ComplainRTC.fieldByName("complain_status_name").getAsString();
            DateTimeComplain[k] = ComplainRTC.fieldByName("complain_register_date").asDateFormatString("DD-MM-YYYY") + " " + ComplainRTC.fieldByName("complain_register_time").asDateFormatString("hh:mm");

            // Rows whose status id is 1 carry the tag "new" in their Contact; all other rows carry
            // an empty tag.
            if((int) ComplainRTC.fieldByName("complain_status_id").getAsInteger() == 1){
                Contact contact = new Contact(ImageArray[k],ComplainTypeName[k],ComplainText[k],ComplainID[k],ComplainStatusName[k]
                        ,DateTimeComplain[k],ComplainStatusID[k],"new") ;
                rows.add(contact);
            }else{
                Contact contact = new Contact(ImageArray[k],ComplainTypeName[k],ComplainText[k],ComplainID[k],ComplainStatusName[k]
                        ,DateTimeComplain[k],ComplainStatusID[k],"") ;
                rows.add(contact);

            }
            ComplainRTC.next();
            k++;
        }
        // When the query returns no rows, IDLimit keeps its previous value.
        if(k > 0){
            IDLimit = ComplainID[k-1];
        }
        ComplainRTC.free();

        //Set ข้อมูลที่ดึงมาใหม่
        ((Global) getApplication()).SetComplainFinish(ImageArray,ComplainID,ComplainStatusID,ComplainTypeName,ComplainText,ComplainStatusName,DateTimeComplain);
    }


    /******************* Refresh leyout ************/
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Each task collects rows in its own list on the background thread, so the adapter's list
         * is touched only on the UI thread.
         */
        ArrayList<Contact> rows = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            try{
                // Any exception stops reading at that point. rows keeps what was already added,
                // and onPostExecute still shows it.
                RefreshDataComplain(rows);
            }   catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The list is hidden and the refresh indicator shown for every load, including loads
            // started from the spinner rather than by a swipe.
            RecyclerComplain.setVisibility(View.INVISIBLE);
            SwipeRefreshComplain.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing before adding replaces the previous page instead of appending to it.
            ListComplain.clear();
            ListComplain.addAll(rows);
            AdapterComplain.notifyDataSetChanged();
            SwipeRefreshComplain.setRefreshing(false);
            RecyclerComplain.setVisibility(View.VISIBLE);
        }
    }
}
