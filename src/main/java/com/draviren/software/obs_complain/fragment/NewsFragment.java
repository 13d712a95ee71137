/*
 * Shows a pull-to-refresh list of news items for the user's place code. The first load is capped
 * by the Limit clause; tapping the show-all link clears the cap and reloads every matching item.
 * If Global already holds news arrays, the list is rebuilt from them without a query. Otherwise a
 * background task runs RefreshData, which builds list rows with 90x90 thumbnails, stores six
 * parallel arrays in Global, and hands the rows to onPostExecute, which swaps them into the shared
 * static list on the main thread.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

public class NewsFragment extends Fragment
{
    private static RecyclerView Recycler_News ;
    private static RecyclerView.LayoutManager LayoutManagerNews ;
    private static RecyclerView.Adapter AdapterNews ;
    /**
     * The adapter wraps this static list, which each load replaces with clear and addAll so the
     * adapter keeps its reference.
     */
    private static ArrayList<Contact> ListNews = new ArrayList<>();
    /**
     * FNewHead through FNewsTime are parallel arrays: index n of each describes the same news
     * item, and all six are passed to Global together.
     */
    private static String[] FNewHead ;
    private static String[] FNewDate ;
    private static int[] FNewID ;
    private static Bitmap[] FNewsImage;
    private static String[] FNewDetail ;
    private static String [] FNewsTime ;
    private static SwipeRefreshLayout SwipRefreshNews;

    private static byte[] ByteText ;
    /**
     * Scratch buffer holding the raw image bytes of the current row during the load.
     */
    private static byte[] ByteImage ;
    private static RTCDataSet NewsRTC = null;
    private static Bitmap BitmapImage = null;
    private static int IDLogin , Type_login ;
    private static DataFunction dataFunction ;
    private static boolean Remember ;
    /**
     * Appended to the end of each news query. It starts as "limit 4" and becomes "" after
     * show-all. Being static, it stays cleared for later refreshes and for new fragment instances.
     */
    private static String Limit = "limit 4" ;
    private static TextView TxtShowAll ;
    private static String Localcode;

    public NewsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        SwipRefreshNews = view.findViewById(R.id.SwipRefreshNews);
        TxtShowAll = view.findViewById(R.id.TxtShowAll);
        Recycler_News = view.findViewById(R.id.Recycler_News );

        dataFunction = new DataFunction(getActivity());
        IDLogin = dataFunction.GetIDLogin();
        Type_login = dataFunction.GetType_login();
        Localcode = dataFunction.GetPlace();
        Remember = dataFunction.GetRemember();
        // OR-ing in the underline flag keeps the text's existing paint flags.
        TxtShowAll.setPaintFlags(TxtShowAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        LayoutManagerNews = new LinearLayoutManager(getActivity());
        Recycler_News.setLayoutManager(LayoutManagerNews);
        Recycler_News.setHasFixedSize(true);
        AdapterNews = new ContactAdapter(ListNews,getActivity());
        Recycler_News.setAdapter(AdapterNews) ;

        if(dataFunction.checkconnect()==true)
        {
            // A null id array means nothing is cached yet, so the database is queried. Otherwise
            // the cached arrays are reused.
            if(Global.getNewlistid()==null)
            {
                new AsyncTaskRunner().execute() ;
            }
            else
            {
                ListNews.clear();
                // The loop runs to the length of the id array and reads the other cached arrays at
                // the same index, so they must be at least that long.
                for(int i = 0 ; i<Global.getNewlistid().length ; i++)
                {
                    // The detail text is passed as an empty string. The label is the date, two
                    // spaces, the time and a fixed suffix, the same format RefreshData builds.
                    Contact cc = new Contact(Global.getNewimage()[i] , Global.getNewheader()[i],"" ,Global.getNewlistid()[i] , Global.getNewsdate()[i] + "  " + Global.getNewstime()[i] + " น.");
                    ListNews.add(cc);
                }
            }
        }
        else
        {
            // When offline, no load starts and the list keeps whatever rows it already holds.
            Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();

        }

        OnClickButton() ;

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        return  view;
    }

    private void OnClickButton()
    {
        SwipRefreshNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

                if(dataFunction.checkconnect()==true)
                {
                    new AsyncTaskRunner().execute() ;
                }
                else
                {
                    // No task runs, so the spinner the swipe started must be stopped here.
                    SwipRefreshNews.setRefreshing(false);
                    Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();

                }
            }
        });

        TxtShowAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dataFunction.checkconnect() == true) {
                    // Limit is cleared before the task starts, so this load fetches every matching
                    // item. The link is hidden now, but onPostExecute makes it visible again when
                    // the load ends.
                    Limit = "";
                    new AsyncTaskRunner().execute();
                    TxtShowAll.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the background thread. Every branch selects the same columns, filters by place code
     * and the 'Y' flag, orders by date with the newest first, and appends Limit.
     */
    public void RefreshData(ArrayList<Contact> News)
    {
         if(Remember == false)
         {
             NewsRTC = new RTCDataSet() ;
             NewsRTC.getData("select mn.news_list_id ,mn.news_list_header,mn.news_list_date,mn.news_list_image ,mn.news_list_text,mn.news_list_time from m_news_list mn  where localcode = '"+Localcode+"' and  news_list_indept ='Y' order by mn.news_list_date desc "+Limit);
         }
         else
         {
             if(Type_login==0)
             {
                 NewsRTC = new RTCDataSet() ;
                 NewsRTC.getData("select mn.news_list_id ,mn.news_list_header,mn.news_list_date,mn.news_list_image ,mn.news_list_text,mn.news_list_time from m_news_list mn  where localcode = '"+Localcode+"' and  news_list_indept ='Y' order by mn.news_list_date desc "+Limit);
             }
             else
             {
                 NewsRTC = new RTCDataSet() ;
                 NewsRTC.getData("select mn.news_list_id ,mn.news_list_header,mn.news_list_date,mn.news_list_image,mn.news_list_text,mn.news_list_time  from m_news_list mn  where localcode = '"+Localcode+"' and  news_list_indept ='Y'  order by mn.news_list_date desc "+Limit);
             }

         }

        // All six arrays are sized from the record count, so the loop assumes eof comes after
        // exactly that many rows.
        FNewHead = new String[NewsRTC.recordCount()];
        FNewDate = new String[NewsRTC.recordCount()];
        FNewID = new int[NewsRTC.recordCount()];
        FNewsImage = new Bitmap[NewsRTC.recordCount()];
        FNewDetail = new String[NewsRTC.recordCount()];
        FNewsTime = new String[NewsRTC.recordCount()];
        int n = 0 ;
        while (!NewsRTC.eof())
        {

           // A row with image bytes is decoded. A row without them falls back to a bundled
           // drawable. Both are scaled to 90x90 with filtering off.
           if (NewsRTC.fieldByName("news_list_image").getAsByteArray() != null)
           {
               ByteImage = NewsRTC.fieldByName("news_list_image").getAsByteArray();
               BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
               BitmapImage = Bitmap.createScaledBitmap(BitmapImage, 90, 90, false);
           }
           else
           {
               // getResources needs the fragment to be attached while this runs on the background
               // thread.
               BitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.use);
               BitmapImage = Bitmap.createScaledBitmap(BitmapImage, 90, 90, false);
           }

            FNewsTime[n] = NewsRTC.fieldByName("news_list_time").asDateFormatString("hh:mm");
            FNewDetail[n]=  NewsRTC.fieldByName("news_list_text").getAsString();
            FNewsImage[n] = BitmapImage ;
            FNewHead[n] =  NewsRTC.fieldByName("news_list_header").getAsString() ;
            FNewDate[n] = NewsRTC.fieldByName("news_list_date").asDateFormatString("DD-MM-YYYY");
            FNewID[n] =   (int)NewsRTC.fieldByName("news_list_id").getAsInteger() ;
            // The description field is left empty, and the label joins date, two spaces, time and
            // suffix, matching the rows rebuilt from the cache.
            Contact cc = new Contact(BitmapImage ,FNewHead[n],""  , FNewID[n] , FNewDate[n] + "  " +FNewsTime[n] +" น.");
            News.add(cc);

            NewsRTC.next();
            n++ ;
        }
        // The dataset is freed only after every row is copied into the arrays and the list.
        NewsRTC.free();

        ((Global) getActivity().getApplication()).SetNews(FNewHead , FNewDate , FNewID , FNewsImage , FNewDetail , FNewsTime) ;

    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String>
    {

        ProgressDialog progressDialog ;
        /**
         * A per-task list, so overlapping loads never add to the same rows.
         */
        ArrayList<Contact> News = new ArrayList<>();

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                synchronized (this)
                {
                    RefreshData(News);
                }
            }
            catch (Exception e)
            {

            }
            // The result is unused. If RefreshData throws, the rows added before the failure are
            // still shown and Global is not updated.
            return null;
        }

        @Override
        protected void onPreExecute()
        {

            // The list is hidden while loading and shown again in onPostExecute, along with the
            // show-all link.
            Recycler_News.setVisibility(View.INVISIBLE);
            SwipRefreshNews.setRefreshing(true);

        }

        @Override
        protected void onPostExecute(String Result)
        {
            // The swap happens on the main thread before the adapter is notified, so the view
            // never sees a half-filled list.
            ListNews.clear();
            ListNews.addAll(News);
            AdapterNews.notifyDataSetChanged();
            Recycler_News.setVisibility(View.VISIBLE);
            TxtShowAll.setVisibility(View.VISIBLE);
            SwipRefreshNews.setRefreshing(false);
        }
    }

}
