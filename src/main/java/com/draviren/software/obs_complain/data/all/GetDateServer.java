/*
 * Asks the database for its current date as a yyyy-MM-dd string once, at construction, keeps that
 * string, and splits it into year, one-based month and day through a Calendar. GetDateCalNow and
 * GetDateNow work from the stored string. GetDateMySql repeats the query on each call, and
 * getDateTime reads only the device clock.
 */
package com.draviren.software.obs_complain.data.all;

import android.icu.text.SimpleDateFormat;
import android.text.format.DateUtils;

import com.zenreno.library.RTCDataSet;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GetDateServer {
    /**
     * Reassigned by the constructor and by GetDateMySql, each of which frees its data set after
     * reading the perdate column.
     */
    RTCDataSet rtc=null;
    private int year,month,day;
    private String dateserver,DateStr;
    public GetDateServer(){
        Calendar now = Calendar.getInstance();
        rtc=new RTCDataSet();
        rtc.getData("select date_format(date(now()),'%Y-%m-%d') as perdate ");
        if(rtc.recordCount()!=0) {
            DateStr = rtc.fieldByName("perdate").getAsString();
        }
        rtc.free();

        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // With no row or on a ParseException, now keeps the device's current date, so year,
            // month and day come from the local clock.
            if (DateStr != null) now.setTime(mdformat.parse(DateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
         year = now.get(Calendar.YEAR);
         // Calendar months count from zero, so the first month of the year gives 0 + 1 = 1.
         month = now.get(Calendar.MONTH)+1;
         day = now.get(Calendar.DAY_OF_MONTH);

    }

    public int year(){
        return year;
    }
    public int month(){
        return month;
    }
    public int day(){
        return day;
    }
    /**
     * Null when the construction query returned no row; otherwise the string exactly as the
     * database sent it.
     */
    public String Date() {
        return DateStr;
    }
    /**
     * Runs the query again on each call, so it can differ from Date(); with no row it returns the
     * value stored by an earlier call, or null.
     */
    public String GetDateMySql(){
        rtc=new RTCDataSet();
        rtc.getData(" select date_format(date(now()),'%Y-%m-%d') as perdate ");
        if(rtc.recordCount()!=0) {
            dateserver = rtc.fieldByName("perdate").getAsString();
        }
        rtc.free();

        return dateserver;
    }

    public String GetDateSqlServer(){
        return "";
    }

    /**
     * Returns the server date at local midnight, or the device's current time if there is none or
     * parsing fails.
     */
    public Calendar GetDateCalNow(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (DateStr != null) c.setTime(sdf.parse(DateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    public long GetDateNow(){
        Calendar baseDate = Calendar.getInstance();
        baseDate.set(Calendar.DAY_OF_MONTH,1);
        baseDate.set(Calendar.MONTH,Calendar.FEBRUARY);
        baseDate.set(Calendar.YEAR,1970);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        long elapsed = 0;
        Calendar currCal = Calendar.getInstance();

        long timenow= 0;
        if (DateStr == null) return timenow;

        try {
            Date converted = sdf.parse(DateStr);
            int month = converted.getMonth();
            // converted.getMonth() is zero-based, and only that month, plus one, is carried over;
            // the day, year and time of day stay those of the device clock.
            currCal.set(Calendar.MONTH,month+1);

            elapsed=currCal.getTimeInMillis() - baseDate.getTimeInMillis() ;
            // Integer division drops the partial day, e.g. an elapsed 2.5 days of millis becomes 2
            // * DAY_IN_MILLIS.
            timenow=(elapsed / DateUtils.DAY_IN_MILLIS)*DateUtils.DAY_IN_MILLIS;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timenow;
    }

    /**
     * month is put straight into Calendar.MONTH, so it is zero-based, unlike month(); both
     * calendars keep the device's time of day, which largely cancels in the subtraction.
     */
    public long GetDateCal(int startday,int month,int year){
        Calendar baseDate = Calendar.getInstance();
        baseDate.set(Calendar.DAY_OF_MONTH,1);
        baseDate.set(Calendar.MONTH,Calendar.FEBRUARY);
        baseDate.set(Calendar.YEAR,1970);

        long elapsed = 0;
        Calendar currCal = Calendar.getInstance();

        long timenow= 0;

        currCal.set(Calendar.DAY_OF_MONTH,startday);
        currCal.set(Calendar.MONTH,month);
        currCal.set(Calendar.YEAR,year);

        elapsed=currCal.getTimeInMillis() - baseDate.getTimeInMillis() ;
        timenow=(elapsed / DateUtils.DAY_IN_MILLIS)*DateUtils.DAY_IN_MILLIS;

        return timenow;
    }

    /**
     * Formats the device's date in the default locale; no database value is involved.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


}
