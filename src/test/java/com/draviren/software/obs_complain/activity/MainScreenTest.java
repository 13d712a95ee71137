/*
 * Checks the main screen for an officer and for a guest: the bottom tabs, the group ids loaded
 * into Global, whether the background service starts, the menu tiles, the news badge, and edits to
 * the profile, password and phone. Each officer test logs in through main(true) with the rows
 * officer() rebuilds, switches tabs with select, then asserts on views, on the next intent a
 * screen requests or on database rows through count. Global's cached profile is set to null before
 * each test and before each profile save, so no profile from an earlier step stays in it.
 */
package com.draviren.software.obs_complain.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draviren.software.obs_complain.AppTestBase;
import com.draviren.software.obs_complain.MyServiceNew;
import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.fragment.MenuFragment;
import com.draviren.software.obs_complain.fragment.ProfileFragment;
import com.draviren.software.obs_complain.fragment.RequestFragment;
import com.draviren.software.obs_complain.fragment.WellcomeFragment;
import com.draviren.software.obs_complain.global.Global;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after login, its menu and badges, the profile, the password and the phone. */
public class MainScreenTest extends AppTestBase {

    @Before
    public void officer() throws Exception {
        // Officer fixture: type_login 1 and two group rows that link employee 9501 to groups 2 and
        // 4. The main screen later exposes these as {2, 4} and as "2,4".
        sql("delete from m_userlogin where register_id = 9501", "delete from m_register where register_id = 9501",
                "delete from m_complain_group_list where employee_id = 9501",
                "insert into m_register (register_id, first_name, last_name, phone_no, birth_date, sex_id, localcode)"
                        + " values (9501, 'วิชัย', 'ดีมาก', '0822222222', '1990-02-03', 1, 'T5')",
                "insert into m_userlogin (m_login_id, register_id, username, userpassmd5, type_login, localcode)"
                        + " values (9501, 9501, 'wichai', md5('secret'), 1, 'T5')",
                "insert into m_complain_group_list values (9501, 2, 9501), (9502, 4, 9501)");
        ((Global) context).SetProfile(null, null);
    }

    private MainActivity main(boolean loggedIn) {
        // The login arguments match the fixture: ids 9501, type 1 and place T5. main(false) skips
        // the login so the caller can set a guest session first.
        if (loggedIn) login("วิชัย  ดีมาก", 9501, 9501, 1, "T5");
        return start(MainActivity.class, new Intent(context, MainActivity.class)).get();
    }

