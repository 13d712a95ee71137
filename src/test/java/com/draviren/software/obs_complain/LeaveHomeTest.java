/*
 * Tests the leave-home register for the user with register id 9301 and localcode L9. It covers
 * filtering the user's requests by status and opening one, registering a request with dates and a
 * gallery photo, refusing incomplete forms, editing only a waiting request, and viewing the police
 * visits on a request. The fixtures seed request 9311 at status 1 and 9312 at status 4, plus one
 * visit on 9312 by an officer whose name is built from a prefix row. Each test starts from its own
 * screen with intents shaped like those the screens send to each other.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.activity.Leavehome.LeaveHomeEdit;
import com.draviren.software.obs_complain.activity.Leavehome.LeaveHomeSave;
import com.draviren.software.obs_complain.activity.Leavehome.MyLeavehomeListActivity;
import com.draviren.software.obs_complain.activity.Leavehome.MyleabehomeWorkDetailActivity;
import com.draviren.software.obs_complain.activity.Leavehome.MyleavehomeWorkListActivity;
import com.draviren.software.obs_complain.global.Global;

import com.zenreno.library.rtcVariable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Leave-home register: my requests by status, register one with a photo, edit it, its police visits. */
public class LeaveHomeTest extends AppTestBase {
    /**
     * Base count of this user's requests. Tests append " and ..." conditions to it.
     */
    private static final String MINE = "select count(*) from deposit_home_register where register_id = 9301";

    @Before
    public void fixtures() throws Exception {
        // Images go first because they refer to the requests being deleted. The prefix row and the
        // officer's register row make the visit's shown name: prefix, then first name, a space and
        // last name.
        sql("delete from deposit_home_image where deposit_home_register_id in (select deposit_home_register_id from deposit_home_register where register_id = 9301)",
                "delete from deposit_home_register where register_id = 9301",
                "delete from deposit_home_perform where deposit_home_perform_id = 9321",
                "delete from m_register where register_id = 9302",
                "delete from prename where prename_id = 93",
                "insert into prename values (93, 'ร.ต.อ.')",
                "insert into m_register (register_id, prename_id, first_name, last_name) values (9302, 93, 'สมชาย', 'ใจดี')",
                "insert into deposit_home_register (deposit_home_register_id, register_id, addpart, moo, date_begin, date_end,"
                        + " deposit_home_status_id, deposit_home_register_date, deposit_home_register_time, localcode) values"
                        + " (9311, 9301, '12', '3', '2026-04-10', '2026-04-15', 1, '2026-04-01', '08:00:00', 'L9'),"
                        + " (9312, 9301, '40', '', '2026-05-01', '2026-05-03', 4, '2026-04-20', '09:00:00', 'L9')",
                "insert into deposit_home_perform values (9321, 9312, '2026-05-02', 3, 9302, 'ประตูล็อกเรียบร้อย')");
        // Register id 9301 owns both fixture requests, and L9 is the localcode new rows are
        // expected to get.
        login("somsri", 9300, 9301, 0, "L9");
    }

