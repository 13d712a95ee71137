/*
 * Shows the news items that are current today for the user's area in a RecyclerView, loading them
 * in the background both when the screen opens and on each swipe-to-refresh. onCreate reads the
 * stored login data through DataFunction and binds a ContactAdapter to the static ListNews list.
 * If the connection check passes, it calls RefreshNewAsyn. That method starts AsyncTaskNews, which
 * runs the query off the UI thread and, in onPostExecute, passes the result set to a callback. The
 * callback turns each row into a Contact in ListNews and hands parallel arrays to Global, after
 * which the adapter is redrawn. Views, the list and settings live in static fields so that the
 * static nested task can reach them.
 */
package com.draviren.software.obs_complain.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

import java.util.ArrayList;

public class NewsListActivity extends AppCompatActivity {

    private static SwipeRefreshLayout SwipRefreshNews;
    private static Button ButtonLimitNew;
    private static DataFunction dataFunction,serverDate;
    private static int IDLogin=0,IDLimit=0,Type_login;
    private static String Limit="",Localcode;
    /**
     * This is the adapter's backing list. It is static, so it outlives the activity, and it is
     * cleared before every load so reloads don't append duplicates.
     */
    private static ArrayList<Contact> ListNews=new ArrayList<>();
    private static Bitmap []FNewsImage;
    private static Bitmap BitmapImage=null;
    private static String[] FNewHead ,FNewDate,FNewDetail,FNewsTime;
    private static int [] FNewID;
    private static byte[] ByteText,ByteImage;
    private static RecyclerView Recycler_News;
    private static RecyclerView.Adapter AdapterNews;
    private static RecyclerView.LayoutManager LayoutManagerNews;
    private static boolean Remember;
    private static RTCDataSet NewsRTC=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SwipRefreshNews=findViewById(R.id.SwipRefreshNews);
        Recycler_News=findViewById(R.id.Recycler_News);
        dataFunction = new DataFunction(getApplicationContext());
        IDLogin=dataFunction.GetIDLogin();
        Type_login=dataFunction.GetType_login();
        Localcode=dataFunction.GetPlace();
        Remember=dataFunction.GetRemember();
        LayoutManagerNews=new LinearLayoutManager(this);
        Recycler_News.setLayoutManager(LayoutManagerNews);
        Recycler_News.setHasFixedSize(true);
        // The adapter holds this same list object, so clear and add calls on ListNews appear once
        // notifyDataSetChanged runs.
        AdapterNews=new ContactAdapter(ListNews,this);
        Recycler_News.setAdapter(AdapterNews);

        // Only a passing connection check clears the list and starts a load. Otherwise a toast is
        // shown and ListNews keeps any entries left from an earlier instance.
        if(dataFunction.checkconnect())
        {
            serverDate = new DataFunction();
            ListNews.clear();
            RefreshNewAsyn();
        }
        else
        {
            Toast.makeText(this,"Connect Fail", Toast.LENGTH_SHORT).show();
        }

