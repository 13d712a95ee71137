/*
 * Keeps app-wide lookup lists (complaint types, groups, departments and manual departments), news
 * lists, three sets of complaint lists, a profile, a notification state and a date in static
 * fields, so the data outlives any single screen and is shared by the whole process. The Set
 * methods are instance methods, so writers need a Global instance such as the application object.
 * The get methods are static and can be read from anywhere. Each setter stores the caller's array
 * references as they are, without copying. Every getter returns null, or 0 for the ints, until the
 * matching setter has run, and the data is lost when the process ends.
 */
package com.draviren.software.obs_complain.global;

import android.app.Application;
import android.graphics.Bitmap;

public class Global extends Application {
    // Create Global Variable
    private static int StatNoti;
    /**
     * Filled together by SetProfile and read back through getImageAcount and getStrProfile.
     */
    private static Bitmap ImageAcount;
    private static String StrProfile;

    /**
     * Each name array and its id array are set in one call. Nothing here checks that the two
     * arrays are the same length, so any code that reads them by a shared index depends on the
     * caller passing matching lengths.
     */
    private static int[] departmentManualid;
    private static String[] departmentManual;

    private static int[] typeid;
    private static String[] type;

    private static int[] typegroupid;
    private static String[] typegroup;
    /**
     * Unlike the other two group fields, this is a single string stored next to the group arrays,
     * not one entry per group.
     */
    private static String typegroupstr;

    private static int[] departmentid;
    private static String[] department;


    /**
     * The news list arrays are replaced as a group by SetNews but handed out one at a time by the
     * getters below.
     */
    private static int[] Newlistid;
    private static String[] Newheader;
    private static String[] Newsdate;
    private static String[] Newstime;
    private static String[] NewDetail;
    private static Bitmap[] newimage;

    /**
     * There are three independent complaint sets. The unsuffixed set, the F set and the My set are
     * each replaced whole by SetComplain, SetComplainFinish and SetComplainMy respectively.
     */
    private static Bitmap[] ComplainImage;
    private static Bitmap[] ComplainImageF;
    private static Bitmap[] ComplainImageMy;

    private static int[] IDComplain;
    private static int[] IDComplainF;
    private static int[] IDComplainMy;
    private static int[] IDStatus;
    private static int[] IDStatusF;
    private static int[] IDStatusMy;

    private static String[] ComplainHead;
    private static String[] ComplainHeadF;
    private static String[] ComplainHeadMy;
    private static String[] ComplainDetail;
    private static String[] ComplainDetailF;
    private static String[] ComplainDetailMy;
    private static String[] ComplainDateTime;
    private static String[] ComplainDateTimeF;
    private static String[] ComplainDateTimeMy;
    private static String[] Statusname;
    private static String[] StatusnameF;
    private static String[] StatusnameMy;
    private static String [] statusFollow;
    private static int[] statusFollowid;
    /**
     * Only SetDate writes these. Of the date values, only DateString has a getter.
     */
    private static long Year,Month,Day;
    private static String DateString;

    /**
     * A single news item set by SetDetailNews, kept apart from the news list arrays above.
     */
    private static Bitmap[] imagenews;
    private static String headnews;
    private static String detailnews;
    private static int idnews;


    // set data
    public void SetComplainType(String[] ty, int[] tyid) {
        // `this.` on a static field writes the one class-wide field. Every Global instance and the
        // static getType therefore see the new array at once.
        this.type = ty;
        this.typeid = tyid;
    }

    public void SetDepartment(String[] depart, int[] departid) {
        this.department = depart;
        this.departmentid = departid;
    }

    public void SetDepartmentManual(String[] depart, int[] departid) {
        this.departmentManual = depart;
        this.departmentManualid = departid;
    }

    public void SetGroup(String[] group, int[] groupid, String groupids) {
        this.typegroup = group;
        this.typegroupid = groupid;
        this.typegroupstr = groupids;
    }

    /**
     * The parameter order differs from the field order: detail text comes fifth and time comes
     * last. A caller that swaps the last two arguments will store the times as news detail and the
     * details as times, and nothing will fail.
     */
    public void SetNews(String[] header, String[] sdate, int[] Listid, Bitmap[] nimage, String[] detailnews, String[] stime) {
        this.Newheader = header;
        this.Newsdate = sdate;
        this.Newstime = stime;
        this.Newlistid = Listid;
        this.NewDetail = detailnews;
        this.newimage = nimage;
    }

    /**
     * All seven arrays are kept by reference. If the caller later changes an element of an array
     * it passed in, the next getComplain… call returns that change.
     */
    public void SetComplain(Bitmap[] image, int[] idcom, int[] idstatus, String[] headcom, String[] detailcom, String[] namestatus, String[] dateCom) {
        this.ComplainImage = image;
        this.IDComplain = idcom;
        this.IDStatus = idstatus;
        this.ComplainHead = headcom;
        this.ComplainDetail = detailcom;
        this.Statusname = namestatus;
        this.ComplainDateTime = dateCom;
    }

