/*
 * Reads the login session from a private SharedPreferences file once, in the constructor, and
 * serves it from fields; the setters write through one shared editor and commit. The setters leave
 * the cached fields untouched, so getters keep returning the values read at construction until a
 * new instance is made.
 */
package com.draviren.software.obs_complain.data.all;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSessionData {
    final String PREF_NAME = "LoginPreferences";
    final String KEY_IDLOGIN = "IL";
    final String KEY_USERNAME = "Username";
    final String KEY_PLACE = "Place";
    final String KEY_PASSWORD = "Password";
    final String KEY_REMEMBER = "RU";

    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    
    private String place,username,password;
    private int idlogin;
    private Boolean remember;
    
    public GetSessionData(Context context) {
        this.context=context;
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        
        place = sp.getString(KEY_PLACE,"");
        username = sp.getString(KEY_USERNAME,"");
        // Defaults when a key is missing: empty strings, -1 for the login id and false for
        // remember.
        idlogin = sp.getInt(KEY_IDLOGIN,-1);
        remember =  sp.getBoolean(KEY_REMEMBER,false);
        password = sp.getString(KEY_PASSWORD,"");
    }

    public void SetSessionDataPlace(String place){
        editor.putString(KEY_PLACE, place);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public void SetSessionData(String username, String password, Boolean remember, int idlogin) {
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_PASSWORD, password);
        editor.putBoolean(KEY_REMEMBER, remember);
        editor.putInt(KEY_IDLOGIN,idlogin);
        editor.commit();
    }
    
    public int GetIDLogin(){
        return idlogin;
    }
    
    public String GetPlace(){
        return place;
    }
    
    public String GetUsername(){
        return username;
    }
    
    public String Getpass(){
        return password;
    }
    
    public boolean GetRemember(){
        return remember;
    }
    
}
