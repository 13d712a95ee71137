/*
 * The Context constructor opens the "LoginPreferences" store. The AppConfig constructor also keeps
 * that config, which checkconnect reuses. The String and no-argument constructors fill only the
 * date fields and leave context and preferences null. Only Date() and the date-part getters work
 * on those instances. The setters write with commit(), and the getters fall back to fixed defaults
 * when a key was never written.
 */
package com.draviren.software.obs_complain.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviren.software.obs_complain.data.all.GetDateServer;
import com.zenreno.library.AppConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Session and place of the user in the same preferences as GetSessionData, the badge counters, the
 * network and gateway checks, and date parts: DataFunction() takes the database server's date
 * (GetDateServer), DataFunction(String) the device clock.
 */
public class DataFunction {
    /**
     * All of these keys live in one preferences file.
     */
    final String PREF_NAME = "LoginPreferences";
    final String KEY_IDLOGIN = "IL";
    final String KEY_IDUSER = "IR";
    final String KEY_TYPELOGIN = "TL";
    final String KEY_USERNAME = "Username";
    final String KEY_PASSWORD = "Password";
    final String KEY_REMEMBER = "RU";
    final String KEY_PLACE = "Place";
    final String KEY_NAMEPLACE = "NamePlace";
    final String KEY_LOGO = "Logo";

    private Context context;
    private AppConfig config;
    private SharedPreferences sp;
    private String dateStr;
    private int year, month, day, hour, min, second;

    public DataFunction(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public DataFunction(AppConfig config) {
        this(config.getContext());
        this.config = config;
    }

    public DataFunction(String device) {
        setDate(Calendar.getInstance());
    }

    public DataFunction() {
        setDate(new GetDateServer().GetDateCalNow());
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. Month 3 and day 5 become "03" and "05" through
     * addzero, so Date() is always year-MM-dd.
     */
    private void setDate(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        dateStr = year + "-" + addzero(String.valueOf(month), 2) + "-" + addzero(String.valueOf(day), 2);
    }

    /**
     * commit() writes synchronously and returns only after the write, so a value read right after
     * this call is the new one.
     */
    public void SetSessionData(String username, String password, Boolean remember, int idlogin, int iduser, int typelogin) {
        sp.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password)
                .putBoolean(KEY_REMEMBER, remember).putInt(KEY_IDLOGIN, idlogin)
                .putInt(KEY_IDUSER, iduser).putInt(KEY_TYPELOGIN, typelogin).commit();
    }

    public void SetSessionDataPlace(String place, String nameplace, String logo) {
        sp.edit().putString(KEY_PLACE, place).putString(KEY_NAMEPLACE, nameplace).putString(KEY_LOGO, logo).commit();
    }

    /**
     * Stored as text under the literal keys "Lat" and "Lng", next to the session.
     */
    public void SetPosition(String lat, String lng) {
        sp.edit().putString("Lat", lat).putString("Lng", lng).commit();
    }

    public boolean GetRemember() {
        return sp.getBoolean(KEY_REMEMBER, false);
    }

    public String GetUsername() {
        return sp.getString(KEY_USERNAME, "");
    }

    public String GetPlace() {
        return sp.getString(KEY_PLACE, "");
    }

    public String GetNamePlace() {
        return sp.getString(KEY_NAMEPLACE, "");
    }

    public int GetIDLogin() {
        // -1 stands for "no session saved", which is also the default for the user id and the
        // login type.
        return sp.getInt(KEY_IDLOGIN, -1);
    }

    public int GetIDUser() {
        return sp.getInt(KEY_IDUSER, -1);
    }

    public int GetType_login() {
        return sp.getInt(KEY_TYPELOGIN, -1);
    }

    /**
     * Both badge counters start at 0 until set.
     */
    public int GetCountNews() {
        return sp.getInt("CountNews", 0);
    }

    public void SetCountNews(int count) {
        sp.edit().putInt("CountNews", count).commit();
    }

    public int GetCountMyComplain() {
        return sp.getInt("CountMyComplain", 0);
    }

    public void SetCountMyComplain(int count) {
        sp.edit().putInt("CountMyComplain", count).commit();
    }

    /** True when the device has a network connection. */
    public boolean checknetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the device has a network connection and the RTC gateway answers. */
    public boolean checkconnect() {
        // Instances built from a Context alone fetch the shared AppConfig on first use.
        if (config == null) config = AppConfig.Companion.getInstance(context);
        // The && skips the gateway probe when there is no network.
        return checknetwork() && config.checkConnectionOK();
    }

    public String Date() {
        return dateStr;
    }

    public int year() {
        return year;
    }

    public int month() {
        return month;
    }

    public int day() {
        return day;
    }

    public int hour() {
        return hour;
    }

    public int min() {
        return min;
    }

    public int second() {
        return second;
    }

    /**
     * text.getBytes() uses the platform charset. The signum 1 keeps the BigInteger positive, and
     * %032x pads it on the left, so a digest starting with byte 0x0a still gives 32 hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pads on the left only: addzero("7", 2) gives "07", and longer text is returned unchanged, so
     * addzero("123", 2) gives "123".
     */
    public static String addzero(String text, int length) {
        StringBuilder s = new StringBuilder(text);
        while (s.length() < length) s.insert(0, '0');
        return s.toString();
    }
}
