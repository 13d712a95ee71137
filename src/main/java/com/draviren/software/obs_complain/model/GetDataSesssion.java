/*
 * Holds one user's session values: place, user id, username and a remember flag. The constructor
 * sets them through the public setters, which can replace them later, and the getters read them
 * back.
 */
package com.draviren.software.obs_complain.model;

public class GetDataSesssion {
    private String place;
    private int iduser;
    /**
     * Because this is a Boolean object, it can hold null. Unboxing a null from getRemember() into
     * a boolean throws a NullPointerException.
     */
    private Boolean remember;
    private String username;

    public GetDataSesssion(String place, int iduser, String username, Boolean isRemember){
        this.setPlace(place);
        this.setIduser(iduser);
        this.setUsername(username);
        this.setRemember(isRemember);
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setIduser(int iduser) {
        this.iduser = iduser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRemember(Boolean remember) {
        this.remember = remember;
    }

    public String getPlace() {
        return place;
    }

    public int getIduser() {
        return iduser;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getRemember() {
        return remember;
    }
}
