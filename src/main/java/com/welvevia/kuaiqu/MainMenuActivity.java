/*
 * Main menu that routes taps to user info, no-register, sign-in and VIP screens based on whether
 * the WeixinUser or SYWUser singleton holds a web token, with WeChat checked first. On creation it
 * restores a saved login from preferences: a saved WeChat user is checked on a background thread,
 * and only if that check passes does mHandler fill the rest of the user from the same saved JSON
 * on the UI thread. A saved SYW user is filled in at once. Both paths end by refreshing rules
 * through LoginUserManager.updateUserRules.
 */
package com.welvevia.kuaiqu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syvolin.chuangshi.LoginUserActivity;
import com.welvevia.R;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.manager.RulesAccessManager;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.MyPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends Activity {
	private Button userinfoButton; //用户信息
	private Button alluserButton;  //免注册
	private Button loginuserButton; //登录
	private Button putongVipButton;  //普通vip
	private Button tongguanVipButton;  //通关vip
	private Button yinguanVipButton; //印关vip
	
	/**
	 * Task tag for WXLoginThread; a thread started with any other value does nothing.
	 */
	private final int YanZhengGuoQi = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		
		userinfoButton = (Button)findViewById(R.id.userinfo);
		alluserButton = (Button)findViewById(R.id.no_register);
		loginuserButton = (Button)findViewById(R.id.loginuser);
		putongVipButton = (Button)findViewById(R.id.putong_vip);
		tongguanVipButton = (Button)findViewById(R.id.tongguan_vip);
		yinguanVipButton = (Button)findViewById(R.id.yinguan_vip);
		
		userinfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMenuActivity.this, UserInfoActivity.class);
				// WeChat wins when both users hold tokens; with neither, the screen opens with no
				// "from" extra.
				if(WeixinUser.Instance().getWebToken() != null) {
					intent.putExtra("from", "wx_login");
				} else if(SYWUser.Instance().getWebToken() != null) {
					intent.putExtra("from", "syw_login");
				}
				startActivity(intent);
			}
		});
		
		alluserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMenuActivity.this, AllUserActivity.class);
				startActivity(intent);
			}
		});
		
		loginuserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the sign-in screen only when nobody is signed in.
				if((WeixinUser.Instance().getWebToken() == null) && (SYWUser.Instance().getWebToken() == null)) {
					startActivity(new Intent(MainMenuActivity.this, LoginUserActivity.class));
				}
			}
		});
		
		putongVipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((WeixinUser.Instance().getWebToken() == null) && (SYWUser.Instance().getWebToken() == null)) {
					Toast.makeText(MainMenuActivity.this, "请先登录,目前您不是vip!", Toast.LENGTH_SHORT).show();
				} else {
					// Uses the WeChat user when it has a token, otherwise the SYW user; only the VIP
					// group opens PutongVipActivity, and any other group gets no feedback.
					if((WeixinUser.Instance().getWebToken() != null ? WeixinUser.Instance() : SYWUser.Instance()).getGroupId() == RulesAccessManager.USER_VIP) {
						Intent intent = new Intent(MainMenuActivity.this, PutongVipActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// Runs after the listeners are set, so taps made before the background check finishes see
		// whatever tokens are present at that moment.
		initUserLogin();
	}
	
	/**
	 * A saved WeChat user takes priority, and the saved SYW user is read only when there is no
	 * WeChat record.
	 */
	public void initUserLogin() {
		String wxUser = MyPreferenceUtil.getWeixinUserLocal(this);
		if(wxUser != null) {
			try {
				JSONObject userInfo = new JSONObject(wxUser);
				
				WeixinUser user = WeixinUser.Instance();
				user.setOpenId(userInfo.getString("openid"));
				user.setAccess_token(userInfo.getString("access_token"));
				user.setRefresh_token(userInfo.getString("refresh_token"));
				// Any missing key throws JSONException before the thread starts, leaving earlier
				// setters applied and showing the failure toast.
				user.setExpires_in(userInfo.getLong("expires_in"));
				
				// The validity check runs off the UI thread, and its result comes back through
				// mHandler.
				new WXLoginThread(user, YanZhengGuoQi).start();
			} catch (JSONException e) {
				Toast.makeText(MainMenuActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			String sywUser = MyPreferenceUtil.getSYWUserLocal(this);
			if(sywUser != null) {
				try {
					JSONObject jsonObj = new JSONObject(sywUser);
					SYWUser user = SYWUser.Instance();
					user.setUserName(jsonObj.getString("username"));
					user.setWebToken(jsonObj.getString("web_token"));
					user.setRules(jsonObj.getString("rules"));
					user.setGroupId(jsonObj.getInt("group_id"));
					// Rules are refreshed only after every field parsed; a parse failure skips the
					// refresh.
					LoginUserManager.updateUserRules(this);
				} catch (JSONException e) {
					Toast.makeText(this, "系统用户登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private class WXLoginThread extends Thread {
		private WeixinUser user;
		private int tag;
		public WXLoginThread(WeixinUser user, int tag) {
			this.user = user;
			this.tag = tag;
		}
		
		@Override
		public void run() {
			// The local flag shadows the int field; only a successful check sends a message, and a
			// failed check sends nothing.
			boolean tag = false;
			if(this.tag == YanZhengGuoQi) {
				tag = LoginUserManager.isUserValid(this.user);
				if(tag) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
	
	/**
	 * Created in a field initializer, so it runs handleMessage on the activity's thread; the
	 * message content is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			fillWeixinUserData();
		}
	};
	
	private void fillWeixinUserData() {
		// Re-reads the same saved WeChat JSON as initUserLogin, using the profile fields this
		// time.
		String weixinUser = MyPreferenceUtil.getWeixinUserLocal(this);
		try {
			// Any missing key stops parsing at that point, so fields set before it stay set and
			// updateUserRules is not called.
			JSONObject userInfo = new JSONObject(weixinUser);
			WeixinUser user = WeixinUser.Instance();
			user.setNickName(userInfo.getString("nickname"));
			user.setSex(userInfo.getString("sex"));
			user.setLanguage(userInfo.getString("language"));
			user.setCity(userInfo.getString("city"));
			user.setProvince(userInfo.getString("province"));
			user.setCountry(userInfo.getString("county"));
			user.setHeadimgurl(userInfo.getString("headimgurl"));
			user.setUnionid(userInfo.getString("unionid"));
			user.setWebToken(userInfo.getString("web_token"));
			
			user.setUserName(userInfo.getString("username"));
			
			user.setGroupId(userInfo.getInt("group_id"));
			user.setRules(userInfo.getString("rules"));
			
			LoginUserManager.updateUserRules(this);
			
		} catch (JSONException e) {
			Toast.makeText(this, "微信用户从本地获取数据登录失败.", Toast.LENGTH_SHORT).show();
		}
	}
}
