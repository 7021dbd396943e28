/*
 * Central mutable settings: the API version, the pay-method tag, storage paths on external storage
 * and the endpoint URLs for the WeChat OAuth calls and the app server. Each URL is built once by
 * joining strings when the class is first loaded, so later changes to HTTP_HOST or API_VERSION do
 * not affect URLs that are already built.
 */
package com.welvevia.utils;

import android.os.Environment;

public class MyConstance {

    //静态变量
    public static String API_VERSION = "v2";//API版本

    public static String PAY_METHOD = "dongman_android";//支付方式

    public static String MT_ID = "YOUR_MT_ID";


    //设置数据路径
    public static String RootPath = Environment.getExternalStorageDirectory() + "/动漫相机";
    /**
     * Both paths are derived from external storage when the class loads;
     * WeixinUser.getHeadImgBitmap reads ImageTempPath to cache avatars.
     */
    public static String ImageTempPath = RootPath + "/Image";

    //设置网址：：：

    public static String HTTP_HOST = System.getProperty("dongman.http.host", "http://www.app-host.example");

    // ==================微信相关接口======================

    //获取用户信息
    public static String GET_USER_INFO = System.getProperty("dongman.weixin.host", "https://api.weixin.qq.com") + "/sns/userinfo?";
    //检验授权凭证（access_token）是否有效
    public static String CHECK_ACCESSTOKEN_VALID = System.getProperty("dongman.weixin.host", "https://api.weixin.qq.com") + "/sns/auth?";
    //刷新或续期access_token使用
    public static String REFRESH_TOKEN = System.getProperty("dongman.weixin.host", "https://api.weixin.qq.com") + "/sns/oauth2/refresh_token?";

    // ==================系统用户管理：：登录相关接口=====================

    public static String WEB_ACCESS_URL = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/http/?";


    /**
     * With the defaults, the login URL ends in
     * "/sywapp/public/index.php/v2/system_user_login/login"; the URLs that end in "?" are ready
     * for a query string, and those that end in "/" are ready for a further path.
     */
    public static String SYSTEMUSER_LOGIN_URL = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/system_user_login/login";

    public static String SYSTEMUSER_LOGOUT_URL = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/system_user_login/logout?";

    public static String SYSTEMUSER_UPDATE_INFO_URL = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/system_user_login/update_info";

    // ==================注册相关接口=====================
    //微信用户信息上传到服务器：并实现注册
    public static String UPDATE_WEIXIN_USER_TO_SERVER_URL = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/weixinuser_register/index/?";


    // ==================水印类获取水印素材接口================

    //获取分类下的商品
    public static String GET_CLASS_DETAIL_GOODS = HTTP_HOST+"/sywapp/public/index.php/"+API_VERSION+"/goods_factory/get_class_goods/?";
    //去支付服务器中撤销订单
    public static String CANCEL_PAY_ORDER = HTTP_HOST+"/sywapp/public/index.php/"+API_VERSION+"/orders_factory/cancel_pay_order/";


    // ==================购物车类相关接口================
    //发起提交订单
    public static String POST_PRE_ORDER_TO_SERVER = HTTP_HOST + "/sywapp/public/index.php/" + API_VERSION + "/orders_factory/post_pre_order/";

}
