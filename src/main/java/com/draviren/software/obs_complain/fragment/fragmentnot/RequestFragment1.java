/*
 * Hosts a ViewPager of complaint-list tabs and gives each tab an icon and a badge. onCreateView
 * fills the adapter in setupFragment, attaches it, binds the TabLayout to the pager, and only then
 * calls setupTabIcons, which looks tabs up by index. Tabs New, Wait and Finish are always added,
 * and My is added when GetRemember is true. The same check decides whether tab 3 gets a custom
 * view. Tab 1's badge comes from a count of registrations at status 1, and tab 0's badge is
 * cleared when that tab is selected.
 */
package com.draviren.software.obs_complain.fragment.fragmentnot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.ViewPageAdapter;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.fragment.NewsFragment;
import com.draviren.software.obs_complain.fragment.UpdateMyRequesrFragment;
import com.draviren.software.obs_complain.fragment.UpdaterequestFragment;
import com.draviren.software.obs_complain.fragment.UpdaterequestfinishFragment;
import com.zenreno.library.RTCDataSet;
import com.google.android.material.tabs.TabLayout;

public class RequestFragment1 extends Fragment {

    private CardView cardNews;
    private boolean Remember ;
    private DataFunction data;
    private TextView tvNews;
    /**
     * Public static, so these hold the views of the most recently created instance.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    ViewPageAdapter viewpageAdapter;
    /**
     * Badge text for tab 1. It stays null unless setupTabIcons finds a nonzero count.
     */
    private String CountNewComplain = null;
    /**
     * Holds the value from GetType_login and is used as employee_id in the query in setupTabIcons.
     * A value of 0 skips that query.
     */
    private int IDEmp;
    private RTCDataSet rtc = null,rtc_alert=null;

    public RequestFragment1() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request, container, false);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        viewpageAdapter = new ViewPageAdapter(getChildFragmentManager());
        data = new DataFunction(getActivity());
        IDEmp = data.GetType_login();
        Remember = data.GetRemember();

        setupFragment();
        viewPager.setAdapter(viewpageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A value of 0 opens on tab 3, My. Any other value opens on tab 1, Wait.
        if(data.GetType_login() ==0){
            viewPager.setCurrentItem(3, true);
        }else{
            viewPager.setCurrentItem(1, true);
        }

        // Must follow setupWithViewPager, which creates the tabs that setupTabIcons fetches with
        // getTabAt.
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tvNews and cardNews belong to tab 0's custom view, so selecting that tab clears and
                // hides its badge.
                if (tab.getPosition() == 0) {
                    tvNews.setText("");
                    cardNews.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        return rootView;
    }
    private void setupFragment(){
        // The order of addFragment sets the tab positions: 0 New, 1 Wait, 2 Finish and 3 My.
        // setupTabIcons and the tab listener rely on these indexes.
        if(!data.GetRemember()){

            viewpageAdapter.addFragment(new NewsFragment(), "New");
            viewpageAdapter.addFragment(new UpdaterequestFragment(), "Wait");
            viewpageAdapter.addFragment(new UpdaterequestfinishFragment(), "Finish");
        }else{
            viewpageAdapter.addFragment(new NewsFragment(), "New");
            viewpageAdapter.addFragment(new UpdaterequestFragment(), "Wait");
            viewpageAdapter.addFragment(new UpdaterequestfinishFragment(), "Finish");
            viewpageAdapter.addFragment(new UpdateMyRequesrFragment(),"My");
        }



    }
    private void setupTabIcons() {
        if(Remember){
            // The count is computed only with remember set, a connection, and a nonzero IDEmp.
            // Only the first complain_type_id row is used. A count of 0 leaves CountNewComplain null.
            if(data.checkconnect() && IDEmp != 0 ){
                rtc = new RTCDataSet();
                rtc.getData(" select complain_type_id from m_complain_group_list where employee_id = " + IDEmp );
                // For example, an employee whose first complain_type_id is 5, with three
                // registrations of type 5 at status 1, gets CountNewComplain "3" on tab 1's badge.
                if(rtc.recordCount() != 0){
                    int IdTyp =(int)rtc.fieldByName("complain_type_id").getAsInteger();
                    rtc.free();
                    rtc_alert = new RTCDataSet();
                    rtc_alert.getData("select count(complain_register_id) as cc  from m_complain_register  where  complain_type_id = " + IdTyp + " and complain_status_id = 1 ");
                    if(rtc_alert.fieldByName("cc").getAsInteger() == 0){
                        CountNewComplain = null;
                    }else{
                        CountNewComplain = String.valueOf(rtc_alert.fieldByName("cc").getAsInteger());
                    }
                    rtc_alert.free();

                }else {
                    CountNewComplain = null;
                }
            }
        }else{
            CountNewComplain = null;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.customtab, null);
       tvNews= view.findViewById(R.id.num);
        cardNews = view.findViewById(R.id.card);
       // Tab 0 always starts with the fixed badge text N.
       tvNews.setText("N");
        ImageView img= view.findViewById(R.id.icon);
        img.setImageResource(R.mipmap.ic_newread);
        tabLayout.getTabAt(0).setCustomView(view);

         View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.customtab, null);
         TextView tv1= view1.findViewById(R.id.num);
         CardView cardn1 = view1.findViewById(R.id.card);


         // A null CountNewComplain hides the badge card. setText(null) shows it as empty text.
         if(CountNewComplain == null){
             cardn1.setVisibility(View.INVISIBLE);
             tv1.setText(CountNewComplain);

         }else{
            tv1.setText(CountNewComplain);

         }
        ImageView img1= view1.findViewById(R.id.icon);
        img1.setImageResource(R.mipmap.ic_f2);
        tabLayout.getTabAt(1).setCustomView(view1);

        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.customtab, null);
       TextView tv2= view2.findViewById(R.id.num);
        CardView cardn2 = view2.findViewById(R.id.card);
        // Tab 2 never shows a badge.
        cardn2.setVisibility(View.INVISIBLE);
        tv2.setText("");
        ImageView img2= view2.findViewById(R.id.icon);
        img2.setImageResource(R.mipmap.ic_f1);
        tabLayout.getTabAt(2).setCustomView(view2);

        // A new DataFunction reads GetRemember again instead of using Remember. Tab 3 exists only
        // when the same check in setupFragment added the My fragment, so getTabAt(3) finds a tab
        // here.
        DataFunction data = new DataFunction(getActivity());
        if(data.GetRemember()){
            View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.customtab, null);
          TextView  tv3 = view3.findViewById(R.id.num);
            CardView cardn3 = view3.findViewById(R.id.card);
            cardn3.setVisibility(View.INVISIBLE);
            tv3.setText("");
            ImageView img3= view3.findViewById(R.id.icon);
            img3.setImageResource(R.mipmap.ic_my);
            tabLayout.getTabAt(3).setCustomView(view3);
        }

    }



}
