package com.draviren.software.obs_complain.data.all;

import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

public class GetSerialNumber {
    AppConfig config = null;
    RTCDataSet rtc=null,rtc1=null;
    int ID;
    /**
     * Tablename and field are concatenated into the SQL, so they must be plain identifiers. The
     * loop stops on any count other than 1.
     */
    public int GetSerialNumber(String Tablename,String field){
        rtc1=new RTCDataSet();
        rtc1.getData("select * from "+Tablename+" limit 1 ");
        // draw serial numbers until one is not yet used in the table
        do {
            ID= (int) config.getSerialNumber(""+field);
            rtc=new RTCDataSet();
            rtc.getData("select count(*) as cc from " + Tablename + " where "+field +" ="+ID);
        }while (rtc.fieldByName("cc").getAsInteger() == 1);
        rtc1.free();
        rtc.free();
        return ID;
    }
}
