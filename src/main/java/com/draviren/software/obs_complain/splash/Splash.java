/*
 * Copies the gateway address, port, secure key and SSL flag from string resources into AppConfig,
 * then opens LoginActivity and finishes itself. KEYS and VALUES are paired by index, so a key and
 * its resource must sit at the same position in both arrays.
 */
package com.draviren.software.obs_complain.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.activity.LoginActivity;
import com.zenreno.library.AppConfig;

/**
 * The launcher. On the first run the shipped gateway settings become AppConfig variables; later
 * runs keep the stored ones. Then the login screen opens.
 */
public class Splash extends AppCompatActivity {
    private static final String[] KEYS = {"RTC_GATEWAY_IP", "RTC_GATEWAY_PORT", "RTC_GATEWAY_SECURE_KEY", "USE_SSL"};
    private static final int[] VALUES = {R.string.rtc_gateway_ip, R.string.rtc_gateway_port, R.string.rtc_gateway_secure_key, R.string.use_ssl};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppConfig config = AppConfig.Companion.getInstance(this);
        // Only the first key decides. An empty stored gateway IP makes the loop overwrite all four
        // keys from resources, and any stored IP leaves all four as they are.
        boolean firstRun = config.getVariable(KEYS[0]).isEmpty();
        for (int i = 0; i < KEYS.length; i++) {
            if (firstRun) {
                config.setVariable(KEYS[i], getString(VALUES[i]));
            } else {
                config.getVariable(KEYS[i]);
            }
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
