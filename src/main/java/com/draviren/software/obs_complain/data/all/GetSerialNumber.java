/*
 * Chooses an integer value for a table column by drawing candidates from the app config and
 * counting matching rows in the table.
 */
package com.draviren.software.obs_complain.data.all;

import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;

public class GetSerialNumber {
    AppConfig config = null;
    RTCDataSet countDataSet=null,tableDataSet=null;
    int ID;
    /**
     * The loop exits on any count other than 1, and the returned ID is the last candidate drawn.
     */
    public int GetSerialNumber(String Tablename,String field){
        tableDataSet=new RTCDataSet();
        tableDataSet.getData("select * from "+Tablename+" limit 1 ");
        // draw serial numbers until one is not yet used in the table
        do {
            ID= (int) config.getSerialNumber(field);
            countDataSet=new RTCDataSet();
            countDataSet.getData("select count(*) as cc from " + Tablename + " where "+field +" ="+ID);
        }while (countDataSet.fieldByName("cc").getAsInteger() == 1);
        tableDataSet.free();
        countDataSet.free();
        return ID;
    }
}
