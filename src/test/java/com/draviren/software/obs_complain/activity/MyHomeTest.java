/*
 * Tests the list of checks made at the user's own checkpoint, picked by day, along with the detail
 * screen and the unread badge on the main menu. The rows set up in checks() give user 9301
 * checkpoint 9301 and three checks on it: two on 15 March 2021, one of them unread, and one on 16
 * March. A fourth check sits on another checkpoint. listOf15March picks that day through the date
 * picker and lays out the list, and menu reopens the menu tab to read the badge.
 */
package com.draviren.software.obs_complain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.AppTestBase;
import com.draviren.software.obs_complain.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: my home's checkpoint checks by day, one check opened (read mark), the menu badge. */
public class MyHomeTest extends AppTestBase {
    @Before
    public void checks() throws Exception {
        // Each id is deleted before it is inserted, so reruns start from the same rows; the image
        // row holds the picture for check 9301.
        sql("delete from m_register where register_id between 9301 and 9303",
                "delete from police_checkpoint where police_checkpoint_id in (9301, 9302)",
                "delete from police_red_box where police_red_box_id between 9301 and 9304",
                "delete from police_red_box_image where police_red_box_image_id = 9301",
                "delete from police_duty where police_duty_id = 9301",
                "delete from prename where prename_id = 9301",
                "insert into prename values (9301, 'ร.ต.อ.')",
                "insert into m_register (register_id, prename_id, first_name, last_name) values (9301, 0, 'สมศรี', 'มีบ้าน'),"
                        + " (9302, 9301, 'สมชาย', 'ใจดี'), (9303, 0, 'สมปอง', 'รักงาน')",
                "insert into police_checkpoint values (9301, 'ตู้แดงบ้านสมศรี', 9301), (9302, 'ตู้แดงบ้านอื่น', 9303)",
                "insert into police_duty values (9301, 'ผลัดเช้า')",
                "insert into police_red_box values"
                        + " (9301, 9301, 9302, 9303, 9301, '2021-03-15 10:30:00', 'ประตูไม่ได้ล็อก', 'แจ้งเจ้าของแล้ว', '13.75', '100.50', 'N'),"
                        + " (9302, 9301, 9303, 0, 9301, '2021-03-15 08:00:00', '', 'ปกติ', '13.75', '100.50', 'Y'),"
                        + " (9303, 9301, 9302, 0, 9301, '2021-03-16 09:00:00', '', 'ปกติ', '13.75', '100.50', 'Y'),"
                        + " (9304, 9302, 9302, 0, 9301, '2021-03-15 09:00:00', '', 'ปกติ', '13.75', '100.50', 'N')",
                "insert into police_red_box_image values (9301, 9301, x'89504e470d0a1a0a0000000d4948445200000007000000050806000000899af6d8000000124944415478da63f8cfc0f01f176618004900c0db45bbfde8e5f20000000049454e44ae426082')");
        // Logs in as 9301, the register id that checkpoint 9301 names, so only that checkpoint's
        // checks belong to this user.
        login("somsri", 9301, 9301, 0, "T1");
    }

    private RecyclerView listOf15March(MyHomeListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // No day has been chosen yet, so the list starts empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        list.findViewById(R.id.getDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March and this selects 2021-03-15.
        picker.updateDate(2021, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Exact 1080 by 4000 specs give the RecyclerView room to create views for both rows, which
        // getChildAt needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyChecksOfTheChosenDay() {
        RecyclerView rv = listOf15March(start(MyHomeListActivity.class, new Intent()).get());
        // Checks 9301 and 9302 fall on the chosen day at this checkpoint; 9303 is on the 16th and
        // 9304 is on checkpoint 9302, so two rows remain.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertEquals("ตู้แดงบ้านสมศรี", text(first, R.id.mName));
        // The inspector's name has the prename of row 9301 joined to the first name with no space
        // between them.
        assertEquals("ผู้ตรวจ : ร.ต.อ.สมชาย ใจดี", text(first, R.id.mNameUser));
        assertEquals("คู่ตรวจ : สมปอง รักงาน", text(first, R.id.mNamepatent));
        // The 10:30 check is listed before the 08:00 check of the same day.
        assertEquals("เวลา 10:30:00", text(first, R.id.mTime));
        assertEquals("ผลัด : ผลัดเช้า", text(first, R.id.mDuty));
        // Read mark 'N' shows as new and 'Y' as read; a partner id of 0 shows the no-partner text
        // instead of a name.
        assertEquals("ใหม่", text(first, R.id.mNote));
        assertEquals("คู่ตรวจ : ไม่มีคู่ตรวจ", text(second, R.id.mNamepatent));
        assertEquals("อ่านแล้ว", text(second, R.id.mNote));
    }

    private static View menu(MainActivity main) {
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // Going to home first makes the menu choice a new selection on every call, so a later call
        // reads the badge as it is then.
        navigation.setSelectedItemId(R.id.nav_home);
        navigation.setSelectedItemId(R.id.nav_menu);
        idle();
        return main.findViewById(R.id.circularbook1);
    }

    @Test
    public void openingACheckShowsItMarksItReadAndClearsTheBadge() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent()).get();
        View badge = menu(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("N", ((TextView) badge).getText().toString());
        main.findViewById(R.id.ImageMyHome).performClick();
        MyHomeListActivity list = start(MyHomeListActivity.class, next(main)).get();
        listOf15March(list).getChildAt(0).performClick();
        // Opening a check closes the list and asks for the detail screen.
        assertTrue(list.isFinishing());
        MyHomeDetailActivity detail = start(MyHomeDetailActivity.class, next(list)).get();
        assertEquals("ตู้แดงบ้านสมศรี", ((TextView) detail.findViewById(R.id.tName)).getText().toString());
        assertEquals("วันที่ 15 มีนาคม 2021", ((TextView) detail.findViewById(R.id.etDate)).getText().toString());
        assertEquals("เวลา 10:30:00 น.", ((TextView) detail.findViewById(R.id.tTime)).getText().toString());
        assertEquals("13.75, 100.50", ((TextView) detail.findViewById(R.id.tLocation)).getText().toString());
        assertEquals("ประตูไม่ได้ล็อก", ((TextView) detail.findViewById(R.id.tNote)).getText().toString());
        assertEquals("รายละเอียด : แจ้งเจ้าของแล้ว", ((TextView) detail.findViewById(R.id.tNoteDetail)).getText().toString());
        // The image blob stored for check 9301 must decode to a bitmap 7 pixels wide.
        assertEquals(7, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
        // Opening the detail sets police_check_read to 'Y' for check 9301.
        assertEquals(1, count("select count(*) from police_red_box where police_red_box_id = 9301 and police_check_read = 'Y'"));
        // With 9301 read, no unread check is left at this user's checkpoint (the 'N' of 9304
        // belongs to another one), so the badge is hidden.
        assertEquals(View.GONE, menu(main).getVisibility());
    }
}
