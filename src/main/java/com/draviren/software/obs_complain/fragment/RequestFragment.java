/*
 * Shows a row of tabs whose selection swaps a fresh child fragment into fragment_container1
 * through the activity's fragment manager. onCreateView reads the saved login settings through
 * DataFunction and starts a background task that counts new complaints, comments and news. On the
 * UI thread the task then calls setupFragment, setupTabIcons and ShowTab in that order, because
 * icons and the starting selection look tabs up by index and those tabs must already exist. The
 * badge values pass from the background step to the UI step through static fields.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ViewPageAdapter;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.RTCDataSet;
import com.google.android.material.tabs.TabLayout;

public class RequestFragment extends Fragment  {
    private RTCDataSet rtc = null;
    private DataFunction data;
    private boolean Remember;
    private String Localcode;
    private int IDuser,IDlogin,Type_login;
    private Boolean frag;
    /**
     * Set by setupCountIcon on the background thread and read by setupTabIcons. CountNewComplain
     * holds a count as text or an empty string, and CountComment holds "N" or an empty string.
     * Being static, they keep values from an earlier instance until they are overwritten.
     */
    private static String CountNewComplain,CountCoplain,CountComment;
    /**
     * Public static references that are replaced every time onCreateView runs.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private RTCDataSet rtc_alert;
    /**
     * News row total from the last query, compared with the stored total to decide the news badge;
     * zero until a query has run.
     */
    private static int countnews;
    /**
     * Badge views of the news tab (index 0) and the personal tab (index 3), assigned in
     * setupTabIcons and cleared by the tab listener when those tabs are chosen.
     */
    private TextView tvNews,tvMine;
    private CardView cardNews,cardMine;
    /**
     * Page count that MyAdapter reports.
     */
    private int Item = 3;
    ViewPageAdapter viewpageAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request, container, false);
        data = new DataFunction(getActivity());
        Type_login = data.GetType_login();
        Remember = data.GetRemember();
        Localcode = data.GetPlace();
        IDuser = data.GetIDUser();
        IDlogin = data.GetIDLogin();
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);
        Bundle args = getArguments();
        // The fragment must be given arguments; this flag decides whether a remembered login of a
        // nonzero type starts on tab 1 instead of tab 0.
        frag=args.getBoolean("fragment");
        // The queries run off the main thread, and tabs are only built in onPostExecute, so the
        // view is returned with an empty tab strip.
        new AsyncTaskRunner().execute();

        v.setFocusableInTouchMode(true);
        v.requestFocus();

        return v;
    }


    /**
     * Picks the starting tab and shows its fragment. A remembered login of type 0 starts on tab 3,
     * the personal tab. A remembered login of another type starts on tab 1 when frag is true and
     * on tab 0 otherwise. A login that is not remembered starts on tab 0. The listener is added
     * only after this selection, so the selection fires no callback, and that is why each branch
     * commits its own transaction.
     */
    private void ShowTab(){

        if (Remember == true) {

            if(data.GetType_login() == 0){
                tabLayout.getTabAt(3).select();
                UpdateMyRequesrFragment updateMyRequesrFragment = new UpdateMyRequesrFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container1, updateMyRequesrFragment);
                fragmentTransaction.commit();
            }else {
                if (frag == true) {
                    tabLayout.getTabAt(1).select();
                    UpdaterequestFragment updaterequestFragment = new UpdaterequestFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container1, updaterequestFragment);
                    fragmentTransaction.commit();
                } else {
                    tabLayout.getTabAt(0).select();
                    NewsFragment newsFragment = new NewsFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container1, newsFragment);
                    fragmentTransaction.commit();
                }
            }
        }else{
            tabLayout.getTabAt(0).select();
            NewsFragment newsFragment = new NewsFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container1, newsFragment);
            fragmentTransaction.commit();
        }



        // Every selection replaces the container content with a new fragment instance, and
        // reselecting the current tab does nothing. Any position above 2 falls into the last
        // branch.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // Opening the news tab clears its badge; the stored count was already updated
                    // in setupTabIcons.
                    tvNews.setText("");
                    cardNews.setVisibility(View.INVISIBLE);
                    NewsFragment newsFragment = new NewsFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container1, newsFragment);
                    fragmentTransaction.commit();
                } else if (tab.getPosition() == 1) {
                    UpdaterequestFragment updaterequestFragment = new UpdaterequestFragment();
                    FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.fragment_container1, updaterequestFragment);
                    fragmentTransaction1.commit();
                } else if (tab.getPosition() == 2) {
                    UpdaterequestfinishFragment updaterequestfinishFragment = new UpdaterequestfinishFragment();
                    FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.fragment_container1, updaterequestfinishFragment);
                    fragmentTransaction1.commit();
                } else {
                    UpdateMyRequesrFragment updateMyRequesrFragment = new UpdateMyRequesrFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container1, updateMyRequesrFragment);
                    fragmentTransaction.commit();
                    // Opening the personal tab likewise hides its comment badge.
                    cardMine.setVisibility(View.INVISIBLE);
                    tvMine.setText("");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Adds three tabs, or four when the login is remembered, with the fourth at index 3 as the
     * personal tab. Titles come only from the custom views set later.
     */
    private void setupFragment(){

        if(data.GetRemember() == false){
            TabLayout.Tab tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
            tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
            tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
        }else{
            TabLayout.Tab tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
            tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
            tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
            tabNews = tabLayout.newTab();
            tabLayout.addTab(tabNews);
        }
    }
    /**
     * Runs on the background thread and does nothing unless the login is remembered. It needs a
     * connection, and type 0 gets an empty complaint count. Other types query counts only when
     * Global has a type group. The news total is queried for every remembered, connected login.
     */
    private void setupCountIcon() {

        if (Remember == true) {
            if (data.checkconnect() == true) {
                if (Type_login == 0) {
                    CountNewComplain = "";
                } else {
                    if (Global.getTypeGroup() != null) {
                        int[] ID = new int[Global.getTypegroupid().length];
                        ID = Global.getTypegroupid();
                        rtc_alert = new RTCDataSet();
                        // Counts complaints with status 1 whose type is in the user's group list,
                        // which is inserted as text.
                        rtc_alert.getData("select count(complain_register_id) as cc  from m_complain_register  where  complain_type_id in (" + Global.getTypeGroupStr() + ") and complain_status_id = 1 ");
                        if (rtc_alert.recordCount() != 0) {
                            CountNewComplain = String.valueOf(rtc_alert.fieldByName("cc").getAsInteger());
                        } else {
                            CountNewComplain = "";
                        }
                        rtc_alert.free();


                        rtc_alert = new RTCDataSet();
                        rtc_alert.getData("select count(comment_id) as cc  from m_comment where register_id = " + IDuser + "  and type_login =1 and localcode = '" + Localcode + "'");
                        // The comment badge marks any change against the stored count. For
                        // example, with 5 stored and 7 found, the code stores 7 and sets "N"; on
                        // the next run 7 equals 7 and the value is empty.
                        if (rtc_alert.fieldByName("cc").getAsInteger() != data.GetCountMyComplain()) {
                            data.SetCountMyComplain((int) rtc_alert.fieldByName("cc").getAsInteger());
                            CountComment = "N";
                        } else {
                            CountComment = "";
                        }
                        rtc_alert.free();
                    }
                }
                rtc = new RTCDataSet();
                rtc.getData(" select count(news_list_id) as cc from m_news_list ");
                countnews = (int) rtc.fieldByName("cc").getAsInteger();
                rtc.free();
            } else {
                CountNewComplain = "";
            }
        }
    }
    /**
     * Inflates a customtab view for each tab, with an icon and a badge card.
     */
    private void setupTabIcons() {

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.customtab, null);
        tvNews = view.findViewById(R.id.num);
        cardNews = view.findViewById(R.id.card);
        // The news badge shows "N" once per change. With 10 stored and countnews at 12, the code
        // saves 12 and shows the badge; the next build finds them equal and hides it.
        if(data.GetCountNews() != countnews){
            data.SetCountNews(countnews);
            tvNews.setText("N");
        }else {
            cardNews.setVisibility(View.INVISIBLE);
            tvNews.setText("");
        }
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.mipmap.ic_newread);
        tabLayout.getTabAt(0).setCustomView(view);

        view = LayoutInflater.from(getActivity())
                .inflate(R.layout.customtab, null);
        TextView tvTab = view.findViewById(R.id.num);
        CardView cardTab = view.findViewById(R.id.card);
        icon = view.findViewById(R.id.icon);
        // A null count hides the card, and "0" hides it and clears the text. Any other value,
        // including an empty string, is shown in a visible card.
        if(CountNewComplain == null ){
            cardTab.setVisibility(View.INVISIBLE);
            tvTab.setText(CountNewComplain);
        }else if("0".equals(CountNewComplain)){
            cardTab.setVisibility(View.INVISIBLE);
            tvTab.setText("");
        }
        else{
            tvTab.setText(CountNewComplain);
        }
        icon.setImageResource(R.mipmap.ic_f2);
        tabLayout.getTabAt(1).setCustomView(view);


        view = LayoutInflater.from(getActivity())
                .inflate(R.layout.customtab, null);
        tvTab = view.findViewById(R.id.num);
        cardTab = view.findViewById(R.id.card);
        icon = view.findViewById(R.id.icon);
        // The tab at index 2 never shows a badge.
        cardTab.setVisibility(View.INVISIBLE);
        tvTab.setText("");

        icon.setImageResource(R.mipmap.ic_f1);
        tabLayout.getTabAt(2).setCustomView(view);

        // This view is added only when the login is remembered, matching the fourth tab created in
        // setupFragment.
        if (new DataFunction(getActivity()).GetRemember() == true) {

            view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.customtab, null);
            tvMine = view.findViewById(R.id.num);
            cardMine = view.findViewById(R.id.card);
            // A null CountComment, which happens when the comment query did not run, does not
            // equal "" and so shows the badge.
            if(CountComment  == ""){
                cardMine.setVisibility(View.INVISIBLE);
                tvMine.setText("");
            }else{
                cardMine.setVisibility(View.VISIBLE);
                tvMine.setText("N");
            }

            icon = view.findViewById(R.id.icon);
            icon.setImageResource(R.mipmap.ic_my);
            tabLayout.getTabAt(3).setCustomView(view);
        }
    }

    /**
     * Runs setupCountIcon in the background and ignores any exception, so the tabs are still built
     * with whatever counts were already set.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            try {
                setupCountIcon();
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPreExecute()
        {

        }



        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached during the queries, it stops before getActivity and the
            // tab strip are used.
            if (!isAdded()) return;
            setupFragment();
            setupTabIcons();
            ShowTab();

        }

    }

    /**
     * Pager adapter with a fixed count of Item pages, which supplies pages only when the login is
     * not remembered. getPageTitle has titles only for positions 0 and 1.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (new DataFunction(getActivity()).GetRemember() == false) {
                if (position == 0) {
                    return new NewsFragment();
                } else if (position == 1) {
                    return new UpdaterequestFragment();
                } else {
                    return new UpdaterequestfinishFragment();
                }
            }
            return null;
        }

        @Override
        public int getCount() {

            return Item;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (new DataFunction(getActivity()).GetRemember() == false) {
                if (position == 0) {
                    return "ข่าวสาร";
                } else if (position == 1) {
                    return "ทั้งหมด";
                }

                return null;
            }
            return null;
        }
    }

}
