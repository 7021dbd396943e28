/*
 * Reads and writes private SharedPreferences in two files: "chuangshi" holds the saved account
 * string, while "weixin" holds the WeChat user string, the auth code and a success flag. Each
 * setter opens its file, writes one key and commits synchronously before returning; each getter
 * falls back to a default when the key was never written.
 */
package com.welvevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceUtil {
    //weixin_preference相关
    public static final String WEIXIN_TAG = "weixin";
    public static final String WEIXIN_USER = "weixin_user";
    public static final String WEIXIN_SUCCESS = "weixin_success";
    public static final String WEIXIN_CODE = "weixin_code";

    //chuangshi_preference相关
    public static final String SYW_TAG = "chuangshi";
    public static final String SYW_USER = "chuangshi_user";

    /**
     * A null value removes the key, which is how SYWUser.clear erases the saved account; the
     * getter then returns null again.
     */
    public static void setSYWUserLocal(Context context,String value){
        SharedPreferences settings = context.getSharedPreferences(SYW_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SYW_USER, value);
        editor.commit();
    }
    public static String getSYWUserLocal(Context context){
        SharedPreferences settings = context.getSharedPreferences(SYW_TAG, Context.MODE_PRIVATE);
        return settings.getString(SYW_USER,null);
    }

    /**
     * Same pattern for the WeChat user; WeixinUser.clear passes null here.
     */
    public static void setWeixinUserLocal(Context context,String value){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WEIXIN_USER, value);
        editor.commit();
    }
    public static String getWeixinUserLocal(Context context){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        return settings.getString(WEIXIN_USER,null);
    }

    public static void setWexinCode(Context context,String code){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WEIXIN_CODE, code);
        editor.commit();
    }


    /**
     * Returns null when no code has been stored.
     */
    public static String getWeixinCode(Context context){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        return settings.getString(WEIXIN_CODE,null);
    }

    /**
     * Stored as an int with no fixed meaning here; getWeixinSuccess returns -1 until a value is
     * written.
     */
    public static void setWexinSuccess(Context context, int code){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(WEIXIN_SUCCESS, code);
        editor.commit();
    }


    public static int getWeixinSuccess(Context context){
        SharedPreferences settings = context.getSharedPreferences(WEIXIN_TAG, Context.MODE_PRIVATE);
        return settings.getInt(WEIXIN_SUCCESS,-1);
    }
}
