/*
 * Drives the complaint screens and list fragments through the gateway against four fixture rows
 * under localcode C7, then checks the database with count(). Before each test, fixtures() rebuilds
 * those rows and clears the lists cached in Global, so a test that edits or adds complaints does
 * not affect the next one. The helpers host a fragment in a bare activity, lay out a RecyclerView
 * to read each row's texts, tap a row and choose an entry of the latest list dialog. A screen
 * opened from a row is then started from the intent it sent.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviren.software.obs_complain.activity.FinshComplainActivity;
import com.draviren.software.obs_complain.activity.MainActivity;
import com.draviren.software.obs_complain.activity.MapActivity;
import com.draviren.software.obs_complain.activity.MyComplainListActivity;
import com.draviren.software.obs_complain.activity.NotFinishComplainActivity;
import com.draviren.software.obs_complain.activity.ReportActivityEdit;
import com.draviren.software.obs_complain.activity.ReportActivitySave;
import com.draviren.software.obs_complain.activity.activitytest.ReportActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.fragment.UpdateMyRequesrFragment;
import com.draviren.software.obs_complain.fragment.UpdaterequestFragment;
import com.draviren.software.obs_complain.fragment.UpdaterequestfinishFragment;
import com.draviren.software.obs_complain.global.Global;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Complaints: file one with photo and map point, the lists, view and edit. */
public class ComplaintsTest extends AppTestBase {
    /**
     * Column list shared by the fixture inserts, and callers append one or more value tuples. The
     * fixtures give ids 97001 to 97004 the statuses 1, 2, 3 and 3. Login 701 filed the first three
     * rows and login 702 the last.
     */
    private static final String ROW = "insert into m_complain_register (complain_register_id, complain_type_id, complain_register_text,"
            + " complain_register_date, complain_register_time, complain_status_id, m_login_id, localcode) values ";

    @Before
    public void fixtures() throws Exception {
        sql("delete from m_complain_register where localcode = 'C7'",
                ROW + "(97001, 1, 'ถนนชำรุด', '2026-01-02', '08:30:00', 1, 701, 'C7'),"
                        + " (97002, 2, 'ไฟดับทั้งซอย', '2026-01-03', '09:00:00', 2, 701, 'C7'),"
                        + " (97003, 3, 'น้ำไม่ไหล', '2026-01-04', '10:00:00', 3, 701, 'C7'),"
                        + " (97004, 1, 'ทางเท้าแตก', '2026-01-05', '11:00:00', 3, 702, 'C7')");
        // what MainActivity leaves in Global: the complaint types, the officer's groups, no cached lists
        Global global = (Global) context;
        // The filing test selects spinner position 2 and expects complain_type_id 2 to come from
        // this list.
        global.SetComplainType(new String[]{"ถนนและทางเท้า", "ไฟฟ้าส่องสว่าง", "น้ำประปา"}, new int[]{1, 2, 3});
        // Empty group arrays, which the empty-list test relies on for an officer with no groups.
        global.SetGroup(new String[0], new int[0], "");
        global.SetComplain(null, null, null, null, null, null, null);
        global.SetComplainFinish(null, null, null, null, null, null, null);
        global.SetComplainMy(null, null, null, null, null, null, null);
    }

    /**
     * Sets only the place and no user session, so the fragments list the complaints of every login
     * in C7.
     */
    private void guest() {
        new DataFunction(context).SetSessionDataPlace("C7", "หน่วยงานทดสอบ", "");
    }

    /**
     * Targets the activity by package and class name. ID and Status_ID are the extras the screens
     * read, and the filing tests open a blank form with ID 0 and status -1.
     */
    private static Intent intent(Class<?> activity, int id, int status) {
        return new Intent().setClassName("com.draviren.software.obs_complain", activity.getName())
                .putExtra("ID", id).putExtra("Status_ID", status);
    }

    /**
     * Fragments are tested inside a plain AppCompatActivity. commitNow attaches the view at once,
     * and idle() then runs the loads the fragment posted.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /**
     * Measuring and laying out by hand gives the RecyclerView a size, so it binds its rows and
     * attaches them as children. The 4000-pixel height leaves room for every fixture row. Each
     * row's texts end with a '|', and a list with no rows gives an empty string.
     */
    private static String rows(View root, int recycler) {
        RecyclerView list = root.findViewById(recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) s.append(texts(list.getChildAt(i))).append('|');
        return s.toString();
    }