    /**
     * An explicit intent for LeaveHomeEdit with the same ID and Status_ID extras the list sends.
     */
    private static Intent edit(int id, int status) {
        return new Intent().setClassName("com.draviren.software.obs_complain", LeaveHomeEdit.class.getName())
                .putExtra("ID", id).putExtra("Status_ID", status);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the view's picker, sets the date and presses OK. The month is zero-based as in
     * DatePicker, so passing 6 stores month 07.
     */
    private static void pickDate(Activity activity, int view, int year, int month, int day) {
        activity.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsMyRequestsByStatusAndOpensOne() {
        MyLeavehomeListActivity list = start(MyLeavehomeListActivity.class, new Intent()).get();
        RecyclerView rows = list.findViewById(R.id.RecyclerMyCom);
        // Both fixture requests are listed before filtering.
        assertEquals(2, rows.getAdapter().getItemCount());
        ((Spinner) list.findViewById(R.id.StatusComplainSpin)).setSelection(4);
        // Spinner position 4 leaves only the status-4 request, so the position acts as the status
        // id here.
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // Rows must be laid out before their text views can be read or clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // The row shows the house-number label followed by the stored addpart.
        assertEquals("บ้านเลขที่ 40", text(list, R.id.TxtDate));
        assertEquals("คืนบ้าน", text(list, R.id.TxtStatusMyCom));
        rows.getChildAt(0).performClick();
        // The opened intent carries the request's id and status, matching edit().
        Intent opened = next(list);
        assertEquals(LeaveHomeEdit.class.getName(), opened.getComponent().getClassName());
        assertEquals(9312, opened.getIntExtra("ID", 0));
        assertEquals(4, opened.getIntExtra("Status_ID", 0));
        ((Spinner) list.findViewById(R.id.StatusComplainSpin)).setSelection(5);
        // Position 5 matches no request. The cached ids in Global are emptied with the list.
        idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, Global.getIDComplainMy().length);
    }

    @Test
    public void registersARequestWithPhoto() throws Exception {
        MyLeavehomeListActivity list = start(MyLeavehomeListActivity.class, new Intent()).get();
        // The add action starts the save screen, which is then started from that intent.
        shadowOf(list).clickMenuItem(R.id.action_add);
        LeaveHomeSave save = start(LeaveHomeSave.class, next(list)).get();
        ((EditText) save.findViewById(R.id.EditAddpart)).setText("99/1");
        ((EditText) save.findViewById(R.id.EditMoo)).setText("4");
        // Months 6 and days 1 and 9 are stored as 07-01 and 07-09.
        pickDate(save, R.id.TxtDateBegin, 2026, 6, 1);
        pickDate(save, R.id.TxtDateEnd, 2026, 6, 9);
        save.findViewById(R.id.ImageHome).performClick();
        // Chooser item 1 picks from the gallery. The three registered bytes become the stored
        // image blob.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri photo = Uri.parse("content://media/external/images/media/9301");
        shadowOf(save.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The picker is started without a request code in the shadow's view, so the plain started
        // intent is handed back with the photo uri.
        shadowOf(save).receiveResult(shadowOf(save).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(save).clickMenuItem(R.id.action_save);
        // On success a toast is shown and the screen finishes. The row gets status 1, the login's
        // localcode, today's date and a time.
        assertEquals("บันทึกข้อมูลเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());
        assertEquals(1, count(MINE + " and addpart = '99/1' and moo = '4' and deposit_home_status_id = 1 and localcode = 'L9'"
                + " and date_begin = '2026-07-01' and date_end = '2026-07-09' and deposit_home_register_date = curdate()"
                + " and deposit_home_register_time is not null"));
        // The new request must have exactly one image row.
        assertEquals(1, count("select count(*) from deposit_home_image i join deposit_home_register r using (deposit_home_register_id)"
                + " where r.register_id = 9301 and r.addpart = '99/1' and i.image_blob is not null"));
    }

    @Test
    public void refusesAnEmptyForm() throws Exception {
        // ID 0 opens the form for a new request.
        Intent intent = new Intent().setClassName("com.draviren.software.obs_complain", LeaveHomeSave.class.getName()).putExtra("ID", 0);
        LeaveHomeSave save = start(LeaveHomeSave.class, intent).get();
        shadowOf(save).clickMenuItem(R.id.action_save);
        // With everything empty, the house number is checked first.
        assertEquals("กรุณากรอกบ้านเลขที่", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.EditAddpart)).setText("7");
        pickDate(save, R.id.TxtDateBegin, 2026, 6, 1);
        shadowOf(save).clickMenuItem(R.id.action_save);
        // With a house number and only a begin date, the missing end date is reported next. The
        // form stays open and no row is added.
        assertEquals("กรุณาเลือกวันที่ฝากบ้าน", ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        assertEquals(2, count(MINE));
    }

    @Test
    public void editsARequestOnlyWhileWaiting() throws Exception {
        LeaveHomeEdit waiting = start(LeaveHomeEdit.class, edit(9311, 1)).get();
        assertEquals("รอรับเรื่อง", text(waiting, R.id.TxtStatus));
        assertEquals("12", text(waiting, R.id.EditAddpart));
        // The begin date is shown as day/month/year, with the year in the Buddhist era (Gregorian
        // plus 543).
        assertEquals("10/4/2569", text(waiting, R.id.TxtDateBegin));
        ((EditText) waiting.findViewById(R.id.EditAddpart)).setText("12/5");
        // Month index 3 moves only the end date. The check below expects begin date, moo and
        // status 1 unchanged, and the new addpart saved.
        pickDate(waiting, R.id.TxtDateEnd, 2026, 3, 20);
        shadowOf(waiting).clickMenuItem(R.id.action_save);
        assertTrue(waiting.isFinishing());
        assertEquals(1, count("select count(*) from deposit_home_register where deposit_home_register_id = 9311 and addpart = '12/5'"
                + " and moo = '3' and date_begin = '2026-04-10' and date_end = '2026-04-20' and deposit_home_status_id = 1"));

        // For a returned request (status 4) the address field is disabled.
        LeaveHomeEdit returned = start(LeaveHomeEdit.class, edit(9312, 4)).get();
        assertFalse(returned.findViewById(R.id.EditAddpart).isEnabled());
        RoboMenu menu = new RoboMenu(returned);
        // Building the menu on a fresh RoboMenu must not add a save action, so this request cannot
        // be saved.
        returned.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_save));
    }

    @Test
    public void opensAPoliceVisit() {
        LeaveHomeEdit request = start(LeaveHomeEdit.class, edit(9312, 4)).get();
        // The work button opens the visit list for this request.
        request.findViewById(R.id.BtnWork).performClick();
        MyleavehomeWorkListActivity visits = start(MyleavehomeWorkListActivity.class, next(request)).get();
        RecyclerView rows = visits.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The officer is shown with the prefix directly before the first name.
        assertEquals("ร.ต.อ.สมชาย ใจดี", text(visits, R.id.txtName));
        rows.getChildAt(0).performClick();
        // The log is cleared so the first DoShowImage entry belongs to the detail screen.
        ShadowLog.clear();
        MyleabehomeWorkDetailActivity visit = start(MyleabehomeWorkDetailActivity.class, next(visits)).get();
        assertEquals("ร.ต.อ.สมชาย ใจดี", text(visit, R.id.txtfullname));
        assertEquals("ตรวจสอบบ้าน", text(visit, R.id.txtstatus_name));
        assertEquals("ประตูล็อกเรียบร้อย", text(visit, R.id.txtnote));
        // The logged image request uses the gateway port from rtcVariable's global map. It asks
        // GetBlobImage for deposit_home_image's image_blob, selected by this request's id.
        assertEquals("http://127.0.0.1:" + rtcVariable.INSTANCE.getGlobalMap().get("RTC_GATEWAY_PORT") + "/?Action=GetBlobImage&Table=deposit_home_image&Field=image_blob&Criteria=deposit_home_register_id=9312",
                ShadowLog.getLogsForTag("DoShowImage").get(0).msg);
    }
}
