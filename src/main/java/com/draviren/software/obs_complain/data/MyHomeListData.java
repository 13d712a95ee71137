/*
 * Plain holder for one checkpoint entry as nine strings: an ID, three name fields, date, time,
 * duty, note and a Check value, set through the constructor or the setters and read through the
 * getters. It carries the same eight checkpoint fields as PoliceSerchCheckPointData plus Check,
 * but it is not itself a list.
 */
package com.draviren.software.obs_complain.data;

public class MyHomeListData {

    private String CheckPointID;
    private String CheckPointName;
    private String CheckPointNameUer;
    private String CheckPointNamePatent;
    private String CheckPointDate;
    private String CheckPointTime;
    private String CheckPointDuty;
    private String CheckPointNote;
    /**
     * Held as a string, not a boolean, so whatever value the caller supplies is kept as given,
     * including null.
     */
    private String Check;

    /**
     * Leaves all nine fields null until they are set.
     */
    public MyHomeListData() {
        super();
    }

    /**
     * Parameters follow the field order exactly, so positional calls map one to one onto the
     * fields.
     */
    public MyHomeListData(String CheckPointID, String CheckPointName, String CheckPointNameUer, String CheckPointNamePatent, String CheckPointDate, String CheckPointTime, String CheckPointDuty,
                          String CheckPointNote, String Check) {
        super();
        this.CheckPointID = CheckPointID;
        this.CheckPointName = CheckPointName;
        this.CheckPointNameUer = CheckPointNameUer;
        this.CheckPointNamePatent = CheckPointNamePatent;
        this.CheckPointDate = CheckPointDate;
        this.CheckPointTime = CheckPointTime;
        this.CheckPointDuty = CheckPointDuty;
        this.CheckPointNote = CheckPointNote;
        this.Check = Check;
    }

    public String getCheckPointID() {
        return CheckPointID;
    }

    public void setCheckPointID(String CheckPointID) {
        // The parameter shares the field's name, so the this. prefix is what makes the assignment
        // reach the field; without it each setter would only reassign its own parameter.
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

    public String getCheck() {
        return Check;
    }

    public void setCheck(String Check) {
        this.Check = Check;
    }
}
