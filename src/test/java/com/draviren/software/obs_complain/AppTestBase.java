package com.draviren.software.obs_complain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.splash.Splash;
import com.squareup.picasso.PicassoProvider;
import com.zenreno.library.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import stubs.gateway.Gateway;

/**
 * Base of the tests that drive the real screens: the gateway stand-in runs in-process on the port
 * of the app's settings (started once; on another free port when that one is taken), and each test starts by running the launcher (Splash),
 * which loads those settings into AppConfig. AsyncTasks run in place when executed, their
 * onPostExecute when the main looper idles. Manifest providers (Picasso's) are set up as the
 * system would. Fixture rows go straight into MariaDB with sql();
 * count() reads a number back. login() leaves the session LoginActivity leaves after a login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Gateway gateway;

    protected Context context;

    @Before
    public void startApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        synchronized (AppTestBase.class) {
            if (gateway == null) {
                String[] db = {string(R.string.db_url), string(R.string.db_user), string(R.string.db_password)};
                try {
                    gateway = Gateway.start(Integer.parseInt(string(R.string.rtc_gateway_port)),
                            string(R.string.rtc_gateway_secure_key), db[0], db[1], db[2]);
                } catch (java.net.BindException portTaken) {
                    gateway = Gateway.start(0, string(R.string.rtc_gateway_secure_key), db[0], db[1], db[2]);
                }
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // each test has its own files folder, but FileProvider keeps the roots it found first
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Robolectric.buildActivity(Splash.class).setup();
        if (gateway.port() != Integer.parseInt(string(R.string.rtc_gateway_port))) {
            AppConfig.Companion.getInstance(context).setVariable("RTC_GATEWAY_PORT", String.valueOf(gateway.port()));
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private String string(int id) {
        return context.getString(id);
    }

    /** Runs statements on obs_app directly (fixtures). */
    protected void sql(String... statements) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            for (String statement : statements) s.execute(statement);
        }
    }

    /** The first column of the first row of a query, as a number (0 when there is no row). */
    protected long count(String query) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(query)) {
            return r.next() ? r.getLong(1) : 0;
        }
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(string(R.string.db_url), string(R.string.db_user), string(R.string.db_password));
    }

    /** The session a login leaves (LoginActivity.SaveUser): remembered user with its place. */
    protected void login(String name, int loginId, int registerId, int typeLogin, String localcode) {
        DataFunction data = new DataFunction(context);
        data.SetSessionDataPlace(localcode, "หน่วยงานทดสอบ", "");
        data.SetSessionData(name, "", true, loginId, registerId, typeLogin);
    }

    /** Starts an activity the way the app does, then lets the main looper run what it posted. */
    protected <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    /** Lets the main looper run what the screen posted (AsyncTasks run in place, see startApp). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, as an intent. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
