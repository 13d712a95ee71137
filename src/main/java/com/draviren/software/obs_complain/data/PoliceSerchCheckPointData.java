/*
 * Holds one checkpoint's eight string fields while also being an ArrayList of further
 * PoliceSerchCheckPointData, so a single object can act as a record, a collection of records, or
 * both. The fields are set by the constructor or the setters and read by the getters. The list
 * part has no methods of its own and works only through inherited ArrayList methods.
 */
package com.draviren.software.obs_complain.data;

import java.util.ArrayList;

/**
 * Because equals and hashCode are inherited from the list, two instances compare by their elements
 * alone, so two with different CheckPointID values and no elements are equal.
 */
public class PoliceSerchCheckPointData extends ArrayList<PoliceSerchCheckPointData> {

    private String CheckPointID;
    private String CheckPointName;
    private String CheckPointNameUer;
    private String CheckPointNamePatent;
    private String CheckPointDate;
    private String CheckPointTime;
    private String CheckPointDuty;
    private String CheckPointNote;

    /**
     * Starts as an empty list with every field null.
     */
    public PoliceSerchCheckPointData() {
        super();
    }

    /**
     * super() still yields an empty list; the eight arguments fill only the fields, in the same
     * order as the fields are declared.
     */
    public PoliceSerchCheckPointData(String CheckPointID, String CheckPointName, String CheckPointNameUer, String CheckPointNamePatent, String CheckPointDate, String CheckPointTime, String CheckPointDuty,
                                     String CheckPointNote) {
        super();
        this.CheckPointID = CheckPointID;
        this.CheckPointName = CheckPointName;
        this.CheckPointNameUer = CheckPointNameUer;
        this.CheckPointNamePatent = CheckPointNamePatent;
        this.CheckPointDate = CheckPointDate;
        this.CheckPointTime = CheckPointTime;
        this.CheckPointDuty = CheckPointDuty;
        this.CheckPointNote = CheckPointNote;
    }

    public String getCheckPointID() {
        return CheckPointID;
    }

    /**
     * As in every setter here, this. is needed because the parameter hides the field of the same
     * name.
     */
    public void setCheckPointID(String CheckPointID) {
        this.CheckPointID = CheckPointID;
    }

    public String getCheckPointName() {
        return CheckPointName;
    }

    public void setCheckPointName(String CheckPointName) {
        this.CheckPointName = CheckPointName;
    }

    public String getCheckPointNameUer() {
        return CheckPointNameUer;
    }

    public void setCheckPointNameUer(String CheckPointNameUer) {
        this.CheckPointNameUer = CheckPointNameUer;
    }

    public String getCheckPointNamePatent() {
        return CheckPointNamePatent;
    }

    public void setCheckPointNamePatent(String CheckPointNamePatent) {
        this.CheckPointNamePatent = CheckPointNamePatent;
    }

    public String getCheckPointDate() {
        return CheckPointDate;
    }

    public void setCheckPointDate(String CheckPointDate) {
        this.CheckPointDate = CheckPointDate;
    }

    public String getCheckPointTime() {
        return CheckPointTime;
    }

    public void setCheckPointTime(String CheckPointTime) {
        this.CheckPointTime = CheckPointTime;
    }

    public String getCheckPointDuty() {
        return CheckPointDuty;
    }

    public void setCheckPointDuty(String CheckPointDuty) {
        this.CheckPointDuty = CheckPointDuty;
    }

    public String getCheckPointNote() {
        return CheckPointNote;
    }

    public void setCheckPointNote(String CheckPointNote) {
        this.CheckPointNote = CheckPointNote;
    }
}
