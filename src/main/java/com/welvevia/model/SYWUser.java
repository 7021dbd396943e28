/*
 * Holds the logged-in account as one shared instance, created lazily by Instance(); fields are
 * filled through setSYWUser or the chained setters, which return the same object. clear wipes the
 * stored copy in preferences and drops the instance, so the next Instance() call yields a fresh,
 * empty user.
 */
package com.welvevia.model;

import android.content.Context;

import com.welvevia.utils.MyPreferenceUtil;

public class SYWUser {
    protected String username;
    protected String password = null;
    protected String email;
    protected String mobile;
    protected String rules;
    protected int group_id;
    protected String web_token;

    /**
     * Shared by every Instance() call until clear sets it back to null.
     */
    protected static SYWUser user = null;

    protected SYWUser(){

    }

    public static SYWUser Instance() {
        if (user == null) {
            user = new SYWUser();
        }
        return user;
    }

    public void setSYWUser(String username,String password,String email,String mobile,String web_token){
        this.username = username;
        this.password = password;
        this.email = email;
        this.mobile = mobile;
        this.web_token = web_token;
    }

    public String getUsername(){
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getEmail() {
        return this.email;
    }

    public String getWebToken(){
        return this.web_token;
    }

    /**
     * These setters return this so calls can be chained, e.g.
     * Instance().setRules(r).setGroupId(9).
     */
    public SYWUser setRules(String rules){
        this.rules = rules;
        return this;
    }

    public String getRules(){
        return this.rules;
    }

    public SYWUser setGroupId(int group_id){
        this.group_id = group_id;
        return this;
    }
    public int getGroupId(){
        return this.group_id;
    }


    public SYWUser setUserName(String userName){
        this.username = userName;
        return this;
    }

    public SYWUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public SYWUser setMobile(String mobile){
        this.mobile = mobile;
        return this;
    }

    public SYWUser setWebToken(String webToken) {
        this.web_token = webToken;
        return this;
    }

    /**
     * Passing null to the preference writer removes the saved entry; the next Instance() then
     * builds an empty object.
     */
    public void clear(Context context) {
        MyPreferenceUtil.setSYWUserLocal(context, null);
        user = null;
    }

    @Override
    public String toString() {
        String str = "{" +
                "username:\""+username+"\"" +
                ",email:\""+email+"\""+
                ",mobile:\""+mobile+"\"" +
                ",group_id:\""+group_id+"\"" +
                ",rules:\""+rules+"\""+
                ",web_token:\""+web_token+"\""+
                "}";

        return str;
    }

}