    private static void select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // A tab change goes through a fragment transaction, so pending work is run before the
        // caller looks up the new fragment.
        idle();
    }

    @Test
    public void officerReachesTheMainScreenWithItsTabs() {
        MainActivity main = main(true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WellcomeFragment);
        // An officer sees five tabs; the guest test below expects four.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertEquals(5, Global.getType().length);
        assertArrayEquals(new int[]{2, 4}, Global.getTypegroupid());
        assertEquals("2,4", Global.getTypeGroupStr());
        // Logging in as an officer starts MyServiceNew; the guest test expects no service to start
        // at all.
        assertEquals(MyServiceNew.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        select(main, R.id.nav_request);
        // The request tab keeps its TabLayout in a static field, so the count read here comes from
        // the fragment just shown.
        assertEquals(4, RequestFragment.tabLayout.getTabCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container1));
        select(main, R.id.nav_profile);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment);
    }

    @Test
    public void guestHasNoProfileNoGroupsAndNoEmergencyService() {
        // A guest session with -1 ids, set before the main screen opens.
        new DataFunction(context).SetSessionData("guide", "", false, -1, -1, -1);
        MainActivity main = main(false);
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertEquals(0, Global.getTypeGroup().length);
        assertNull(shadowOf(main).getNextStartedService());
        select(main, R.id.nav_menu);
        // The tile that opens the report screen for an officer is GONE for a guest.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.AddButtomImage).getVisibility());
    }

    @Test
    public void menuTilesOpenTheirScreensAndTheNewsBadgeShowsNewNews() {
        // Resetting the stored news count to -1 is what lets the badge read 'N' once the menu
        // loads.
        new DataFunction(context).SetCountNews(-1);
        MainActivity main = main(true);
        select(main, R.id.nav_menu);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        assertEquals("N", ((TextView) main.findViewById(R.id.TxtAretNews)).getText().toString());
        int[] tiles = {R.id.ImageNewsMenu, R.id.AddButtomImage, R.id.ImageMycomplainMenu, R.id.ImageFinishComMenu,
                R.id.ImageNotFinishComMenu, R.id.ImageMyHome, R.id.ImageLeaveHome, R.id.ImageMyAnimal};
        String[] screens = {"NewsListActivity", "ReportActivitySave", "MyComplainListActivity", "FinshComplainActivity",
                "NotFinishComplainActivity", "MyHomeListActivity", "Leavehome.MyLeavehomeListActivity", "animal.MyAnimalListActivity"};
        // Clicking tiles[i] must open screens[i]. The names are relative to this test's package,
        // so Leavehome.MyLeavehomeListActivity resolves to
        // com.draviren.software.obs_complain.activity.Leavehome.MyLeavehomeListActivity.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(getClass().getPackage().getName() + "." + screens[i], next(main).getComponent().getClassName());
        }
    }

    @Test
    public void editsTheProfile() throws Exception {
        // saveProfile returns a query without any birth date condition, and the caller adds one.
        // The stored 1990-02-03 shows as 03-02-1990 and must still be stored unchanged after the
        // save.
        assertEquals(1, count(saveProfile("03-02-1990", "วิชัยใหม่") + " and birth_date = '1990-02-03'"));
        // With no birth date, the field shows empty text and the saved row must keep a null date.
        sql("update m_register set birth_date = null where register_id = 9501");
        assertEquals(1, count(saveProfile("", "วิชัยสอง") + " and birth_date is null"));
    }

    /** Renames the user on the profile tab, checking the birth date it shows; the query of the saved row. */
    private String saveProfile(String shownDate, String newName) {
        ((Global) context).SetProfile(null, null);
        MainActivity main = main(true);
        select(main, R.id.nav_profile);
        // Checks the birth date as shown before any edit, in day-month-year order.
        assertEquals(shownDate, ((EditText) main.findViewById(R.id.txtdate)).getText().toString());
        main.findViewById(R.id.editbtn).performClick();
        ((EditText) main.findViewById(R.id.txtname)).setText(newName);
        ((EditText) main.findViewById(R.id.txtemail)).setText("w@example.com");
        main.findViewById(R.id.savetbtn).performClick();
        idle();
        return "select count(*) from m_register where register_id = 9501 and first_name = '" + newName
                + "' and email = 'w@example.com'";
    }

    @Test
    public void changesThePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        MainActivity main = main(true);
        select(main, R.id.nav_profile);
        main.findViewById(R.id.editpassbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ChangeButton).performClick();
        // Saving an empty password must not write md5('') to the login row.
        assertEquals(0, count("select count(*) from m_userlogin where m_login_id = 9501 and userpassmd5 = md5('')"));
        ((EditText) dialog.findViewById(R.id.ChangPassEdit)).setText("fresh1");
        dialog.findViewById(R.id.ChangeButton).performClick();
        idle();
        // A successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(1, count("select count(*) from m_userlogin where m_login_id = 9501 and userpassmd5 = md5('fresh1')"));
        // The officer row is set to type_login 0, the type of the account that logs in
        // successfully in AccountTest, before the two login attempts below.
        sql("update m_userlogin set type_login = 0 where m_login_id = 9501");
        // The old password no longer leads anywhere: the login screen requests no next intent.
        assertEquals(null, loginAs("wichai", "secret"));
        assertEquals(MainActivity.class.getName(), loginAs("wichai", "fresh1").getComponent().getClassName());
    }

    /**
     * Fills in and submits a fresh login screen, then returns the intent it asks for, or null when
     * the login is refused.
     */
    private Intent loginAs(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.EditUser)).setText(user);
        ((EditText) login.findViewById(R.id.EditPassword)).setText(password);
        login.findViewById(R.id.LoginBtn).performClick();
        idle();
        return next(login);
    }

    @Test
    public void editsThePhoneNumber() throws Exception {
        MainActivity main = main(true);
        select(main, R.id.nav_profile);
        main.findViewById(R.id.editphonebtn).performClick();
        // Starts the phone screen with the intent the profile tab requested; the screen opens
        // showing the fixture's number.
        EditPhoneActivity phone = start(EditPhoneActivity.class, next(main)).get();
        EditText edit = phone.findViewById(R.id.EditPhone);
        assertEquals("0822222222", edit.getText().toString());
        edit.setText("");
        phone.findViewById(R.id.SavePhoneBtn).performClick();
        // An empty number is refused with an error on the field.
        assertNotNull(edit.getError());
        edit.setText("0833333333");
        phone.findViewById(R.id.SavePhoneBtn).performClick();
        // A valid number closes the screen and is saved to the register row.
        assertTrue(phone.isFinishing());
        assertEquals(1, count("select count(*) from m_register where register_id = 9501 and phone_no = '0833333333'"));
    }
}