    public void SetComplainFinish(Bitmap[] image, int[] idcom, int[] idstatus, String[] headcom, String[] detailcom, String[] namestatus, String[] dateCom) {
        this.ComplainImageF = image;
        this.IDComplainF = idcom;
        this.IDStatusF = idstatus;
        this.ComplainHeadF = headcom;
        this.ComplainDetailF = detailcom;
        this.StatusnameF = namestatus;
        this.ComplainDateTimeF = dateCom;
    }

    public void SetComplainMy(Bitmap[] image, int[] idcom, int[] idstatus, String[] headcom, String[] detailcom, String[] namestatus, String[] dateCom) {
        this.ComplainImageMy = image;
        this.IDComplainMy = idcom;
        this.IDStatusMy = idstatus;
        this.ComplainHeadMy = headcom;
        this.ComplainDetailMy = detailcom;
        this.StatusnameMy = namestatus;
        this.ComplainDateTimeMy = dateCom;
    }

    public void SetDate(String ds,long y,long m,long d){
        this.DateString=ds;
        this.Year=y;
        this.Month=m;
        this.Day=d;
    }

    /**
     * Until this runs, getStatNoti returns 0, the default int value.
     */
    public void SetStateNoti(int notiState) {
        this.StatNoti = notiState;
    }

    /**
     * Holds one selected news item, apart from the list that SetNews stores. Calling one setter
     * does not touch the other's fields.
     */
    public void SetDetailNews(int idn,String headn,String detailn,Bitmap[] imgn){
        this.idnews=idn;
        this.headnews=headn;
        this.detailnews=detailn;
        this.imagenews=imgn;
    }

    public void SetProfile(String name , Bitmap Image){
        this.StrProfile=name;
        this.ImageAcount=Image;
    }

    public void SetStatusFollow(String[] StatusName,int[] ids){
        this.statusFollow=StatusName;
        this.statusFollowid=ids;
    }

    //call data
    public static String[] getDepartmentManual(){
        return departmentManual;
    }

    public static int[] getDepartmentManualid(){
        return departmentManualid;
    }

    public static int[] getTypeid(){
        return typeid;
    }

    public static String[] getType(){
        return type;
    }

    public static int[] getTypegroupid(){
        return typegroupid;
    }

    public static String[] getTypeGroup(){
        return typegroup;
    }

    public static String getTypeGroupStr(){
        return typegroupstr;
    }


    public static int[] getDepartmentid() {
        return departmentid;
    }

    public static String[] getDepartment() {
        return department;
    }

    public static int[] getNewlistid() {
        return Newlistid;
    }

    public static String[] getNewheader() { return Newheader; }

    public static String[] getNewDetail() { return NewDetail; }

    public static String[] getNewsdate() { return Newsdate; }

    public static String[] getNewstime() { return Newstime; }

    public static Bitmap[] getNewimage() { return newimage; }

    public static Bitmap[] getComplainImage() {
        return ComplainImage;
    }

    public static int[] getIDComplain() {
        return IDComplain;
    }

    public static int[] getIDStatus() {
        return IDStatus;
    }

    public static String[] getComplainHead() {
        return ComplainHead;
    }

    public static String[] getComplainDetail() {
        return ComplainDetail;
    }

    public static String[] getComplainDateTime() {
        return ComplainDateTime;
    }

    public static String[] getStatusname() { return Statusname; }

    public static Bitmap[] getComplainImageF() {
        return ComplainImageF;
    }

    public static String[] getComplainDateTimeF() {
        return ComplainDateTimeF;
    }

    public static int[] getIDComplainF() {
        return IDComplainF;
    }

    public static int[] getIDStatusF() {
        return IDStatusF;
    }

    public static String[] getComplainHeadF() {
        return ComplainHeadF;
    }

    public static String[] getComplainDetailF() {
        return ComplainDetailF;
    }

    public static String[] getStatusnameF() {
        return StatusnameF;
    }

    public static Bitmap[] getComplainImageMy() {
        return ComplainImageMy;
    }

    public static String[] getComplainDateTimeMy() {
        return ComplainDateTimeMy;
    }

    public static int[] getIDComplainMy() {
        return IDComplainMy;
    }

    public static int[] getIDStatusMy() {
        return IDStatusMy;
    }

    public static String[] getComplainHeadMy() {
        return ComplainHeadMy;
    }

    public static String[] getComplainDetailMy() {
        return ComplainDetailMy;
    }

    public static String[] getStatusnameMy() {
        return StatusnameMy;
    }

    public static String getDateString(){ return DateString;}

    /**
     * Returns 0 if SetStateNoti has never been called.
     */
    public static int getStatNoti(){return StatNoti;}

    public static int getIdnews(){return idnews;}

    public static String getHeadnews(){return headnews;}

    public static String getDetailnews(){return detailnews;}

    /**
     * This is the image array passed to SetDetailNews, not the news list images from getNewimage.
     */
    public static Bitmap[] getImagenews(){return imagenews;}

    public static String getStrProfile(){return StrProfile;}

    public static Bitmap getImageAcount(){return ImageAcount;}

    public static int[] getStatusFollowid(){return statusFollowid;}

    public static String[] getStatusFollow(){return statusFollow;}
}
