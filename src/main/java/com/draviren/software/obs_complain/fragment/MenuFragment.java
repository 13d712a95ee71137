/*
 * Builds the main menu screen: it binds the menu icons and labels, sends each tap to its activity,
 * and, for a remembered login, sets the news and red-box badges from counts fetched in the
 * background. If the login is not remembered, it hides the personal entries and fetches nothing.
 * AsyncTaskMenu does the database work off the main thread and hands its counts to an
 * AsyncResponseMenu callback in onPostExecute. The callback that RefreshData supplies compares the
 * news count with the value DataFunction stored last time to decide whether to show the news
 * badge. View references and login settings are static fields that each onCreateView reassigns.
 */
package com.draviren.software.obs_complain.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.FinshComplainActivity;
import com.draviren.software.obs_complain.activity.Leavehome.MyLeavehomeListActivity;
import com.draviren.software.obs_complain.activity.animal.MyAnimalListActivity;
import com.draviren.software.obs_complain.activity.MyComplainListActivity;
import com.draviren.software.obs_complain.activity.MyHomeListActivity;
import com.draviren.software.obs_complain.activity.NewsListActivity;
import com.draviren.software.obs_complain.activity.NotFinishComplainActivity;
import com.draviren.software.obs_complain.activity.ReportActivitySave;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

public class MenuFragment extends Fragment
{

    /**
     * These static view references are reassigned from the newly inflated layout on every
     * onCreateView.
     */
    private static ImageView ImageNewsMenu , ImageMycomplainMenu , ImageFinishComMenu , ImageNotFinishComMenu , ImagearetMy , ImagealretNews
             ,AddButtomImage , ImageComplainNotalret;
    private static TextView  TxtAretNews , TxtMyComplain , TxtComplainNot,txtAddComplain;
    private static int countnews;

    private static boolean Remember ;
    private static int Type_login , IDuser;
    private static String CountComplain , CountComment = "";
    /**
     * A dataset used for the red-box count query and freed after each count.
     */
    private RTCDataSet rtcgetData = null;

    private static String Localcode;

    /**
     * An AppConfig singleton used for the scalar news-count query.
     */
    private static AppConfig GetSqlData;
    TextView textmenu3;
    private TextView sumRC; //จำนวนจุดรายงานตรวจ
    ImageView alat3;
    private ImageView myhome;
    private ImageView ImageLeaveHome;
    private TextView txtLeaveHome;
    private ImageView myanimal;
    private TextView txtmyanimal;
    private static int CountRTC;
    private static DataFunction data;


