/*
 * Shows one complaint follow-up, chosen by the "ID" extra, with its attached images and its
 * comment thread, and lets the logged-in user add a comment. onCreate reads the login from
 * DataFunction and starts a background refresh. The refresh rebuilds the two static lists from the
 * database and, when the "Read" extra is empty, marks the follow-up read; its UI callback then
 * attaches adapters to both RecyclerViews. The refresh also stores the follow-up owner's login id
 * and localcode, which SaveComment and sendnotification read later, so a comment posted before any
 * refresh has finished uses whatever those fields last held. Leaving by back or the up arrow
 * returns RESULT_OK to the caller.
 */
package com.draviren.software.obs_complain.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.sahassadeja.utils.firebase.model.FirebaseNotificationModel;
import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapterFollow;
import com.draviren.software.obs_complain.adapter.ContactAdapterImgwork;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.model.Contact;
import com.draviren.software.obs_complain.service.FirebaseMessage;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkActivity extends AppCompatActivity {
    /**
     * Both lists are static, so they outlive this activity instance; each refresh clears them
     * before refilling them.
     */
    private static ArrayList<Contact> ListImageFollow = new ArrayList<>();
    private static ArrayList<Contact> ListComment = new ArrayList<>();
    private static RecyclerView RecyclerImageFollow;
    private static RTCDataSet FollowRTC;
    private static EditText TxtCommentText;
    private static int FFollowID;
    private static int FCommentID;
    private static RecyclerView.Adapter AdapterComment,AdapterImageFollow;
    private static RecyclerView.LayoutManager LayoutManagerComment,LayoutManagerImageFollow;
    private static RecyclerView RecyclerComment;
    private static EditText EditNameFollow,EditStatus;
    private static int FStringFollowID , FComplainID;
    /**
     * LocalcodeComment is the follow-up's own localcode and is copied into every comment this
     * screen saves.
     */
    private static String localcode,NameLogin,LocalcodeComment;
    private static int IDLogin,Type_login,IDUser;
    /**
     * Set from the device clock in SaveComment; Hour and Min label the locally appended comment.
     */
    private static long Hour,Min,Secon;
    private static RTCDataSet RegisterTokenRTC;
    /**
     * Login id of the follow-up's owner, kept as a string; sendnotification sends to that login's
     * registered tokens.
     */
    private static String post_id_complain;
    private static ImageButton BtnSendComment;
    private static int CountRTC;
    private static AppConfig GetSqlData = null;
    private static RTCDataSet CommentRTC;
    private static ScrollView Scroll;
    private static RTCDataSet FollowReadRTC;
    private static RTCDataSet token_complain = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        TxtCommentText = findViewById(R.id.TxtCommentText);
        EditNameFollow = findViewById(R.id.EditNameFollow);
        EditStatus = findViewById(R.id.EditStatus);
        BtnSendComment = findViewById(R.id.BtnSendComment);
        GetSqlData = AppConfig.Companion.getInstance(this);
        Scroll = findViewById(R.id.Scroll);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both fields read the same "ID" extra, which is -1 when absent; FFollowID keys every
        // query in this class.
        FFollowID = getIntent().getIntExtra("ID", -1 );
        FStringFollowID = getIntent().getIntExtra("ID", -1 );
        // An ID of 0 takes the complaint id from "IDReg"; any other value, including the -1
        // default, takes it from "IDR".
        if(FStringFollowID == 0){
            FComplainID = getIntent().getIntExtra("IDReg", -1 );

        } else {
            FComplainID = getIntent().getIntExtra("IDR", -1 );

        }


        DataFunction dataFunction = new DataFunction(this);
        IDLogin = dataFunction.GetIDLogin();
        Type_login = dataFunction.GetType_login();
        IDUser = dataFunction.GetIDUser();
        localcode = dataFunction.GetPlace();
        NameLogin = dataFunction.GetUsername();

        // The Status and Name text comes from the caller and is shown read-only.
        EditStatus.setText(getIntent().getStringExtra("Status"));
        EditNameFollow.setText(getIntent().getStringExtra("Name"));
        EditNameFollow.setEnabled(false);
        EditStatus.setEnabled(false);

        RecyclerImageFollow = findViewById(R.id.RecyclerImageFollow);
        RecyclerComment = findViewById(R.id.RecyclerComment);
        // The comment list's layout manager is set before the refresh because both the refresh
        // callback and SaveComment scroll it; the image list gets its manager only after a
        // successful refresh.
        LayoutManagerComment = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerComment.setLayoutManager(LayoutManagerComment);
        RecyclerComment.setHasFixedSize(true);

        RefresDataTask();

        BtnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TxtCommentText.getText().toString().isEmpty()) {
                    SaveComment();
                    // Before a refresh has given the list its adapter (still running, or failed)
                    // one is made here. SaveComment has already appended the new entry by this point.
                    if (AdapterComment == null) AdapterComment = new ContactAdapterFollow(ListComment,getApplicationContext());
                    AdapterComment.notifyDataSetChanged();
                    RecyclerComment.setAdapter(AdapterComment);
                    // Scrolls to the last row, which is the comment just added; with one comment
                    // that is position 0.
                    LayoutManagerComment.scrollToPosition(ListComment.size() - 1);
                    TxtCommentText.setText("");
                }
            }
        });



    }
    /**
     * Passes the "Read" extra to the task; when the extra is absent Read[0] is null,
     * "".equals(null) is false, and nothing is marked read. On success it builds a fresh comment
     * adapter and a horizontal image list over the refilled static lists. On failure nothing is
     * attached, which is why the send handler may have to create the comment adapter itself.
     */
    private void RefresDataTask(){
        new AsyncTaskWorkRefresh(new AsyncTaskWorkRefresh.ResponseRefresh() {
            @Override
            public void Finish(Boolean result) {
                if (result){
                    AdapterComment = new ContactAdapterFollow(ListComment,getApplicationContext());
                    RecyclerComment.setAdapter(AdapterComment);
                    LayoutManagerComment.scrollToPosition(ListComment.size() - 1);
                    LayoutManagerImageFollow = new LinearLayoutManager(WorkActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    RecyclerImageFollow.setLayoutManager(LayoutManagerImageFollow);
                    RecyclerImageFollow.setHasFixedSize(true);
                    AdapterImageFollow = new ContactAdapterImgwork(ListImageFollow,WorkActivity.this,WorkActivity.this);

                    RecyclerImageFollow.setAdapter(AdapterImageFollow);

                }
            }
        },WorkActivity.this).execute(getIntent().getStringExtra("Read"));

    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK with an empty Intent, so the back key and the up arrow
        // report the same result.
        WorkActivity.this.setResult(RESULT_OK,new Intent());
        finish();
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here; super still runs for it and for every other item.
        if (id==android.R.id.home){
            WorkActivity.this.setResult(RESULT_OK,new Intent());
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * doInBackground runs off the UI thread and fills the static lists; onPostExecute then passes
     * the outcome to the delegate on the UI thread.
     */
    private static class AsyncTaskWorkRefresh extends AsyncTask<String ,Void, Boolean> {
        private ResponseRefresh delegate = null;
        Context m_context;
        Boolean Status;
        private AsyncTaskWorkRefresh(ResponseRefresh delegate, Context paramContext)  {
            this.delegate = delegate;
            this.m_context = paramContext;
        }
        @Override
        protected Boolean doInBackground(String ...Read) {

            // The lock is this task instance, which no other code in this class locks on. Any
            // exception from the queries becomes a false result, and the lists may then hold only
            // the rows added before the failure.
            synchronized (this) {
                try {
                    // Loading runs first, so an exception while loading also skips the read
                    // marking.
                    RefreshDataMent();
                    // an empty "Read" extra marks the follow-up as read
                    if("".equals(Read[0])) {
                        SaveRead();
                    }
                    Status = true;
                } catch (Exception e) {
                    Status = false;
                }
                return Status;
            }
        }

        @Override
        protected void onPostExecute(Boolean StatusConnect) {
            this.delegate.Finish(StatusConnect);
            super.onPostExecute(StatusConnect);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private interface ResponseRefresh {
            void Finish(Boolean StatusConnect);
        }

    }

    /**
     * Rewrites the follow-up row with type "R" and the server's current time; WorkActivityAShow
     * shows a marker for rows of type "R".
     */
    private static void SaveRead(){
        FollowReadRTC = new RTCDataSet();
        FollowReadRTC.getData("select * from m_complain_follow where complain_follow_id = " + FFollowID);
        FollowReadRTC.edit();
        FollowReadRTC.fieldByName("complain_follow_type").setAsString("R");
        FollowReadRTC.fieldByName("complain_follow_time").setAsDate(GetSqlData.getServerDateTime());
        FollowReadRTC.post();
        FollowReadRTC.updateData("m_complain_follow");
        FollowReadRTC.free();
    }

    /**
     * Both lists are cleared first, so repeated refreshes do not duplicate rows. Besides filling
     * the lists, this stores post_id_complain and LocalcodeComment for later posting.
     */
    private static void RefreshDataMent(){
        ListComment.clear();
        ListImageFollow.clear();
        CommentRTC = new RTCDataSet();
        CommentRTC.getData(" select * from m_comment where complain_follow_id =" +FFollowID + " order by comment_id asc");

        post_id_complain = GetSqlData.getSQLStringData("select m_login_id from m_complain_follow where complain_follow_id = " +FFollowID);

        FollowRTC = new RTCDataSet();
        FollowRTC.getData("select * from m_complain_follow_image where complain_follow_id = " + FFollowID);
        LocalcodeComment = GetSqlData.getSQLStringData("select localcode from m_complain_follow where complain_follow_id =" + FFollowID);

        while (!FollowRTC.eof()){

            byte[] imgData = null;
            // Image rows whose follow_image is null are skipped. Other rows are decoded, and a
            // byte array that BitmapFactory cannot decode yields a null Bitmap in the Contact.
            if(FollowRTC.fieldByName("follow_image").getAsByteArray() != null) {
                imgData = FollowRTC.fieldByName("follow_image").getAsByteArray();
                Contact WorkListImageFollow = new  Contact(ByteToBitMap(imgData), (int) FollowRTC.fieldByName("follow_image_id").getAsInteger(),FFollowID);
                ListImageFollow.add(WorkListImageFollow);

            }
            FollowRTC.next();
        }
        FollowRTC.free();

        while (!CommentRTC.eof()){
            // The own-login test comes first, so your own comment is kind 1 even when its
            // type_login is 0. Example with IDLogin 7: a row by login 7 gives 1, a row by login 9
            // with type_login 0 gives 2, and a row by login 9 with type_login 2 gives 3.
            if ((int) CommentRTC.fieldByName("m_login_id").getAsInteger() == IDLogin ) {
                // own comment
                Contact WorkListFollow = new  Contact(CommentRTC.fieldByName("comment_text").getAsString(), (int) CommentRTC.fieldByName("complain_follow_id").getAsInteger(),CommentRTC.fieldByName("comment_time").asDateFormatString("hh:mm"),"",1);
                ListComment.add(WorkListFollow);

            } else if(((int) CommentRTC.fieldByName("type_login").getAsInteger() == 0)) {
                // comment from a login of type 0
                Contact WorkListFollow = new  Contact(CommentRTC.fieldByName("comment_text").getAsString(), (int) CommentRTC.fieldByName("complain_follow_id").getAsInteger(),CommentRTC.fieldByName("comment_time").asDateFormatString("hh:mm"),"",2);
                ListComment.add(WorkListFollow);
            } else {
                // comment from any other login
                Contact WorkListFollow = new  Contact(CommentRTC.fieldByName("comment_text").getAsString(), (int) CommentRTC.fieldByName("complain_follow_id").getAsInteger(),CommentRTC.fieldByName("comment_time").asDateFormatString("hh:mm"),"",3);
                ListComment.add(WorkListFollow);
            }
            CommentRTC.next();
        }
        CommentRTC.free();

    }
    /**
     * Writes a new m_comment row from the text box, appends it to ListComment and notifies the
     * follow-up owner. The limit 1 query opens m_comment with at most one row loaded; the new row
     * is appended to that dataset and written back by updateData.
     */
    public void SaveComment(){

        CommentRTC = new RTCDataSet();
        CommentRTC.getData("select * from m_comment limit 1");
        // draw serial numbers until one is not yet used
        do {
            // A serial number is drawn again as long as a comment with that id already exists
            // (count 1). For example, if getSerialNumber returns 15 and comment 15 exists, it
            // draws again and stops at the first unused number.
            FCommentID = (int) GetSqlData.getSerialNumber("comment_id");
        }
        while ((CountRTC = (int) GetSqlData.getSQLIntegerData("select count(*) as cc from m_comment where comment_id ="+FCommentID)) == 1);
        CommentRTC.append();
        CommentRTC.fieldByName("comment_id").setAsInteger(FCommentID);
        CommentRTC.fieldByName("complain_follow_id").setAsInteger(FFollowID);
        // Empty text is stored as "-". From the click listener the text is never empty, so the
        // text branch is taken there.
        if(!TxtCommentText.getText().toString().equals("") && TxtCommentText.getText().toString() != null ) {
            CommentRTC.fieldByName("comment_text").setAsString(TxtCommentText.getText().toString());
        }else {
            CommentRTC.fieldByName("comment_text").setAsString("-");
        }

        // This reads the device clock, not the server's; these values feed only the local list
        // entry below.
        DataFunction clock = new DataFunction("");
        Hour = clock.hour();
        Min = clock.min();
        Secon = clock.second();

        // The stored row uses server time for both fields, which is what later refreshes display.
        CommentRTC.fieldByName("comment_time").setAsDate(GetSqlData.getServerDateTime());
        CommentRTC.fieldByName("comment_date").setAsDate(GetSqlData.getServerDateTime());
        CommentRTC.fieldByName("m_login_id").setAsInteger(IDLogin);
        CommentRTC.fieldByName("type_login").setAsInteger(Type_login);
        CommentRTC.fieldByName("register_id").setAsInteger(IDUser);
        // This localcode comes from the last refresh, not from the login's own place.
        CommentRTC.fieldByName("localcode").setAsString(LocalcodeComment);

        CommentRTC.post();
        CommentRTC.updateData("m_comment");
        CommentRTC.free();
        // The appended entry is kind 1 (own comment) and is labelled Hour+":"+Min from the device
        // clock. For example, 9 and 5 give "9:5", whereas rows loaded by a refresh show the server
        // comment_time formatted hh:mm.
        Contact WorkListComment = new Contact(TxtCommentText.getText().toString(),FFollowID,(Hour+":"+Min),"",1);
        ListComment.add(WorkListComment);
        LayoutManagerComment.scrollToPosition(ListComment.size() - 1);
        sendnotification();
    }

    /**
     * Returns the trimmed text when it is an optional minus sign followed by digits, otherwise the
     * literal null. Example: " 42 " gives "42", while "abc", "" or a null value give "null";
     * m_login_id=null matches no row, so no tokens are collected.
     */
    private static String toSqlInteger(String value) {
        if (value != null && value.trim().matches("-?\\d+")) {
            return value.trim();
        }
        return "null";
    }

    /**
     * A null array would fail on image.length; the only caller checks for null first.
     */
    private static Bitmap ByteToBitMap(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);

    }

    /**
     * Sends to every token registered for the follow-up owner's login. The body names the sender
     * looked up by IDUser, and the Data map stays empty.
     */
    private  void sendnotification() {
        RegisterTokenRTC = new RTCDataSet();
        // Each m_userlogin row for that login adds one token_id. The left join keeps login rows
        // that have no matching register row.
        RegisterTokenRTC.getData(" select mr.token_id from m_userlogin mu left join m_register mr on mr.register_id=mu.register_id where m_login_id="+toSqlInteger(post_id_complain));
        ArrayList<String> arrayList = new ArrayList<>();

        while (!RegisterTokenRTC.eof()){
            arrayList.add(RegisterTokenRTC.fieldByName("token_id").getAsString());
            RegisterTokenRTC.next();
        }
        RegisterTokenRTC.free();
        String name_follow = GetSqlData.getSQLStringData("select concat(first_name,' ',last_name) as fullname from m_register where register_id="+IDUser);
        FirebaseNotificationModel firebaseNotificationModel = new FirebaseNotificationModel();
        firebaseNotificationModel.setTitle("แจ้งเตือนการตอบกลับข้อความ");
        firebaseNotificationModel.setBody("ชื่อผู้ส่ง : "+ name_follow);
        firebaseNotificationModel.setChannelId("REDBOX");
        firebaseNotificationModel.setClick_action("REDBOX");
        // ARGB opaque black.
        firebaseNotificationModel.setColor(0xff000000);
        HashMap<String , String> Data = new HashMap<>();
        // The server token is read from sys_var at each send rather than kept in a field.
        FirebaseMessage firebaseMessage = new FirebaseMessage.Builder(this)
                .setTokenServer(GetSqlData.getSQLStringData("select sys_value from sys_var where sys_name = 'token_server'"))
                .setTokenRegister(arrayList)
                .setNotification(firebaseNotificationModel)
                .setData(Data)
                .setType(FirebaseMessage.TYPE.TYPE_TOKENS)
                .build();
        firebaseMessage.execute();
    }

}
