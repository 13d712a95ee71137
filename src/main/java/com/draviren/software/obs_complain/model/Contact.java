/*
 * A single holder class backs many kinds of list rows: news, manuals, departments, my complaints,
 * all complaints, notifications, complaint-follow-up messages, chat messages, places, name and
 * detail pairs, and complaint photos. Each constructor fills only the field group for its own row
 * kind and leaves every other field null or 0. A row must therefore be read with the getters that
 * match the constructor that built it. Java picks the constructor from the argument types and
 * their order. Several constructors differ only in where an int or a String sits, so putting the
 * arguments in the wrong order silently builds a different row kind.
 */
package com.draviren.software.obs_complain.model;

import android.graphics.Bitmap;

public class Contact {

    public static final int TYPE_EDITTEXT = 0;
    public static final int TYPE_TEXTVIEW = 1;
    public static final int TYPE_IMAGEVIEW = 2;
    public static final int TYPE_AD = 3;

    // สำหรับข่าวมีอะไรบ้าง
    private Bitmap Image_News;
    /**
     * Only the first constructor fills these, and it does so through the public setters, which can
     * also change them later.
     */
    private String HeadNews, DetailNews, DatetimeNews;
    private int NewsID;

    // สำหรับ คู่มือ
    private Bitmap ImageManual;
    /**
     * Set only by the manual constructor. With getters and no setters, these values stay fixed
     * after construction.
     */
    private int ManualID;
    private String HeadManual, DetailManual, DatetimeManual, Departmentname;

    // สำหรับ หน่วยงาน
    private int DepartmentID;
    private String NameDepartment;

    // สำหรับ รายการแจ้งส่วน ของฉัน
    private Bitmap ImagemyCom;
    /**
     * Two constructors share these fields. The seven-argument one fills all of them, while the
     * (Bitmap, String) one fills only the image and the type text.
     */
    private String TypemyCom, DetailmyCom, NamestatusmyCom, DatetimemyCom;
    private int MyComID, StatusmyComID;

    // สำหรับ รายการแจ้งส่วน ทั้งหมด
    private Bitmap ImageComplain;
    private String TypeComplain, DetailComplain, NamestatusComplain, DatetimeComplain;
    private int ComplainID, StatusComplainID;
    private String ComplainShowStatus;

    // สำหรับ การแจ้งเตือน ทั้งหมด
    private Bitmap ImageComplainNot;
    /**
     * These fields mirror the all-complaints group but are filled by a different constructor.
     * Which group an object fills depends on the order of the constructor's last two parameters.
     */
    private String TypeComplainNot, DetailComplainNot, NamestatusComplainNot, DatetimeComplainNot;
    private int ComplainIDNot, StatusComplainIDNot;
    private String ComplainShowStatusNot;

    // สำหรับ ข้อความ chat
    private String data, date;
    /**
     * `type` is shared by the chat constructor and the seven-argument follow-up constructor, and
     * `date` by the chat constructor and the eight-argument follow-up constructor. getType and
     * getDate cannot tell which kind of row supplied the value.
     */
    private int type, idchat;

    // สำหรับ ข้อความ ติดตามเรื่องร้องทุก
    private String admin, text, time, status;
    /**
     * Filled by the two follow-up constructors that take report and registration ids. The
     * four-String constructor leaves both at 0.
     */
    private int idReport, idreg;
    private String Read;

    private String name, detail;
    /**
     * No constructor sets any of these. They hold values only after their setters are called.
     */
    private String textnews, mid, mnew, sta,date_new,time_new,status_new;
    private Bitmap image_new;
    private int idnew,statusid;
    private String localcode;
    private Bitmap image_id;
    private Bitmap imgphoto;
    private Bitmap imageLocalcode;
    private int idphoto, idcomplain;
    private String fullname;

        /**
         * Unlike the other constructors, this one fills its fields through setters. An override of
         * those setters would run here, during construction.
         */
        public Contact(Bitmap Image,String header,String detail,int id,String date_time){
            setImage_News(Image);
            setHeadNews(header);
            setDetailNews(detail);
            setNewsID(id);
            setDatetimeNews(date_time);
        }

    /**
     * A manual row. Because the int comes first, this cannot be confused with the news
     * constructor, which starts with a Bitmap.
     */
    public Contact(int manualId,Bitmap Image,String header,String detail,String date_time,String departmentName){
        this.ManualID=manualId;
        this.ImageManual=Image;
        this.HeadManual=header;
        this.DetailManual=detail;
        this.DatetimeManual=date_time;
        this.Departmentname=departmentName;
    }

    /**
     * For example, new Contact(5, "Water") gives getDepartmentID() 5 and getNameDepartment()
     * "Water", while getHeadNews() stays null.
     */
    public Contact(int departmentId,String departmentName){
        this.DepartmentID=departmentId;
        this.NameDepartment=departmentName;
    }

// สำหรับ รายการแจ้งส่วน ของฉัน เก็บลงในคลาส Contact
    public Contact(Bitmap Image, String TypeMycom, String Detail_mycom, int myID, String namestatus, String date_time, int StatusID){
        this.ImagemyCom=Image;
        this.TypemyCom=TypeMycom;
        this.DetailmyCom=Detail_mycom;
        this.MyComID=myID;
        this.NamestatusmyCom=namestatus;
        this.DatetimemyCom=date_time;
        this.StatusmyComID=StatusID;
    }

