/*
 * Loads up to ten news rows on a background task and shows them in a RecyclerView as Contact
 * items, each with a 90x90 thumbnail. onCreate reads the login settings from DataFunction and
 * binds ContactAdapter to the static ListNews. If a connection is available it starts
 * AsyncTaskRunner, and a swipe-to-refresh clears Limit and runs the task again. The background
 * pass fills a list owned by the task, and onPostExecute swaps that list into ListNews on the UI
 * thread. The same row data is also handed to Global as parallel arrays through SetNews.
 */
package com.draviren.software.obs_complain.activity.activitytest;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ContactAdapter;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.draviren.software.obs_complain.model.Contact;
import com.zenreno.library.RTCDataSet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

// รายการข่าว //
public class NewsListActivityTest extends AppCompatActivity {
    /**
     * The adapter holds this list by reference, and only onPostExecute replaces its contents.
     * Because it is static, the contents outlive any single activity instance within the process.
     */
    private static ArrayList<Contact> ListNews =  new ArrayList<>();

    // ตัวแปร Refresh //
    private static SwipeRefreshLayout SwipRefreshNews;

    private static RecyclerView Recycler_News;
    private static Bitmap[] FNewsImage;
    /**
     * Limit is spliced raw into the WHERE clause right after the end-date condition. It must
     * therefore be empty or start with an SQL connective. onRefresh resets it to "".
     */
    private static String Limit="", Localcode,FNewHead[],FNewDetail[],FNewDate[];
    private static String FNewsTime[];
    private static byte[] ByteImage, ByteText;
    /**
     * IDLimit receives the news_list_id of the last row loaded, in the query's order:
     * news_list_first desc, then news_list_id desc.
     */
    private static  int IDLimit, Type_login,IDLogin, FNewID[];
    private static boolean Remember;
    private static DataFunction dataFunction, serverDate;
    private static RTCDataSet NewsRTC = null;
    private static Bitmap BitmapImage=null;
    private static RecyclerView.Adapter AdapterNews ;
    private static RecyclerView.LayoutManager LayoutManagerNews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        SwipRefreshNews = findViewById(R.id.SwipRefreshNews);
        Recycler_News = findViewById(R.id.Recycler_News);
        // get use data//
        dataFunction = new DataFunction(getApplicationContext());
        // These settings are read once per onCreate. In RefreshData, Remember and Type_login
        // choose the query branch and Localcode filters the rows.
        IDLogin = dataFunction.GetIDLogin();
        Type_login = dataFunction.GetType_login();
        Localcode = dataFunction.GetPlace();
        Remember = dataFunction.GetRemember();

        // เรียกข้อมูลผ่าน RecycleView //
        LayoutManagerNews = new LinearLayoutManager(this);
        Recycler_News.setLayoutManager(LayoutManagerNews);
        Recycler_News.setHasFixedSize(true);
        // The adapter wraps ListNews itself, so a later clear and addAll followed by
        // notifyDataSetChanged is enough to redraw the list.
        AdapterNews = new ContactAdapter(ListNews, NewsListActivityTest.this);
        Recycler_News.setAdapter(AdapterNews);