    /**
     * Depth-first walk that joins the text of every TextView, each followed by a space. A view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Clicks the row's item view as a tap would. A holder exists only for a row that is currently
     * laid out.
     */
    private static void tapRow(View root, int recycler, int position) {
        RecyclerView list = root.findViewById(recycler);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes the list of the most recently shown dialog, which must be an AlertDialog, and clicks
     * the entry at that position, passing the position as the id too. idle() then runs what the
     * choice posted.
     */
    private static void pickItem(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        idle();
    }

    /**
     * A small blank image, enough for a photo to be stored.
     */
    private static Bitmap photo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void filesAComplaintWithGalleryPhotoAndMapPoint() throws Exception {
        login("somchai", 701, 801, 0, "C7");
        Activity activity = start(ReportActivitySave.class, intent(ReportActivitySave.class, 0, -1)).get();
        ((Spinner) activity.findViewById(R.id.SpinType)).setSelection(2);
        ((EditText) activity.findViewById(R.id.EditComplain)).setText("เสาไฟล้ม");

        // The image button opens a choice dialog. Entry 1 is the gallery, as the ACTION_PICK
        // request it starts shows.
        activity.findViewById(R.id.BtnImage).performClick();
        pickItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image comes from PNG bytes registered for a content Uri with the shadow
        // resolver, so the screen can open and decode it like a gallery file.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        activity.findViewById(R.id.BtnMap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // MapActivity returns the coordinates as the string extras lat and long, and the form
        // shows them as 'lat , long'.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", "13.75").putExtra("long", "100.5"));
        assertEquals("13.75 , 100.5", ((TextView) activity.findViewById(R.id.TxtLatLong)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("บันทึกเรียบร้อย", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // Exactly one row must match every field the save should write: type 2 from spinner
        // position 2, status 1, login 701, the map point, an image, today's date and an id below
        // 97000, which no fixture uses.
        assertEquals(1, count("select count(*) from m_complain_register where localcode = 'C7' and complain_register_text = 'เสาไฟล้ม'"
                + " and complain_type_id = 2 and complain_status_id = 1 and m_login_id = 701 and complain_register_lat = '13.75'"
                + " and complain_register_long = '100.5' and complain_register_image is not null"
                + " and complain_register_date = current_date and complain_register_time is not null and complain_register_id < 97000"));
    }

    @Test
    public void refusesAComplaintWithoutTypeOrText() throws Exception {
        login("somchai", 701, 801, 0, "C7");
        Activity activity = start(ReportActivitySave.class, intent(ReportActivitySave.class, 0, -1)).get();
        ((EditText) activity.findViewById(R.id.EditComplain)).setText("ไม่มีประเภท");
        // With no type chosen, the type check fires before the text is checked.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("กรุณาเลือกประเภทเรื่องร้องเรียน", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.SpinType)).setSelection(1);
        ((EditText) activity.findViewById(R.id.EditComplain)).setText(" ");
        // Text of a single space still fails the text check, so blank text counts as missing.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("กรุณากรอกรายละเอียดเรื่องร้องเรียน", ShadowToast.getTextOfLatestToast());
        // Only the four fixture rows remain, so neither refused save wrote anything.
        assertEquals(4, count("select count(*) from m_complain_register where localcode = 'C7'"));
    }

    @Test
    public void mapPointComesBackFromTheDeviceFixOrTheExtras() {
        // With fine location granted, the GPS provider enabled and a last known fix set,
        // MapActivity fills its fields from that fix when the intent has no extras.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.5);
        fix.setLongitude(101.25);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity activity = start(MapActivity.class, new Intent(context, MapActivity.class)).get();
        assertEquals("14.5", ((EditText) activity.findViewById(R.id.EditLat)).getText().toString());
        ((EditText) activity.findViewById(R.id.EditLong)).setText("101.3");
        // OK returns the fields as they stand, so the edited longitude goes back and the latitude
        // keeps the fix's value.
        activity.findViewById(R.id.BtnMapOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("14.5", shadowOf(activity).getResultIntent().getStringExtra("lat"));
        assertEquals("101.3", shadowOf(activity).getResultIntent().getStringExtra("long"));

        // The lat and long extras take the place of the device fix when the screen opens.
        activity = start(MapActivity.class, new Intent(context, MapActivity.class).putExtra("lat", "7.1").putExtra("long", "99.9")).get();
        assertEquals("7.1", ((EditText) activity.findViewById(R.id.EditLat)).getText().toString());
        assertEquals("99.9", ((EditText) activity.findViewById(R.id.EditLong)).getText().toString());
    }

    @Test
    public void waitingListShowsOpenComplaintsAndRefreshes() throws Exception {
        guest();
        AppCompatActivity activity = host(new UpdaterequestFragment());
        View root = activity.findViewById(android.R.id.content);
        String shown = rows(root, R.id.RecyclerComplain);
        // The waiting list shows the status 1 and status 2 rows but not status 3, and 'new'
        // appears among the row texts.
        assertTrue(shown, shown.contains("ถนนชำรุด") && shown.contains("ไฟดับทั้งซอย") && shown.contains("new"));
        assertFalse(shown, shown.contains("น้ำไม่ไหล"));

        // A status 2 row added directly to the database appears only after a refresh reloads the
        // list.
        sql(ROW + "(97005, 3, 'ท่อแตก', '2026-01-06', '12:00:00', 2, 703, 'C7')");
        SwipeRefreshLayout swipe = root.findViewById(R.id.SwipeRefreshComplain);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
        assertTrue(rows(root, R.id.RecyclerComplain).contains("ท่อแตก"));
        // The spinner must stop once the reload finishes.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void finishedListsShowFinishedComplaints() {
        guest();
        // The finished fragment lists the status 3 rows of every login in C7, here 97003 and
        // 97004.
        View root = host(new UpdaterequestfinishFragment()).findViewById(android.R.id.content);
        String shown = rows(root, R.id.RecyclerComplain);
        assertTrue(shown, shown.contains("น้ำไม่ไหล") && shown.contains("ทางเท้าแตก"));
        assertFalse(shown, shown.contains("ถนนชำรุด"));

        login("somchai", 701, 801, 0, "C7");
        // FinshComplainActivity shows only login 701's finished row 97003, and not 97004, which
        // login 702 filed.
        Activity activity = start(FinshComplainActivity.class, new Intent(context, FinshComplainActivity.class)).get();
        shown = rows(activity.getWindow().getDecorView(), R.id.RecyclerComplain);
        assertTrue(shown, shown.contains("น้ำไม่ไหล") && shown.contains("ดำเนินการแล้ว"));
        assertFalse(shown, shown.contains("ทางเท้าแตก"));
    }

    @Test
    public void unfinishedListOpensAComplaintReadOnly() {
        login("somchai", 701, 801, 0, "C7");
        Activity activity = start(NotFinishComplainActivity.class, new Intent(context, NotFinishComplainActivity.class)).get();
        View root = activity.getWindow().getDecorView();
        String shown = rows(root, R.id.RecyclerComplain);
        assertTrue(shown, shown.contains("ไฟดับทั้งซอย"));
        assertFalse(shown, shown.contains("น้ำไม่ไหล"));
        // Row 0 of the unfinished list is 97002, the status 2 row, and tapping it opens
        // ReportActivitySave with that id.
        tapRow(root, R.id.RecyclerComplain, 0);
        Intent open = next(activity);
        assertEquals(ReportActivitySave.class.getName(), open.getComponent().getClassName());
        assertEquals(97002, open.getIntExtra("ID", 0));

        // Opened for an existing complaint, the form is read-only: the text field is disabled and
        // save is hidden.
        Activity view = start(ReportActivitySave.class, open).get();
        EditText text = view.findViewById(R.id.EditComplain);
        assertEquals("ไฟดับทั้งซอย", text.getText().toString());
        assertFalse(text.isEnabled());
        assertFalse(shadowOf(view).getOptionsMenu().findItem(R.id.action_save).isVisible());
    }

    @Test
    public void emptyListsLoadForAnEmptyTypeOrAnOfficerWithoutGroups() {
        login("somchai", 701, 801, 0, "C7");
        Activity activity = start(NotFinishComplainActivity.class, new Intent(context, NotFinishComplainActivity.class)).get();
        ((Spinner) activity.findViewById(R.id.StatusTypeSpin)).setSelection(1);
        // Status spinner position 1 gives an empty list and leaves an empty id array in Global,
        // not a null one.
        idle();
        assertEquals("", rows(activity.getWindow().getDecorView(), R.id.RecyclerComplain));
        assertEquals(0, Global.getIDComplain().length);

        // Login 702 with login type 1 and no groups in Global: every list screen and both
        // fragments come up empty.
        login("somsri", 702, 802, 1, "C7");
        for (Class<? extends Activity> list : new Class[]{FinshComplainActivity.class, NotFinishComplainActivity.class}) {
            activity = start(list, new Intent(context, list)).get();
            assertEquals("", rows(activity.getWindow().getDecorView(), R.id.RecyclerComplain));
        }
        for (Fragment tab : new Fragment[]{new UpdaterequestFragment(), new UpdaterequestfinishFragment()}) {
            assertEquals("", rows(host(tab).findViewById(android.R.id.content), R.id.RecyclerComplain));
        }
    }

    @Test
    public void waitingComplaintOpensInReportActivityWithDetailAndFollowUpTabs() {
        login("somchai", 701, 801, 0, "C7");
        AppCompatActivity list = host(new UpdaterequestFragment());
        // Row 0 of the waiting list is 97002, which opens in ReportActivity with a follow-up tab
        // and with save hidden.
        tapRow(list.findViewById(android.R.id.content), R.id.RecyclerComplain, 0);
        Intent open = next(list);
        assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());

        Activity activity = start(ReportActivity.class, open).get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("การปฏิบัติงาน", tabs.getTabAt(1).getText().toString());
        assertEquals("ไฟดับทั้งซอย", ((EditText) activity.findViewById(R.id.EditComplain)).getText().toString());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_save).isVisible());
    }

    @Test
    public void myComplaintsFilterByStatusAndEditWithCameraPhoto() throws Exception {
        login("somchai", 701, 801, 0, "C7");
        View fragment = host(new UpdateMyRequesrFragment()).findViewById(android.R.id.content);
        // Login 701 filed three fixture rows, 97001 to 97003, and both the fragment and the
        // activity list all three.
        assertEquals(3, ((RecyclerView) fragment.findViewById(R.id.RecyclerMyCom)).getAdapter().getItemCount());
        Activity activity = start(MyComplainListActivity.class, new Intent(context, MyComplainListActivity.class)).get();
        View root = activity.getWindow().getDecorView();
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.RecyclerMyCom)).getAdapter().getItemCount());
        ((Spinner) root.findViewById(R.id.StatusComplainSpin)).setSelection(1);
        idle();
        // Status spinner position 1 keeps only the status 1 row, 97001.
        String shown = rows(root, R.id.RecyclerMyCom);
        assertTrue(shown, shown.contains("ถนนชำรุด"));
        assertFalse(shown, shown.contains("ไฟดับทั้งซอย"));

        tapRow(root, R.id.RecyclerMyCom, 0);
        Intent open = next(activity);
        assertEquals(ReportActivityEdit.class.getName(), open.getComponent().getClassName());
        Activity edit = start(ReportActivityEdit.class, open).get();
        ((EditText) edit.findViewById(R.id.EditComplain)).setText("ถนนชำรุดเป็นหลุมลึก");
        // The camera is entry 0 of the image dialog. CAMERA is granted first, and the result
        // carries the bitmap in the data extra.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.BtnImage).performClick();
        pickItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        idle();
        // The save updated 97001 in place with the new text and an image, and its status is still
        // 1.
        assertEquals(1, count("select count(*) from m_complain_register where complain_register_id = 97001"
                + " and complain_register_text = 'ถนนชำรุดเป็นหลุมลึก' and complain_register_image is not null and complain_status_id = 1"));

        // 97002 has status 2, and its edit form hides save.
        Activity taken = start(ReportActivityEdit.class, intent(ReportActivityEdit.class, 97002, 2)).get();
        assertFalse(shadowOf(taken).getOptionsMenu().findItem(R.id.action_save).isVisible());
    }
}
