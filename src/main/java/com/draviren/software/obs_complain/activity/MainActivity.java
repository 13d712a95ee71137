package com.draviren.software.obs_complain.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draviren.software.obs_complain.MyServiceNew;
import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.fragment.DepartMentFragment;
import com.draviren.software.obs_complain.fragment.MenuFragment;
import com.draviren.software.obs_complain.fragment.ProfileFragment;
import com.draviren.software.obs_complain.fragment.RequestFragment;
import com.draviren.software.obs_complain.fragment.WellcomeFragment;
import com.draviren.software.obs_complain.global.Global;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.util.ArrayList;

/**
 * The main screen: welcome images, menu, news and complaint tabs, departments and, for a logged-in
 * user, the profile, behind a bottom navigation. It loads the complaint types and the officer's
 * groups into Global and starts the emergency button service for a logged-in user.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppConfig.Companion.getInstance(this);
        DataFunction data = new DataFunction(getApplicationContext());
        LoadComplainType(data);
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        if (!data.GetRemember()) navigation.getMenu().removeItem(R.id.nav_profile);
        navigation.setOnNavigationItemSelectedListener(item -> {
            ShowFragment(item.getItemId());
            return true;
        });
        navigation.setSelectedItemId(getIntent().getBooleanExtra("fragment", false) ? R.id.nav_request : R.id.nav_home);
        if (data.GetRemember()) startService(new Intent(this, MyServiceNew.class));
    }

    private void ShowFragment(int itemId) {
        Fragment fragment;
        if (itemId == R.id.nav_menu) {
            fragment = new MenuFragment();
        } else if (itemId == R.id.nav_request) {
            fragment = new RequestFragment();
            Bundle args = new Bundle();
            args.putBoolean("fragment", getIntent().getBooleanExtra("fragment", false));
            fragment.setArguments(args);
        } else if (itemId == R.id.nav_department) {
            fragment = new DepartMentFragment();
        } else if (itemId == R.id.nav_profile) {
            fragment = new ProfileFragment();
        } else {
            fragment = new WellcomeFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment tab = manager.findFragmentById(R.id.fragment_container1);
        if (tab != null) manager.beginTransaction().remove(tab).commitNow();
        manager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** Complaint types, and the types of the groups a logged-in officer belongs to (empty otherwise). */
    private void LoadComplainType(DataFunction data) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        Read("select complain_type_id, complain_type_name from m_complain_type order by complain_type_id", names, ids);
        ((Global) getApplication()).SetComplainType(names.toArray(new String[0]), ToArray(ids));
        names.clear();
        ids.clear();
        if (data.GetRemember() && data.GetType_login() != 0) {
            Read("select t.complain_type_id, t.complain_type_name from m_complain_group_list g inner join m_complain_type t"
                    + " on g.complain_type_id = t.complain_type_id where g.employee_id = " + data.GetIDUser()
                    + " order by t.complain_type_id", names, ids);
        }
        StringBuilder str = new StringBuilder();
        for (int id : ids) str.append(str.length() == 0 ? "" : ",").append(id);
        ((Global) getApplication()).SetGroup(names.toArray(new String[0]), ToArray(ids), str.toString());
    }

    private static void Read(String sql, ArrayList<String> names, ArrayList<Integer> ids) {
        RTCDataSet rtc = new RTCDataSet();
        rtc.getData(sql);
        while (!rtc.eof()) {
            ids.add((int) rtc.fieldByIndex(0).getAsInteger());
            names.add(rtc.fieldByIndex(1).getAsString());
            rtc.next();
        }
        rtc.free();
    }

    private static int[] ToArray(ArrayList<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }
}
