/*
 * Turns volume-key presses into emergency vehicle requests from a background service. onCreate
 * registers a battery logger and activates a media session whose remote volume provider, on each
 * press, stores the user id, place and GPS position in fields and then runs SendData off the main
 * thread. SendData checks the user's license date and, if it passes, posts a text alert to the
 * LINE Notify API with the place's token and inserts a row into m_emergency_car. The service is
 * sticky and schedules its own restart when its task is removed.
 */
package com.draviren.software.obs_complain;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.VolumeProviderCompat;

import com.draviren.software.obs_complain.activity.GpsTracker;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyServiceNew extends Service {

    private MediaSessionCompat mediaSession;
    private DataFunction dataFunction;
    /**
     * IDUser selects the rows in every query below and is written on each volume press.
     */
    private int IDUser, Type_login;
    String Localcode;
    private GpsTracker gpsTracker;
    String longitude_s;
    String latitude_s;

    AppConfig config = null;
    RTCDataSet emergencyCarDataSet = null,carCountDataSet,spareDataSet;
    int FSaveEmergencyID;
    String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    String local_longitude,local_latitude;
    /**
     * Written by SendLineNotify and read by SaveData, so the notify step must run before the save.
     */
    int emergency_register_id = 0;
    private BatteryReceiver batteryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("myLog", "Service: onCreate");

        // Register the BatteryReceiver
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Paired with unregisterReceiver in onDestroy; each battery-changed broadcast makes
        // BatteryReceiver log the percentage.
        registerReceiver(batteryReceiver, filter);

        // Initialize MediaSessionCompat
        mediaSession = new MediaSessionCompat(this, "MyServiceNew");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                        .build());
        // config supplies the serial numbers and server time that SaveData uses.
        config = AppConfig.Companion.getInstance(MyServiceNew.this); //สำหรับ get datatime
        // Must be set before any volume press, since onAdjustVolume reads the user and place
        // through it.
        dataFunction = new DataFunction(getApplicationContext());
        VolumeProviderCompat myVolumeProvider =
                new VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, /*max volume*/100, /*initial volume level*/50) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        // Refreshes the user, place and coordinates on every adjustment, including
                        // ones that send nothing, so SendData reads the values from the latest
                        // press.
                        IDUser = dataFunction.GetIDUser();
                        Localcode = dataFunction.GetPlace();
                        // A new GpsTracker is built on each press; its coordinates become the
                        // strings SaveData stores.
                        gpsTracker = new GpsTracker(MyServiceNew.this);
                        double latitude = gpsTracker.getLatitude();
                        double longitude = gpsTracker.getLongitude();
                        latitude_s = Double.toString(latitude);
                        longitude_s = Double.toString(longitude);
                        switch (direction) {
                            case AudioManager.ADJUST_RAISE:  // Volume up pressed.
                                // SendData does network and database I/O, which cannot run on the
                                // main thread, so it goes to AsyncTask's shared serial executor.
                                AsyncTask.execute(MyServiceNew.this::SendData);
                                Log.d("T2","1234");
                                break;
                            case AudioManager.ADJUST_LOWER:  // Volume down pressed.
                                AsyncTask.execute(MyServiceNew.this::SendData);
                                Log.d("T1","1234");
                                break;
                            // ADJUST_SAME and any other direction send nothing.
                            default:
                                break;
                        }
                    }};
        mediaSession.setPlaybackToRemote(myVolumeProvider);
        mediaSession.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not inspected.
        return START_STICKY;
    }
    //Restart service in 1 sec of OnTaskRemoval
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Log.d("myLog", "Service: onTaskRemoved");

        // Targets this same class inside this package, so the restart reaches this service again.
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT makes the pending intent usable only once.
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME, unlike the _WAKEUP type, does not wake a sleeping device, so the
        // restart may wait until the device wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, restartServicePI);
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("myLog", "Service: onDestroy");

        //Unregister BatteryReceiver when the service is destroyed
        unregisterReceiver(batteryReceiver);
        mediaSession.release();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns true only when the user's m_key decrypts to colon-separated fields whose third is a
     * yyyy-MM-dd date not before now. Since date holds the current time and date2 is midnight of
     * the parsed day, the check already fails on the expiry day itself and passes only up to that
     * midnight.
     */
    public boolean  Checklicens() throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDateString = dateFormat.format(date);
        Log.d("date1",currentDateString);

        RTCDataSet m_userlogin = new RTCDataSet();
        m_userlogin.getData("select m_key from m_userlogin where register_id ="+IDUser);
        // An empty m_key means no license, so false is returned without decrypting.
        if(!m_userlogin.fieldByName("m_key").getAsString().isEmpty())
        {
            RTCDataSet m_encryptionkey = new RTCDataSet();
            // Decryption runs in the database; the result needs at least three colon-separated
            // fields or the array reads below throw.
            m_encryptionkey.getData("select AES_DECRYPT(UNHEX(CONVERT('"+m_userlogin.fieldByName("m_key").getAsString()+"'USING tis620)),'OBS') as en_key");
            Log.d("SEC1","license key query sent");
            String[] ArrKEY = m_encryptionkey.fieldByName("en_key").getAsString().split(":");
            String cust = ArrKEY[0];
            String code = ArrKEY[1];
            // A malformed date throws ParseException, which SendData catches, so nothing is sent.
            Date date2 = dateFormat.parse(ArrKEY[2]);
            if (date.compareTo(date2) > 0) {
                Log.d("SEC3","3");
                return false;
            } else {
                Log.d("SEC4","4");
                return true;
            }
        }
        else {
            return false;
        }
    }
    /**
     * Builds the alert from the user's active emergency registration and posts it to LINE Notify.
     * Three queries run in order: the active registration id, then the registrant's name, address,
     * detail, phone and coordinates, then the LINE token for Localcode.
     */
    private void SendLineNotify()
    {
        RTCDataSet  m_emergency  = new RTCDataSet();
        m_emergency.getData("select emergency_register_id from m_emergency_register where register_id ="+IDUser+" and emergency_register_active = 'Y'");
        // Kept in the field so SaveData links the new car row to this registration.
        emergency_register_id = (int)m_emergency.fieldByName("emergency_register_id").getAsInteger();
        m_emergency.free();

        RTCDataSet m_register = new RTCDataSet();
        m_register.getData("select mr.first_name, mr.last_name, er.detail, er.tel, er.addpart, er.moo, er.soi, er.road, th.full_name,er.latitude,er.longtitude from m_emergency_register er left join thaiaddress th on CONCAT(er.chwpart,er.amppart,er.tmbpart) = CONCAT(th.chwpart,th.amppart,th.tmbpart) left join m_register mr on er.register_id = mr.register_id where er.emergency_register_id ="+emergency_register_id);
        local_latitude = m_register.fieldByName("latitude").getAsString();
        local_longitude = m_register.fieldByName("longtitude").getAsString();
        String name  = m_register.fieldByName("first_name").getAsString() +" "+ m_register.fieldByName("last_name").getAsString();
        // Joins house number, village, soi and road with Thai labels, ending with the full_name
        // matched from thaiaddress.
        String local = "บ้านเลขที่ "+m_register.fieldByName("addpart").getAsString()+" หมู่ที่ "+m_register.fieldByName("moo").getAsString()+" ซอย "+m_register.fieldByName("soi").getAsString()+" ถนน "+m_register.fieldByName("road").getAsString() + " "+ m_register.fieldByName("full_name").getAsString();
        String detail = m_register.fieldByName("detail").getAsString();
        String tel = m_register.fieldByName("tel").getAsString();
        m_register.free();

        RTCDataSet m_token = new RTCDataSet();
        m_token.getData("select line_token from m_emergency_linenotify where localcode ="+Localcode);
        String token = m_token.fieldByName("line_token").getAsString();
        m_token.free();

        // %26 is the encoded '&', so the map link's query separator stays inside the form-encoded
        // message instead of starting a new form field.
        String map_coder = "https://www.google.com/maps/dir/?api=1%26destination="+local_latitude+","+local_longitude;

        String message_L = "ขอรถฉุกเฉิน "+'\n'+"คุณ :"+name+'\n'+"ที่อยู่ :"+local+'\n'+"ข้อมูลเบื้องต้น :"+detail+'\n'+"โทร :"+tel+'\n'+"พิกัด :"+map_coder;

        try {
            final URL url = new URL("https://notify-api.line.me/api/notify");
            // The token is trimmed so surrounding whitespace in the stored value does not end up
            // in the Bearer header.
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection(); conn.addRequestProperty("Authorization", "Bearer " + token.trim());
            conn.setRequestMethod("POST"); conn.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setDoOutput(true); String content = new String("message=" + message_L);
            // Writing to getOutputStream already opens the connection, so the later connect() has
            // no further effect.
            PrintWriter pw = new PrintWriter(conn.getOutputStream()); pw.print(content);
            pw.close(); conn.connect();
            final int sc = conn.getResponseCode();
            // A non-200 response is thrown and caught just below, so a failed post only prints a
            // stack trace and SendData still runs SaveData.
            if (sc != 200) throw new Exception("Error:" + "(StatusCode)" + sc + ", " + conn.getResponseMessage());
            conn.disconnect();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Order matters: SendLineNotify sets emergency_register_id before SaveData writes it. Only
     * ParseException is caught here.
     */
    private void SendData() {
        try {
            if (Checklicens())
            {
                SendLineNotify();
                SaveData();
                Log.d("Send1","1234");
            }
            else {
                Log.d("Send2","1234");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts one m_emergency_car row with status N for the current user, place, registration and
     * GPS position.
     */
    private void SaveData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateString = dateFormat.format(date);
        String[] parts = dateString.split("\\s+");
        String part1 = parts[0]; // Date
        String part2 = parts[1]; // Time
        String[] split2 = part1.split("-");
        String[] split1 = part2.split(":");
        long fYear = Long.parseLong(split2[0]);
        long fMon = Long.parseLong(split2[1]);
        long fDay = Long.parseLong(split2[2]);
        long fHour = Long.parseLong(split1[0]);
        long fMin = Long.parseLong(split1[1]);
        long fSec = Long.parseLong(split1[2]);
        emergencyCarDataSet = new RTCDataSet();
        emergencyCarDataSet.getData("select * from m_emergency_car limit 1");

        // Draws serial numbers until the count for the drawn id is not 1, so an id that already
        // has a row is skipped and another is drawn.
        for (;;) {
            FSaveEmergencyID = (int)config.getSerialNumber("emergency_car_id");
            carCountDataSet = new RTCDataSet();
            carCountDataSet.getData("select count(*) as cc from m_emergency_car where emergency_car_id ="+FSaveEmergencyID);
            if ((int)carCountDataSet.fieldByName("cc").getAsInteger() != 1)
                break;
        }
        emergencyCarDataSet.append();
        emergencyCarDataSet.fieldByName("emergency_car_id").setAsInteger(FSaveEmergencyID);
        emergencyCarDataSet.fieldByName("emergency_register_id").setAsInteger(emergency_register_id);
        emergencyCarDataSet.fieldByName("register_id").setAsInteger(IDUser);
        emergencyCarDataSet.fieldByName("localcode").setAsString(Localcode);
        emergencyCarDataSet.fieldByName("latitude").setAsString(latitude_s);
        emergencyCarDataSet.fieldByName("longitude").setAsString(longitude_s);
        // Date, time and lastupdate come from the server clock through config, each from a
        // separate getServerDateTime call, not from the device clock.
        emergencyCarDataSet.fieldByName("emergency_car_date").setAsDate(config.getServerDateTime());
        emergencyCarDataSet.fieldByName("emergency_car_time").setAsDate(config.getServerDateTime());
        emergencyCarDataSet.fieldByName("emergency_car_status").setAsString("N");
        emergencyCarDataSet.fieldByName("lastupdate").setAsDate(config.getServerDateTime());
        emergencyCarDataSet.post();
        emergencyCarDataSet.updateData("m_emergency_car");
        emergencyCarDataSet.free();
        carCountDataSet.free();
    }
}
