package com.welvevia.https;

import com.welvevia.model.WeixinUser;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to WeChat's sns API; they block, so callers run them off the main thread.
 */
public class MyWeixinHtppUtil {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	/** True when WeChat says the access_token of that openid is valid. */
	public static boolean isAccessTokenIsInvalid(String access_token, String openid) {
		String result = MyHttpHelper.sendGet(MyConstance.CHECK_ACCESSTOKEN_VALID,
				"access_token=" + access_token + "&openid=" + openid);
		try {
			// A reply without errcode, or the "" of a failed request, throws here and gives false.
			return new JSONObject(result).getInt("errcode") == 0;
		} catch (JSONException e) {
			L.l(e.toString());
			return false;
		}
	}

	/** True when the refresh succeeded; the new tokens are then set on WeixinUser. */
	public static boolean isRefreshAccessToken(String openid, String refresh_token) {
		String result = MyHttpHelper.sendGet(MyConstance.REFRESH_TOKEN, "appid=" + APP_ID
				+ "&grant_type=refresh_token&refresh_token=" + refresh_token);
		try {
			// A reply missing any field read below, such as an errcode-only reply, gives false.
			JSONObject json = new JSONObject(result);
			WeixinUser user = WeixinUser.Instance();
			user.setAccess_token(json.getString("access_token"));
			user.setRefresh_token(json.getString("refresh_token"));
			user.setOpenId(json.getString("openid"));
			user.setExpires_in(json.getLong("expires_in"));
			return true;
		} catch (JSONException e) {
			L.l(e.toString());
			return false;
		}
	}

	/** Fills WeixinUser from sns/userinfo; false when WeChat gave no profile. */
	public static boolean getUserInfo(String access_token, long expires_in, String openid) {
		String result = MyHttpHelper.sendGet(MyConstance.GET_USER_INFO,
				"access_token=" + access_token + "&openid=" + openid);
		try {
			// All nine fields are required; a profile lacking unionid, for example, gives false.
			// The arguments are read before setUserInfo runs, so nothing is filled in that case.
			JSONObject json = new JSONObject(result);
			WeixinUser.Instance().setUserInfo(json.getString("openid"), json.getString("nickname"),
					json.getString("sex"), json.getString("language"), json.getString("city"),
					json.getString("province"), json.getString("country"),
					json.getString("headimgurl"), json.getString("unionid"));
			return true;
		} catch (JSONException e) {
			L.l(e.toString());
			return false;
		}
	}
}
