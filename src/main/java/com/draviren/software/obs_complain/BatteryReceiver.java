/*
 * Logs the battery charge as a whole percentage each time it receives a broadcast carrying level
 * and scale extras.
 */
package com.draviren.software.obs_complain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // An absent extra (default -1) or a zero scale logs -1; level 45 with scale 50 gives
        // 45*100/50 = 90, and multiplying first keeps integer division exact.
        int batteryPercentage = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        Log.d("myLog", "Battery Level Remaining: " + batteryPercentage + "%");
    }
}
