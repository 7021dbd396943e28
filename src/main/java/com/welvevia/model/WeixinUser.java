/*
 * Extends the account model with the profile and token fields returned by the WeChat OAuth
 * endpoints, kept in its own lazily created shared instance, separate from the base class's one.
 * Profile values arrive in one batch through setUserInfo or field by field through the setters.
 * getHeadImgBitmap turns the stored avatar address into a bitmap cached on disk under the openid.
 * clear removes the saved preference entry and drops only this class's instance.
 */
package com.welvevia.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvevia.utils.ImageUtil;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;
import com.welvevia.utils.MyPreferenceUtil;

import java.io.File;

public class WeixinUser extends SYWUser {
    /**
     * Hides the base class's user field, so WeixinUser.Instance() and SYWUser.Instance() hold two
     * different objects.
     */
    private static WeixinUser user = null;

    private WeixinUser(){

    }

    public static WeixinUser Instance(){
        if(user == null){
            user = new WeixinUser();
        }
        return user;
    }

    private String openid;
    public String getOpenid(){
        return openid;
    }

    private String nickname;
    public String getNickname(){
        return nickname;
    }


    private String sex;
    /**
     * With original true the stored code comes back unchanged, even when it is null; otherwise
     * null or "0" gives an empty string, "1" gives the male label and any other value, such as
     * "2", gives the female label.
     */
    public String getSex(boolean original){
        String strSex = "";
        if(original==true){
            strSex = this.sex;
        }else{
            if(sex != null && !"0".equals(sex)){
                L.l("======sex:"+sex);
               strSex = sex.equalsIgnoreCase("1") ? "男" : "女";
            }
        }
        return strSex;
    }


    private String language;
    public String getLanguage(){
        return language;
    }

    private String city;
    public String getCity(){
        return city;
    }

    private String province;
    public String getProvince(){
        return province;
    }

    private String country;
    public String getCountry(){
        return country;
    }

    private String headimgurl;
    public String getHeadimgurl(){
        return headimgurl;
    }

    /**
     * Caches the avatar as "<openid>.png" in the image temp directory; a non-empty cached file is
     * decoded directly, otherwise the picture is fetched from headimgurl into that file. The
     * result is null when the download reports failure, decoding fails or an exception is caught.
     */
    public Bitmap getHeadImgBitmap() {
        Bitmap bimap = null;
        String imgFileName = this.getOpenid() + ".png";
        String imgFilePath = MyConstance.ImageTempPath;
        File imgFile = new File(imgFilePath + File.separator + imgFileName);

        if (new File(MyConstance.ImageTempPath).exists()) {//如果目录存在的
            // A zero-length file counts as missing, so it is downloaded again rather than decoded.
            if (imgFile.exists() && imgFile.length() > 0){
                bimap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }else{
                try {
                    if (imgFile.exists()) {
                        imgFile.deleteOnExit();
                    }
                    // Exceptions from creating the file or downloading are only logged, leaving
                    // bimap null.
                    imgFile.createNewFile();
                    boolean tag = ImageUtil.downloadImgByUrl(this.getHeadimgurl(), imgFile);
                    if (tag) {
                        bimap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    L.l("======e:" + e.toString());
                }
            }
        } else {
            // When the directory is absent, the download is attempted without first creating the
            // directory or the file, and no exception is caught here.
            boolean tag = ImageUtil.downloadImgByUrl(this.getHeadimgurl(), imgFile);
            if (tag) {
                bimap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }
        }


        return bimap;
    }

    private String access_token;
    public String getAccess_token(){
        return access_token;
    }

    private String refresh_token;
    public String getRefresh_token() {
        return refresh_token;
    }

    private long expires_in;
    public long getExpires_in(){
        return expires_in;
    }

    private String unionid;
    public String getUnionid(){
        return unionid;
    }

    /**
     * Overwrites all nine profile fields at once, so any argument passed as null clears its field;
     * the tokens and expires_in are left untouched.
     */
    public void setUserInfo(String openid,String nickname,String sex,String language,String city,String province,String country,String headimgurl,String unionid){
        this.openid = openid;
        this.nickname = nickname;
        this.sex = sex;
        this.language = language;
        this.city = city;
        this.province = province;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
    }

    public void setOpenId(String openId){
        this.openid = openId;
    }

    public void setAccess_token(String token){
        this.access_token = token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setExpires_in(long expires_in){
        this.expires_in = expires_in;
    }

    public void setNickName(String nickName){
        this.nickname = nickName;
    }

    public void setSex(String Sex){
        this.sex = Sex;
    }

    public void setLanguage(String language){
        this.language = language;
    }

    public void setCity(String city){
        this.city = city;
    }

    public void setProvince(String province){
        this.province = province;
    }

    public void setCountry(String country){
        this.country = country;
    }

    public void setHeadimgurl(String headimgurl){
        this.headimgurl = headimgurl;
    }

    public void setUnionid(String unionid){
        this.unionid = unionid;
    }

    @Override
    public void clear(Context context) {
        MyPreferenceUtil.setWeixinUserLocal(context, null);
        user = null;
    }

    @Override
    public String toString() {
        String str = "{" +
                "openid:\""+openid+"\"" +
                ",nickname:\""+nickname+"\""+
                ",sex:\""+sex+"\"" +
                ",language:\""+language+"\"" +
                ",city:\""+city+"\""+
                ",province:\""+province+"\"" +
                ",county:\""+country+"\"" +
                ",headimgurl:\""+headimgurl+"\"" +
                ",unionid:\""+unionid+"\"" +
                ",access_token:\""+access_token+"\"" +
                ",refresh_token:\""+refresh_token+"\"" +
                ",web_token:\""+web_token+"\"" +
                ",username:\""+username+"\"" +
                ",rules:\""+rules+"\""+
                ",group_id:\""+group_id+"\"" +
                ",expires_in:"+expires_in+
                "}";

        return str;
    }
}