    public MenuFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_menu_new, container, false);
        ImageNewsMenu = view.findViewById(R.id.ImageNewsMenu) ;
        myhome = view.findViewById(R.id.ImageMyHome);
        ImageLeaveHome = view.findViewById(R.id.ImageLeaveHome);
        txtLeaveHome = view.findViewById(R.id.txtLeaveHome);
        myanimal = view.findViewById(R.id.ImageMyAnimal);
        txtmyanimal = view.findViewById(R.id.TxtMyAnimal);
        ImageMycomplainMenu = view.findViewById(R.id.ImageMycomplainMenu) ;
        ImageFinishComMenu = view.findViewById(R.id.ImageFinishComMenu) ;
        ImageNotFinishComMenu = view.findViewById(R.id.ImageNotFinishComMenu) ;
        ImagealretNews = view.findViewById(R.id.ImagealretNews);
        ImagearetMy = view.findViewById(R.id.ImagearetMy);
        AddButtomImage = view.findViewById(R.id.AddButtomImage);
        ImageComplainNotalret = view.findViewById(R.id.ImageComplainNotalret);

        TxtAretNews = view.findViewById(R.id.TxtAretNews);
        TxtMyComplain = view.findViewById(R.id.TxtMyComplain);
        TxtComplainNot = view.findViewById(R.id.TxtComplainNot);
        txtAddComplain = view.findViewById(R.id.txtAddComplain);
        textmenu3 = view.findViewById(R.id.txtmenu3);

        // Shows "N" when the user has unread red-box entries and is hidden when there are none.
        sumRC = view.findViewById(R.id.circularbook1);



        data = new DataFunction(getActivity()) ;
        GetSqlData = AppConfig.Companion.getInstance(getActivity());

       // The stored login settings are read once per view creation. Remember decides below whether
       // badges load or personal entries are hidden.
       Remember = data.GetRemember();
       Type_login = data.GetType_login();
       IDuser = data.GetIDUser();
       Localcode = data.GetPlace() ;

        Log.d("FFFFF", ""+IDuser);



        // Only a remembered login starts the background count. In the other branch the badges are
        // never updated.
        if(Remember == true)
        {
            RefreshData();
        }
        else
        {

            ImageMycomplainMenu.setVisibility(View.GONE);
            AddButtomImage.setVisibility(View.GONE);
            txtAddComplain.setVisibility(View.GONE);
            TxtMyComplain.setVisibility(View.GONE);
            textmenu3.setVisibility(View.GONE);
            ImagearetMy.setVisibility(View.GONE);
            ImageLeaveHome.setVisibility(View.GONE);
            txtLeaveHome.setVisibility(View.GONE);
            myanimal.setVisibility(View.GONE);
            txtmyanimal.setVisibility(View.GONE);
        }


        // Listeners are attached to every icon, including hidden ones, which cannot receive taps
        // while they are gone.
        OnclickButton() ;

        // My-home stays visible in both login modes, so its listener is always reachable.
        myhome.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), MyHomeListActivity.class);
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * Holds the counts it fetches until onPostExecute passes them to the delegate. CountRedBox
     * starts at 0. CountNews stays null unless its query runs. CountI is never assigned, so it is
     * always passed as null.
     */
    private class AsyncTaskMenu extends AsyncTask<Void , Void , Boolean>
    {
        Integer CountRedBox = 0 , CountI , CountNews ;
        Boolean Status ;
        Context m_context;

        private AsyncResponseMenu delegate = null ;

        private interface AsyncResponseMenu {
            void processFinish(Integer CountRedBox , Integer CountI , Integer CountNews , Boolean Statuscheck) ;
        }

        /**
         * The delegate is required: onPostExecute calls it without a null check.
         */
        private AsyncTaskMenu(AsyncResponseMenu delegate, Context m_context){
            this.delegate = delegate;
            this.m_context = m_context;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            synchronized (this)
            {
                try
                {
                    // Status stays null when the login is not remembered or the connection check
                    // fails. It is false when a query throws and true only when both counts were
                    // fetched.
                    if(Remember == true)
                    {
                        if(data.checkconnect()==true)
                        {
                                // Counts every row in m_news_list, with no filter. The cast turns
                                // the library's return value into an int.
                                CountNews = (int)GetSqlData.getSQLIntegerData("select count(news_list_id) as cc from m_news_list ") ;
                                // The red-box count runs after the news count. If it throws,
                                // CountNews may already hold a value while Status becomes false.
                                CountRedBox = getSumRedboxUser(IDuser);
                                Status = true ;


                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure is reported as false, and CountRedBox keeps whatever value it had.
                    Status = false ;
                }

            }
            // May return null (see Status above). The callback checks for null before it tests the
            // value.
            return Status ;
        }

        @Override
        protected void onPostExecute(Boolean status)
        {
            // Runs on the main thread, so the callback can update views directly.
            delegate.processFinish(CountRedBox , CountI , CountNews , status);
            super.onPostExecute(status);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }



    /**
     * Starts one AsyncTaskMenu per call. The callback below decides badge visibility from the
     * returned counts.
     */
    private void RefreshData()
    {

        new AsyncTaskMenu(new AsyncTaskMenu.AsyncResponseMenu() {
            @Override
            public void processFinish(Integer CountRedBox, Integer CountI, Integer CountNews, Boolean Statuscheck)
            {
                // The null check keeps the unboxing of Statuscheck from failing when the task
                // skipped its queries.
                if(Statuscheck != null && Statuscheck == true)
                {
                    // The news badge shows only when the fetched count differs from the stored
                    // one, and the new count is stored at once, so each change flags it only once.
                    // For example, stored 10 and fetched 12 stores 12 and shows "N". The next load
                    // fetches 12 again, matches, and hides the badge.
                    if(data.GetCountNews() != CountNews)
                    {
                        data.SetCountNews(CountNews);
                        ImagealretNews.setVisibility(View.VISIBLE);
                        TxtAretNews.setText("N");
                    }
                    else
                    {
                        TxtAretNews.setText("");
                        ImagealretNews.setVisibility(View.INVISIBLE);
                    }

                }

                // This check runs whatever the status. Offline, CountRedBox is still 0, so the
                // badge is hidden. The positive branch sets only the text and relies on the
                // layout's visibility.
                if(CountRedBox>0){
                    sumRC.setText("N");
                }else{
                    sumRC.setVisibility(View.GONE);
                }

            }
        }, getActivity()).execute();

    }

    private void OnclickButton()
    {
        // Opening the news list clears the news badge at once, without waiting for the next count.
        ImageNewsMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),NewsListActivity.class);
                startActivity(intent);
                TxtAretNews.setText("");
                ImagealretNews.setVisibility(View.INVISIBLE);

            }
        });

        // Opening the user's own complaint list clears that badge in the same way.
        ImageMycomplainMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
          Intent intent = new Intent(getActivity(),MyComplainListActivity.class);
                startActivity(intent);
                TxtMyComplain.setText("");
                ImagearetMy.setVisibility(View.INVISIBLE);

            }
        });

        ImageFinishComMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
          Intent intent = new Intent(getActivity(),FinshComplainActivity.class);
                startActivity(intent);
            }
        });


        ImageNotFinishComMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
          Intent intent = new Intent(getActivity(),NotFinishComplainActivity.class);
                startActivity(intent);
            }
        });

        myanimal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyAnimalListActivity.class);
                startActivity(intent);
            }
        });

        ImageLeaveHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyLeavehomeListActivity.class);
                startActivity(intent);
            }
        });

        //ปุ่มเพิ่มข้อร้องเรียน
        AddButtomImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(getActivity() , ReportActivitySave.class);
                // The report screen is opened with an "ID" extra of 0.
                intent.putExtra("ID", 0);
                startActivity(intent);
            }
        });
    }

    //นับรายการ police red box ที่ยังไม่อ่านของผู้ใช้
    private int getSumRedboxUser(int registerId){

        // Runs on the background thread. It joins each red-box row to its checkpoint and register,
        // keeps rows whose read flag is 'N' for this register id, and returns how many there are.
        rtcgetData = new RTCDataSet();

        rtcgetData.getData("select prb.police_red_box_id from police_red_box prb left join police_checkpoint pc on prb.police_checkpoint_id = pc.police_checkpoint_id left join m_register mr on pc.register_id = mr.register_id where prb.police_check_read = 'N' and mr.register_id ="+registerId);

        // The count is taken before free is called, so it is still valid after the dataset is
        // released.
        int numData_size = rtcgetData.recordCount();
        rtcgetData.free() ;

        return  numData_size;
    }
}