    // สำหรับ รายการแจ้งส่วน ของฉัน เก็บลงในคลาส Contact
    public Contact(Bitmap Image, String Complain){
        this.ImagemyCom=Image;
        this.TypemyCom=Complain;
    }

    // สำหรับ รายการแจ้งส่วน ทั้งหมด เก็บลงในคลาส Contact
    public Contact(Bitmap Image, String Name, String Detail_com, int ComplainID, String namestatus_com, String date_time_com, int StatusComplainID,String ShowStatus){
        this.ImageComplain=Image;
        this.TypeComplain=Name;
        this.DetailComplain=Detail_com;
        this.ComplainID=ComplainID;
        this.NamestatusComplain=namestatus_com;
        this.DatetimeComplain=date_time_com;
        this.StatusComplainID=StatusComplainID;
        this.ComplainShowStatus=ShowStatus;
    }

    /**
     * A notification row. It ends (String, int), so the same values passed as …, "d", "e", 2 land
     * here instead and fill only the …Not fields.
     */
    public Contact(Bitmap Image_Not, String Type_Com,String Detail_Not, int ID_Not, String NameStatus_Not, String DateTime_Not, String Status_Not, int StatusID){
        this.ImageComplainNot =Image_Not;
        this.TypeComplainNot=Type_Com;
        this.DetailComplainNot=Detail_Not;
        this.ComplainIDNot=ID_Not;
        this.NamestatusComplainNot=NameStatus_Not;
        this.DatetimeComplainNot=DateTime_Not;
        this.StatusComplainIDNot=StatusID;
        this.ComplainShowStatusNot=Status_Not;
    }

    // สำหรับ Get ข้อความ ของ ติดตามเรื่องร้องทุก ลงคลาส
    public Contact(String Admin, String Text, String Time, String Status, int IDReport, int IDReg, int Type){
        this.admin=Admin;
        this.text=Text;
        this.time=Time;
        this.status=Status;
        this.idReport=IDReport;
        this.idreg=IDReg;
        this.type=Type;
    }

    /**
     * Returns null unless the eight-argument follow-up constructor or setRead supplied a value.
     */
    public String getRead() {
        return Read;
    }

    public void setRead(String read) {
        Read = read;
    }

    // สำหรับ Get ข้อความ ของ ติดตามเรื่องร้องทุก ลงคลาส
    public Contact(String Admin, String Text, String Time, String Date, String Status, int IDReport, int IDReg, String Read){
        this.admin=Admin;
        this.text=Text;
        this.time=Time;
        this.date=Date;
        this.status=Status;
        this.idReport=IDReport;
        this.idreg=IDReg;
        this.Read=Read;
    }

    // สำหรับ Get ข้อความ ของ Chat ลงคลาส
    public Contact(String Data,int ID,String datetime ,String Name,int Type){
        // Chat row. The third argument goes into date and the fourth into name, so the sender's
        // name is read back with getName() and the time with getDate().
        this.data=Data;
        this.type=Type;
        this.idchat=ID;
        this.date=datetime;
        this.name=Name;
    }

    public Contact(String localCode,String placeName,Bitmap image) {
        // The place's name is stored in name and read back with getName().
        this.setLocalcode(localCode);
        this.setName(placeName);
        this.setImageLocalcode(image);
    }

    /**
     * Writes the same name field that the chat and place constructors use for a sender or a place.
     */
    public Contact(String name, String detail) {
        this.setName(name);
        this.setDetail(detail);
    }

    /**
     * The fourth argument goes into status, not into the sta field. So new Contact("a", "t",
     * "10:00", "done") gives getStatus() "done" and getSta() null.
     */
    public Contact(String admin, String text, String time, String sta) {
        this.admin = admin;
        this.text = text;
        this.time = time;
        this.status = sta;
    }

    /**
     * A complaint photo row. The photo id and complaint id are read back with getIdphoto and
     * getIdcomplain.
     */
    public Contact(Bitmap imgphoto, int idphoto, int idcomplain) {
        this.setImgphoto(imgphoto);
        this.setIdphoto(idphoto);
        this.setIdcomplain(idcomplain);
    }

    public Bitmap getImage_News() {
            return Image_News;
        }

        public void setImage_News(Bitmap image_News) {
            Image_News = image_News;
        }

        public String getHeadNews() {
            return HeadNews;
        }

        public void setHeadNews(String headNews) {
            HeadNews = headNews;
        }

        public String getDetailNews() {
            return DetailNews;
        }

        public void setDetailNews(String detailNews) {
            DetailNews = detailNews;
        }

        public String getDatetimeNews() {
            return DatetimeNews;
        }

