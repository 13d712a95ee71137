/*
 * Covers two emergency-button paths under Robolectric. In the first, volume keys reach the media
 * session of the started MyServiceNew for a user with no m_emergency_car row, and the test checks
 * that no row appears afterwards. In the second, a volume-changed broadcast arrives after Xtra is
 * created while the screen reports itself off. The key presses hand their work to AsyncTask's
 * serial queue, so the first test puts its own task behind them before reading the table. The
 * second test checks the wake lock before and after moving the simulated clock.
 */
package com.draviren.software.obs_complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The emergency button: volume keys on the running service go through the licence check; a volume change wakes the screen. */
public class EmergencyButtonTest extends AppTestBase {

    @Test
    public void volumeKeyWithoutALicenceKeyIsRefused() throws Exception {
        // The earlier m_emergency_car rows for 9501 are removed so the final count starts at zero,
        // and any row found there can only come from the key presses.
        sql("delete from m_userlogin where m_login_id = 9501", "delete from m_emergency_car where register_id = 9501",
                "insert into m_userlogin (m_login_id, register_id, username, type_login, localcode) values (9501, 9501, 'sos', 0, '1')");
        login("sos", 9501, 9501, 0, "1");
        // startCommand runs onStartCommand, which is when the media session is expected to be
        // active.
        MyServiceNew service = Robolectric.buildService(MyServiceNew.class).create().startCommand(0, 1).get();
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        assertTrue(session.isActive());
        // The framework session keeps its VolumeProvider in the private field mVolumeProvider.
        // Calling onAdjustVolume on it directly imitates the hardware keys without an audio stack.
        VolumeProvider keys = ReflectionHelpers.getField((MediaSession) session.getMediaSession(), "mVolumeProvider");
        keys.onAdjustVolume(AudioManager.ADJUST_RAISE);
        keys.onAdjustVolume(AudioManager.ADJUST_LOWER);
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.execute(sent::countDown); // runs after the keys' sends, which run in turn
        // The assertion fails if the serial queue has not drained within 60 seconds. Without this
        // wait, the count below could run before the sends finish.
        assertTrue(sent.await(60, TimeUnit.SECONDS));
        // Zero rows means both key presses were refused for this login.
        assertEquals(0, count("select count(*) from m_emergency_car where register_id = 9501"));
    }

    @Test
    public void aVolumeChangeWithTheScreenOffWakesItForAWhileOnly() {
        // With isInteractive reporting false, a volume change counts as one made with the screen
        // off.
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Xtra is only created, not sent a start command, before the broadcast goes out.
        Robolectric.buildService(Xtra.class).create();
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // The queued broadcast must be handled before the latest wake lock is read.
        idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // One simulated minute later the lock must be released, so a lock held with no time limit
        // fails here.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertFalse(lock.isHeld());
    }
}