        // serverDate is assigned only here, before the first task runs, because RefreshData calls
        // serverDate.Date() to build its filter. When offline no task starts, and the static list
        // keeps whatever it held before.
        if (dataFunction.checkconnect()) {
            serverDate = new DataFunction();
            new AsyncTaskRunner().execute();
        } else Toast.makeText(NewsListActivityTest.this, "Connect Fail", Toast.LENGTH_SHORT).show();
        // The refresh listener is registered even when offline, so the user can retry by swiping.
        OnClickButton();
    }
    // Listener //
    private void OnClickButton() {
        SwipRefreshNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(dataFunction.checkconnect()){
                    // Clearing Limit means the refreshed query carries no extra condition.
                    Limit ="";
                    new AsyncTaskRunner().execute();
                }else {
                    // No task runs on this path, so the spinner is stopped here; otherwise
                    // onPostExecute would stop it.
                    SwipRefreshNews.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    // Reload Data //
    public void RefreshData(ArrayList<Contact> rows) {
        // Runs on the background thread. Each of the three branches builds the same filter: a
        // localcode match, news_list_indept = 'Y', and an end date on or after serverDate.Date()
        // or null. Limit follows, then pinned rows (news_list_first) first, then newest id, capped
        // at 10 rows.
        if (!Remember)
            (NewsRTC = new RTCDataSet()).getData("select news_list_id ,news_list_header,news_list_date,news_list_image ,news_list_text,news_list_time," +
                    " news_list_first from m_news_list " +
                    "  where localcode = '" + Localcode + "' and ( news_list_indept ='Y' and (  news_list_end_date >= '" + serverDate.Date() + "'" +
                    " or news_list_end_date is null ) )  " + Limit + " order by news_list_first desc , news_list_id desc limit 10 ");
        else if (Type_login == 0)
            (NewsRTC = new RTCDataSet()).getData("select news_list_id ,news_list_header,news_list_date,news_list_image ,news_list_text,news_list_time," +
                    " news_list_first from m_news_list " +
                    "  where localcode = '" + Localcode + "' and ( news_list_indept ='Y' and (  news_list_end_date >= '" + serverDate.Date() + "'" +
                    " or news_list_end_date is null ) )  " + Limit + " order by news_list_first desc , news_list_id desc limit 10 ");
        else
            (NewsRTC = new RTCDataSet()).getData("select news_list_id ,news_list_header,news_list_date,news_list_image,news_list_text,news_list_time ," +
                    " news_list_first from m_news_list " +
                    "  where localcode = '" + Localcode + "' and ( news_list_indept ='Y' and (  news_list_end_date >= '" + serverDate.Date() + "'" +
                    " or news_list_end_date is null ) )  " + Limit + " order by news_list_first desc , news_list_id desc limit 10 ");

        // The parallel arrays are sized to the row count, at most 10 because of the query limit.
        // With zero rows they stay empty and SetNews is skipped, so Global keeps its earlier
        // arrays.
        FNewHead = new String[NewsRTC.recordCount()];
        FNewDate = new String[NewsRTC.recordCount()];
        FNewID = new int[NewsRTC.recordCount()];
        FNewsImage = new Bitmap[NewsRTC.recordCount()];
        FNewDetail = new String[NewsRTC.recordCount()];
        FNewsTime = new String[NewsRTC.recordCount()];
        if (NewsRTC.recordCount() > 0) {
            int count = 0;
            String Text = "";
            while (!NewsRTC.eof()) {
                // When the image bytes are present they are decoded; otherwise the R.drawable.use
                // resource is used. Both paths scale to 90x90 without filtering, so every
                // thumbnail has the same size.
                if (NewsRTC.fieldByName("news_list_image").getAsByteArray() != null) {
                    ByteImage = NewsRTC.fieldByName("news_list_image").getAsByteArray();
                    BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
                    BitmapImage = Bitmap.createScaledBitmap(BitmapImage, 90, 90, false);
                } else {
                    BitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
                    BitmapImage = Bitmap.createScaledBitmap(BitmapImage, 90, 90, false);
                }
                ByteText = NewsRTC.fieldByName("news_list_text").getAsByteArray();
                try {
                    // The text column arrives as bytes and is decoded as the Thai TIS-620 charset.
                    // If the charset is rejected, Text keeps the previous row's value, or "" for
                    // the first row.
                    Text = new String(ByteText, "TIS-620");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // String.valueOf turns a null date or time into the text "null" instead of
                // throwing.
                FNewsTime[count] = String.valueOf(NewsRTC.fieldByName("news_list_time").getAsDate());
                FNewDetail[count] = Text;
                FNewsImage[count] = BitmapImage;
                FNewHead[count] = NewsRTC.fieldByName("news_list_header").getAsString();
                FNewDate[count] = String.valueOf(NewsRTC.fieldByName("news_list_date").getAsDate());
                FNewID[count] = (int) NewsRTC.fieldByName("news_list_id").getAsInteger();

                // The subtitle is the date, two spaces, the time, then " น.".
                Contact newsData = new Contact(BitmapImage,FNewHead[count],Text, FNewID[count],FNewDate[count] + "  " + FNewsTime[count]+" น." );
                rows.add(newsData);
                // count is the shared index into all six arrays, so the cursor advances and count
                // increments once per row.
                NewsRTC.next();
                count++;
            }
            // The loop ran at least once, so count - 1 indexes the last row stored.
            IDLimit = FNewID[count - 1];
            ((Global)getApplication()).SetNews(FNewHead, FNewDate, FNewID,FNewsImage,FNewDetail,FNewsTime);
        }
    }


    /**
     * Each execute() creates a new runner with its own rows list, so a refresh never appends to an
     * earlier run's results.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        ArrayList<Contact> rows = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            // Exceptions are discarded here. rows keeps any rows added before the failure, and
            // onPostExecute still shows them and stops the spinner.
            try {
                synchronized(this) {
                    RefreshData(rows);
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The list stays hidden while loading and reappears in onPostExecute.
            Recycler_News.setVisibility(View.INVISIBLE);
            SwipRefreshNews.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Replacing ListNews happens on the UI thread, where the adapter reads it.
            ListNews.clear();
            ListNews.addAll(rows);
            AdapterNews.notifyDataSetChanged();
            Recycler_News.setVisibility(View.VISIBLE);
            SwipRefreshNews.setRefreshing(false);
        }
    }

    // ปุ่ม Back กลับไป //
    @Override
    public void onBackPressed() {
        // finish() runs before the default back handling.
        finish();
        super.onBackPressed();
    }
}