        OnClickButton();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * The task is static, so it holds no implicit activity reference. It reaches the views and
     * adapter through the static fields, which onCreate must set before execute is called.
     */
    private static class AsyncTaskNews extends AsyncTask<String,Void,Boolean>
    {
        private interface AsyncResponseNews
        {
            void processFinish(RTCDataSet news, RTCDataSet images, Boolean status);
        }
        Boolean Status;
        RTCDataSet CDS,CDSI=null;
        private AsyncResponseNews delegate=null;
        Context m_context;
        private AsyncTaskNews(AsyncResponseNews delegate,Context context)
        {
            this.delegate=delegate;
            this.m_context=context;
        }
        @Override
        protected Boolean doInBackground(String... id)
        {
            synchronized (this)
            {
                try
                {
                    CDS=new RTCDataSet();
                    // The query keeps rows for the stored Localcode with both flags set to 'Y' and
                    // with today falling between news_list_date and news_list_end_date, inclusive.
                    CDS.getData("select news_list_id,news_list_header,news_list_text,news_list_date,news_list_time from m_news_list " +
                            "  where localcode = '"+Localcode+"' and news_list_indept = 'Y'  and news_list_used_OBS = 'Y' and date(now()) >= news_list_date AND date(now()) <= news_list_end_date");

                    Status=true;
                }
                catch(Exception e)
                {
                    // On any exception the task reports false, and the callback then skips filling
                    // the list.
                    Status=false;
                }

            }
            return Status;
        }
        @Override
        protected void onPostExecute(Boolean status)
        {
            // The callback runs before notifyDataSetChanged, so ListNews is filled when the
            // adapter redraws. CDSI is still null here, so the callback receives null as images.
            delegate.processFinish(CDS,CDSI,status);
            AdapterNews.notifyDataSetChanged();
            Recycler_News.setVisibility(View.VISIBLE);
            SwipRefreshNews.setRefreshing(false);
            super.onPostExecute(status);
        }
        @Override
        protected void onPreExecute()
        {
            // The list stays hidden with the refresh spinner showing until onPostExecute makes it
            // visible again.
            Recycler_News.setVisibility(View.INVISIBLE);
            SwipRefreshNews.setRefreshing(true);
            super.onPreExecute();
        }
    }

    private void RefreshNewAsyn()
    {
        new AsyncTaskNews(new AsyncTaskNews.AsyncResponseNews()
        {
            @Override
            public void processFinish(RTCDataSet news,RTCDataSet images, Boolean status)
            {
                // Rows are read only if the query succeeded and returned at least one row. For
                // example, 3 rows gives arrays of length 3, i runs from 0 to 2, and IDLimit
                // becomes FNewID[2].
                if(news.recordCount()>0 && status)
                {
                    FNewHead=new String[news.recordCount()];
                    FNewDate=new String[news.recordCount()];
                    FNewID=new int[news.recordCount()];
                    FNewsImage=new Bitmap[news.recordCount()];
                    FNewDetail=new String[news.recordCount()];
                    FNewsTime=new String[news.recordCount()];
                    int i=0;
                    while(!news.eof())
                    {
                        FNewsTime[i]=news.fieldByName("news_list_time").asDateFormatString("hh:mm");
                        FNewDetail[i]="";
                        // BitmapImage is never assigned in this class, so each news entry gets a
                        // null image.
                        FNewsImage[i]=BitmapImage;
                        FNewHead[i]=news.fieldByName("news_list_header").getAsString();
                        FNewDate[i]=news.fieldByName("news_list_date").asDateFormatString("DD-MM-YYYY");
                        FNewID[i]=(int)news.fieldByName("news_list_id").getAsInteger();
                        // The list label joins the date, two spaces, the time and a fixed suffix,
                        // for example "05-03-2024  09:30" followed by that suffix.
                        Contact contact = new Contact(FNewsImage[i],FNewHead[i],"",FNewID[i],FNewDate[i]+"  "+FNewsTime[i]+" น.");
                        ListNews.add(contact);
                        news.next();
                        i++;
                    }
                    // After the loop, i equals the number of rows read, so FNewID[i-1] is the last
                    // row's id.
                    IDLimit=FNewID[i-1];
                    ((Global)getApplication()).SetNews(FNewHead,FNewDate,FNewID, FNewsImage,FNewDetail,FNewsTime);
                }

            }
        },NewsListActivity.this).execute(Limit);
    }

    private void OnClickButton()
    {
        // A refresh always starts again from an empty list and an empty Limit. With no connection,
        // the listener must stop the indicator itself because no task runs to do it.
        SwipRefreshNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if(dataFunction.checkconnect())
                {
                    ListNews.clear();
                    Limit="";
                    RefreshNewAsyn();
                }
                else
                {
                    SwipRefreshNews.setRefreshing(false);
                    Toast.makeText(getApplicationContext(),"Connect Fail", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // finish is called before the default back handling, so back always closes this activity.
        finish();
        super.onBackPressed();
    }
}
