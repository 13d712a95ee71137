/*
 * Drives the account screens through Robolectric against the app's database: the splash, login
 * with good and bad input, the remembered login, the guest's choice of place, registration, a
 * password reset by SMS code and the exit prompt. Each test starts from the rows that user()
 * rebuilds. It then clicks real views and checks either the next intent the screen asks for or the
 * rows that changed. It uses the sql, count, start, next and idle helpers of the shared base
 * class.
 */
package com.draviren.software.obs_complain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.software.obs_complain.AppTestBase;
import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.OTP.SendOTPActivity;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.splash.Splash;
import com.zenreno.library.rtcVariable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, stay logged in, guest and place, register, reset a password, leave the app. */
public class AccountTest extends AppTestBase {

    @Before
    public void user() throws Exception {
        // Deletes run before the inserts so the inserts do not collide with rows left by an
        // earlier run. They cover the fixed 9401 ids and also the rows the registration test
        // creates (user newuser, phone 0899990000). Place T4 is written with replace into, so only
        // one row for it ever exists.
        sql("delete from m_userlogin where register_id = 9401 or username = 'newuser'",
                "delete from m_register where register_id = 9401 or phone_no = '0899990000'",
                "replace into m_sys_config (sys_config_localcode, sys_config_local_fullname) values ('T4', 'เทศบาลทดสอบ')",
                "insert into m_register (register_id, first_name, last_name, phone_no, localcode, token_id)"
                        + " values (9401, 'สมชาย', 'ใจดี', '0811111111', 'T4', 'old')",
                "insert into m_userlogin (m_login_id, register_id, username, userpassmd5, type_login, localcode)"
                        + " values (9401, 9401, 'somchai', md5('secret'), 0, 'T4')");
    }

    @Test
    public void splashLoadsTheSettingsAndOpensLogin() {
        // Empties the 'variable' preferences, so the splash cannot reuse settings stored earlier.
        // The gateway values checked below therefore come from what the splash loads in this run.
        context.getSharedPreferences("variable", 0).edit().clear().commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("127.0.0.1", rtcVariable.INSTANCE.getGlobalMap().get("RTC_GATEWAY_IP"));
        assertEquals(context.getString(R.string.rtc_gateway_port), rtcVariable.INSTANCE.getGlobalMap().get("RTC_GATEWAY_PORT"));
    }

