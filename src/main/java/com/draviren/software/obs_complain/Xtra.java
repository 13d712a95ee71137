/*
 * Wakes the screen briefly when a volume-change broadcast arrives while the screen is off, and
 * logs which case occurred. The receiver is registered in onCreate with no kept reference, and
 * binding returns no interface.
 */
package com.draviren.software.obs_complain;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class Xtra extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Listens for the platform's volume-changed broadcast action.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Wake the screen when the volume changes while it is off
                if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
                    // SCREEN_DIM keeps it on dimmed while the lock is held.
                    PowerManager.WakeLock wakeLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "YourService");
                    wakeLock.acquire(10 * 1000L); // released by itself after 10 s
                    Log.e("Do what you want to do from this service...", "Here screen is off..which do not show or work anything due to screen is off");
                } else {
                    Log.e("Do what you want to do from this service...", "Here screen is on, works...");
                }
            }
        }, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps Service's default start behaviour; the intent is not inspected.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Logs the stop before the superclass tears the service down.
        Log.e("BgService", "::>> Service Stopped...");
        super.onDestroy();
    }
}
