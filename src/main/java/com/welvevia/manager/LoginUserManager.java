/*
 * Static helpers that talk to the account server and keep the WeChat and system-account user
 * singletons in step with its replies. Login calls store the returned web token, group id and
 * rules on a singleton. The login checks then treat any non-null web token as signed in,
 * preferring the WeChat user when both are present. Rule refresh posts the username and token,
 * applies a successful reply through updateInfoNow, and saves the user to preferences. The network
 * calls return their reply directly and so block the calling thread; updateUserRules starts its
 * own thread.
 */
package com.welvevia.manager;

import android.content.Context;

import com.welvevia.https.MyHttpHelper;
import com.welvevia.https.MyWeixinHtppUtil;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;
import com.welvevia.utils.MyPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserManager {
	/**更新权限规则**/
	public static String updateUserGroupRules(String username,String web_token){
		String path = MyConstance.SYSTEMUSER_UPDATE_INFO_URL;
		String param = "username=" + username //
				+ "&web_token=" + web_token;
		// Returns the raw reply body from sendPost, which updateInfoNow parses.
		return MyHttpHelper.sendPost(path, param);
	}
	/**检测当前用户是否有登录**/
	public static boolean isLogin(){
		// A non-null web token on either singleton counts as logged in; nothing is checked with
		// the server.
		boolean tag = false;
		if( WeixinUser.Instance().getWebToken() != null 
				|| SYWUser.Instance().getWebToken() != null){
			tag = true;
		}
		return tag;
	}
	/**检测当前用户是否是VIP**/
	public static boolean isVIP(){
		boolean tag = false;
		if( WeixinUser.Instance().getGroupId() == RulesAccessManager.USER_VIP
				|| SYWUser.Instance().getGroupId() == RulesAccessManager.USER_VIP){
			tag = true;
		}
		return tag;
	}
	/**获取登录的用户**/
	public static SYWUser getLogingUser(){
		// WeixinUser is assignable to SYWUser, so the WeChat user is returned when it has a token,
		// taking priority over the system user. The result is null when neither user has a token.
		SYWUser user = null;
		if(WeixinUser.Instance().getWebToken() != null){
			user = WeixinUser.Instance();
		}else if (SYWUser.Instance().getWebToken() != null) {
			user = SYWUser.Instance();
		}
		return user;
	}
	/**更新用户信息**/
	public static String updateUserInfo(String username,String web_token){
		return LoginUserManager.updateUserGroupRules(username, web_token);
	}
	
	/**更新用户权限**/
	public static void updateUserRules(final Context context) {
		// Runs on a new thread because the post blocks. The WeChat user is refreshed when it has a
		// web token; otherwise the system user is refreshed. Either way, that singleton's toString
		// form is then written to preferences, whether or not the reply changed anything.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				if (WeixinUser.Instance().getWebToken() != null) {
					result = LoginUserManager.updateUserGroupRules(WeixinUser.Instance().getUsername(), 
							WeixinUser.Instance().getWebToken());
					LoginUserManager.updateInfoNow(WeixinUser.Instance(), result);
					MyPreferenceUtil.setWeixinUserLocal(context, 
							WeixinUser.Instance().toString());
				} else if (SYWUser.Instance() != null) {
					result = LoginUserManager.updateUserGroupRules(SYWUser.Instance().getUsername(), 
							SYWUser.Instance().getWebToken());
					LoginUserManager.updateInfoNow(SYWUser.Instance(), result);
					MyPreferenceUtil.setSYWUserLocal(context, 
							SYWUser.Instance().toString());
				}
			}
		}).start();
	}
	
	/**
	 * Changes the user only when the reply parses, has status 1 and carries a positive group_id.
	 * For example, {"status":1,"group_id":9,"rules":"40,56"} sets group 9 and those rules, while
	 * status 0 or group_id 0 leaves the user as it was. A null reply, or malformed JSON including
	 * a missing key, is ignored apart from a log line.
	 */
	public static void updateInfoNow(SYWUser user,String result){
		if(result != null){
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// 更新成功
				if (status == 1) {
					int group_id = json.getInt("group_id");
					String rules = json.getString("rules");
					// 更新用户规则
					if (group_id > 0 && rules != null) {
						user.setGroupId(group_id);
						user.setRules(rules);
					}
				}
			} catch (JSONException e) {
				L.l("====json==e:" + e.toString());
			}
		}
	}
	
	/**登录系统用户中心**/
	public static boolean sywLogin(SYWUser user){
		String path = MyConstance.SYSTEMUSER_LOGIN_URL;
		return loginWebApi(path, user.getUsername(), user.getPassword());
	}
	/**退出登录**/
	public static boolean loginOut(String web_token){
		String path = MyConstance.SYSTEMUSER_LOGOUT_URL;
		return loginOutApi(path, web_token);
	}
	/**
	 * 检测当前用户的微信access_token
	 * @return
	 * 1.有效,或者刷新成功---返回有效
	 * 2.刷新失败---不有效
	 */
	public static boolean isUserValid(WeixinUser user){
		// Returns false for a null user. Otherwise a true result from the first check is returned
		// as is. When that check gives false, the refresh call with openid and refresh token
		// decides the result.
		boolean tag = false;
		if(user == null) {
			return tag;
		}else{
			tag = MyWeixinHtppUtil.isAccessTokenIsInvalid(
					user.getAccess_token(), user.getOpenid());
			if(!tag){
				tag = MyWeixinHtppUtil.isRefreshAccessToken
						(user.getOpenid(), user.getRefresh_token());
			}    
		}
		return tag;
	}
	
	/**
	 * Sends the token as a GET query. Any reply whose status is zero or positive counts as
	 * success, e.g. status 0 gives true and -1 gives false. Unparseable JSON or a missing status
	 * gives false.
	 */
	public static boolean loginOutApi(String url,String web_token){
		String param = "web_token=" + web_token;
		
		String result = MyHttpHelper.sendGet(url, param);
		boolean tag = false;
		if(result != ""){
			try {
				JSONObject object = new JSONObject(result);
				int status = object.getInt("status");
				if (status >= 0) {
					tag = true;
				}
			} catch (JSONException e) {
			}
		}
		return tag;
	}
	
	public static boolean updateWeixinUserToServer(WeixinUser user){
		String url_update = MyConstance.UPDATE_WEIXIN_USER_TO_SERVER_URL;
        // Reports failure only if the form can't be encoded or sendPost throws; the reply body is
        // not inspected.
        boolean tag = true;
        try {
			// Nickname, city, province and country are URL-encoded; the other values go in exactly
			// as the getters return them. The country travels under the key "county".
			String params = "openid=" + user.getOpenid()
					+"&nickname=" + URLEncoder.encode(user.getNickname(), "utf-8")
					+"&sex=" + user.getSex(true)
					+"&language=" + user.getLanguage()
					+"&city=" + URLEncoder.encode(user.getCity(), "utf-8")
					+"&province=" + URLEncoder.encode(user.getProvince(), "utf-8")
					+"&county=" + URLEncoder.encode(user.getCountry(), "utf-8")
					+"&headimgurl=" + user.getHeadimgurl()
					+"&unionid="+user.getUnionid();
			MyHttpHelper.sendPost(url_update,params);
		} catch (Exception e) {
			tag = false;
		}
        return tag;
	}
	
	public static boolean loginWebApi(String url,
				String username,String password){
		// If encoding fails, result keeps this initial value and no token is stored.
		String result = "";
		try {
			result = MyHttpHelper.sendPost(url,"username="+ URLEncoder.encode(username, "utf-8")//
					+"&password="+ URLEncoder.encode(password, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			L.l(e.toString());
		}
		boolean tag = false;
		if(result != ""){
			try {
				JSONObject object = new JSONObject(result);
				int status = object.getInt("status");
				// A negative status returns false and leaves the system user unchanged. Any other
				// status stores web_token, group_id and rules on the SYWUser singleton in that
				// order and returns true. A missing key throws partway, which is logged, and
				// returns false.
				if (status < 0) {
					if (status == -2) {
						object.getString("data");
					}
				} else {
					SYWUser.Instance().setWebToken(object.getString("web_token"));
					SYWUser.Instance().setGroupId(object.getInt("group_id"));
					SYWUser.Instance().setRules(object.getString("rules"));
					tag = true;
				}
			} catch (JSONException e) {
				L.l(e.toString());
			}
		}
		return tag;
	}
	
	/**
	 * 1.获取微信用户信息
	 * 2.获取服务器用户信息
	 */
	public static boolean firstGetUserInfo(String serverHttpUrl){
		L.l("===========url:" + serverHttpUrl);
		String result = MyHttpHelper.sendGet(serverHttpUrl);
		// 返回内容含令牌和密码,不写入日志
		L.l("=========result received");
		
		boolean tag = true;
		
		try {
			// The four token fields and status are read before the user is touched, so a reply
			// lacking any of them fails without changes. Status 1 or 2 means a server account
			// exists, and its token, username, group and rules are stored. Status 1, a first
			// login, also carries the generated password. Any other status skips those fields but
			// still stores the WeChat tokens.
			JSONObject object = new JSONObject(result);
			// 第一步拿到token和openid数据
			String accessToken = object.getString("access_token");// 获取第二步的参数
			String openID = object.getString("openid");
			String refreshToken = object.getString("refresh_token");
			long expires_in = object.getLong("expires_in");
			
			// 第二步拿到微信用户信息
			WeixinUser user = WeixinUser.Instance();
			
			int status = object.getInt("status");
			if(status == 1 || status == 2){
				String web_token = object.getString("web_token");
				user.setWebToken(web_token);
				String username = object.getString("username");
				int group_id = object.getInt("group_id");
				String rules = object.getString("rules");
				
				user.setUserName(username);
				// 首次登录需要生成登录用户名密码
				if(status == 1){
					String password = object.getString("password");
					user.setPassword(password);
				}
				user.setGroupId(group_id);
				user.setRules(rules);
				user.setWebToken(web_token);
			}
			
			user.setAccess_token(accessToken);
			user.setOpenId(openID);
			user.setRefresh_token(refreshToken);
			user.setExpires_in(expires_in);
			
			// The final result is whatever MyWeixinHtppUtil.getUserInfo returns, called with the
			// token, expiry and openid just stored.
			tag = MyWeixinHtppUtil.getUserInfo(accessToken,expires_in,openID);
		} catch (JSONException e) {
			tag = false;
			L.l(e.toString());
		}
		return tag;
	}
}