    @Test
    public void logsInAndIsRemembered() throws Exception {
        LoginActivity login = start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.EditUser)).setText("somchai");
        ((EditText) login.findViewById(R.id.EditPassword)).setText("secret");
        // The fixture stores md5('secret') with type_login 0 for somchai, so this pair is expected
        // to log in.
        login.findViewById(R.id.LoginBtn).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        DataFunction data = new DataFunction(context);
        assertTrue(data.GetRemember());
        assertEquals(9401, data.GetIDUser());
        assertEquals("T4", data.GetPlace());
        // Remembering the login must not keep the password: the stored value is an empty string,
        // not a missing key.
        assertEquals("", context.getSharedPreferences("LoginPreferences", 0).getString("Password", null));
        // The fixture's token_id 'old' must have been cleared to an empty string by the login.
        assertEquals(1, count("select count(*) from m_register where register_id = 9401 and token_id = ''"));

        // A fresh login screen with nothing typed goes straight to the main screen, which is what
        // the remembered session provides.
        LoginActivity again = start(LoginActivity.class, null).get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyUser() {
        LoginActivity login = start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.EditUser)).setText("somchai");
        ((EditText) login.findViewById(R.id.EditPassword)).setText("wrong");
        login.findViewById(R.id.LoginBtn).performClick();
        idle();
        assertEquals("Invalid user / password", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        // The second click, with no new text typed, is expected to set an error on the user field
        // rather than attempt another login.
        login.findViewById(R.id.LoginBtn).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.EditUser)).getError());
    }

    @Test
    public void guestPicksAPlace() {
        LoginActivity login = start(LoginActivity.class, null).get();
        login.findViewById(R.id.TxtUserGuid).performClick();
        Intent select = next(login);
        assertEquals(SelectActivity.class.getName(), select.getComponent().getClassName());
        SelectActivity places = start(SelectActivity.class, select).get();
        RecyclerView list = places.findViewById(R.id.recyclerSelect);
        // The list creates row views only in a layout pass, so getChildCount is zero until measure
        // and layout have run.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Stays -1 if no row shows the test place; getChildAt(-1) then returns null, the click
        // below throws and the test fails.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("เทศบาลทดสอบ".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.person_name)).getText())) row = i;
        }
        list.getChildAt(row).performClick();
        // Picking a row stores that place's localcode, T4, as the session place.
        assertEquals("T4", new DataFunction(context).GetPlace());
        // Starting login with the intent the place list asked for must lead straight on to the
        // main screen.
        LoginActivity back = start(LoginActivity.class, next(places)).get();
        assertEquals(MainActivity.class.getName(), next(back).getComponent().getClassName());
    }

    @Test
    public void registersAnAccount() throws Exception {
        // The session place is set first because both saved rows, register and login, are expected
        // to carry localcode T4.
        new DataFunction(context).SetSessionDataPlace("T4", "เทศบาลทดสอบ", "");
        RegisterActivity register = start(RegisterActivity.class, null).get();
        // Clicking with every field empty must flag the first name before anything is saved.
        register.findViewById(R.id.RegisterBtn).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.EditFirstName)).getError());
        // ids and values are parallel arrays: field ids[i] receives values[i].
        int[] ids = {R.id.EditFirstName, R.id.EditLastName, R.id.EditPhone, R.id.EditEmail, R.id.EditUser, R.id.EditPassword};
        String[] values = {"สมหญิง", "รักดี", "0899990000", "a@b.co", "newuser", "pass1"};
        for (int i = 0; i < ids.length; i++) ((EditText) register.findViewById(ids[i])).setText(values[i]);
        register.findViewById(R.id.RegisterBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(1, count("select count(*) from m_userlogin l join m_register r on l.register_id = r.register_id"
                + " where l.username = 'newuser' and l.userpassmd5 = md5('pass1') and l.type_login = 0"
                + " and r.first_name = 'สมหญิง' and r.localcode = 'T4' and l.localcode = 'T4'"));
    }

    @Test
    public void resetsAForgottenPasswordWithTheCodeSentByText() throws Exception {
        SendOTPActivity otp = start(SendOTPActivity.class, null).get();
        EditText phone = otp.findViewById(R.id.EditPhone);
        phone.setText("0800000000");
        otp.findViewById(R.id.SendOTPBtn).performClick();
        // A number other than the fixture's 0811111111 gets an error on the field instead of a
        // text message.
        assertNotNull(phone.getError());
        phone.setText("0811111111");
        otp.findViewById(R.id.SendOTPBtn).performClick();
        var sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0811111111", sms.getDestinationAddress());
        // The code is taken from the shadowed SMS by keeping only its digits, so a text such as
        // 'code 123456' gives 123456 whatever words surround it.
        String code = sms.getText().replaceAll("\\D", "");
        ((EditText) otp.findViewById(R.id.EditNewPassword)).setText("newpass");
        ((EditText) otp.findViewById(R.id.EditOTP)).setText("000000".equals(code) ? "111111" : "000000");
        otp.findViewById(R.id.ConfirmBtn).performClick();
        assertNotNull(((EditText) otp.findViewById(R.id.EditOTP)).getError());
        ((EditText) otp.findViewById(R.id.EditOTP)).setText(code);
        otp.findViewById(R.id.ConfirmBtn).performClick();
        // After the correct code, login row 9401 must hold md5 of the new password.
        assertEquals(1, count("select count(*) from m_userlogin where m_login_id = 9401 and userpassmd5 = md5('newpass')"));
        assertEquals(LoginActivity.class.getName(), next(otp).getComponent().getClassName());
    }

    @Test
    public void asksBeforeLeavingTheApp() {
        LoginActivity login = start(LoginActivity.class, null).get();
        login.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The check matches the exact text in the dialog's textMessage view, so any change to that
        // wording breaks this test.
        assertEquals("คุณต้องการออกจากโปรแกรมใช่หรือไม่?", ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        ((Button) dialog.findViewById(R.id.buttonYes)).performClick();
        // Answering yes finishes the login activity.
        assertTrue(login.isFinishing());
    }
}