        public void setDatetimeNews(String datetimeNews) {
            DatetimeNews = datetimeNews;
        }

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int newsID) {
            NewsID = newsID;
        }

        public Bitmap getImageManual() {
            return ImageManual;
        }

        public String getHeadManual() {
            return HeadManual;
        }

        public String getDetailManual() {
            return DetailManual;
        }

        public String getDatetimeManual() {
            return DatetimeManual;
        }

        public int getManualID() {
            return ManualID;
        }

        public String getDepartmentname() {
            return Departmentname;
        }

        public String getNameDepartment() {
                return NameDepartment;
            }

        public int getDepartmentID() {
                return DepartmentID;
            }

        public Bitmap getImagemyCom(){
            return ImagemyCom;
        }

        public String getTypemyCom(){
        return TypemyCom;
        }

        public String getDetailmyCom(){
            return DetailmyCom;
        }

        public String getNamestatusmyCom(){
            return NamestatusmyCom;
        }

        public String getDatetimemyCom(){
            return DatetimemyCom;
        }

        public int getStatusmyComID(){
            return StatusmyComID;
        }

        public int getMyComID(){
            return MyComID;
        }

        public Bitmap getImageComplain(){
        return ImageComplain;
        }

        public String getTypeComplain(){
        return TypeComplain;
        }

    public String getDetailComplain(){
        return DetailComplain;
    }

    public String getNamestatusComplain(){
        return NamestatusComplain;
    }

    public String getDatetimeComplain(){
        return DatetimeComplain;
    }

    public String getComplainShowStatus(){
        return ComplainShowStatus;
    }

    public int getComplainID(){
        return ComplainID;
        }

    public int getStatusComplainID(){
        return StatusComplainID;
    }

    public Bitmap getImageComplainNot(){
        return ImageComplainNot;
    }

    public String getTypeComplainNot(){
        return TypeComplainNot;
    }

    public String getDetailComplainNot(){
        return DetailComplainNot;
    }

    public String getNamestatusComplainNot(){
        return NamestatusComplainNot;
    }

    public String getDatetimeComplainNot(){
        return DatetimeComplainNot;
    }

    public String getComplainShowStatusNot(){
        return ComplainShowStatusNot;
    }

    public int getComplainIDNot(){
        return ComplainIDNot;
    }

    public int getStatusComplainIDNot(){
        return StatusComplainIDNot;
    }

    public String getData(){
        return data;
    }

    public String getDate(){
        return date;
    }

    /**
     * Returns 0 unless the chat constructor or the seven-argument follow-up constructor built this
     * object.
     */
    public int getType(){
        return type;
    }

    public int getidChat(){
        return idchat;
    }

    public String getAdmin(){
        return admin;
    }

    public String getText(){
        return text;
    }

    public String getTime(){
        return time;
    }

    /**
     * Three constructors can fill this value: the two follow-up forms with ids and the four-String
     * form.
     */
    public String getStatus(){
        return status;
    }

    public int getIdReport(){
        return idReport;
    }

    public int getIdreg(){return idreg;}

    public Bitmap getImgphoto() {
            return imgphoto;
        }

        public void setImgphoto(Bitmap imgphoto) {
            this.imgphoto = imgphoto;
        }

        public int getIdphoto() {
            return idphoto;
        }

        public void setIdphoto(int idphoto) {
            this.idphoto = idphoto;
        }

        public int getIdcomplain() {
            return idcomplain;
        }

        public void setIdcomplain(int idcomplain) {
            this.idcomplain = idcomplain;
        }

        public Bitmap getImage_new() {
            return image_new;
        }

        public void setImage_new(Bitmap image_news) {
            image_new = image_news;
        }

        public int getIdnew() {
            return idnew;
        }

        public void setIdnew(int idnew) {
            this.idnew = idnew;
        }

        public Bitmap getImage_id() {
            return image_id;
        }

        public void setImage_id(Bitmap image_id) {
            this.image_id = image_id;
        }

        /**
         * Set by the chat, place and name-detail constructors or by setName, so its meaning
         * depends on which of those built the object.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocalcode() {
            return localcode;
        }

        public void setLocalcode(String localcode) {
            this.localcode = localcode;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTextnews() {
            return textnews;
        }

        public void setTextnews(String textnews) {
            this.textnews = textnews;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMnew() {
            return mnew;
        }

        public void setMnew(String mnew) {
            this.mnew = mnew;
        }

        /**
         * Reads the field written only by setSta. The four-String constructor's sta argument does
         * not reach it.
         */
        public String getSta() {
            return sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        /**
         * Holds 0 unless setStatusid has been called. No constructor writes it.
         */
        public int getStatusid() {
            return statusid;
        }

        public void setStatusid(int statusid) {
            this.statusid = statusid;
        }

    public void setImageLocalcode(Bitmap imageLocalcode) {
        this.imageLocalcode = imageLocalcode;
    }

    /**
     * Filled by the place constructor or by setImageLocalcode, and null otherwise.
     */
    public Bitmap getImageLocalcode() {
        return imageLocalcode;
    }
}
