/*
 * Hosts the login screen, offering either a username and password sign-in or WeChat authorization.
 * Button clicks start a WXLoginThread whose tag picks the job, and the thread reports progress by
 * posting message codes to mHandler, which drives the wait dialog, toasts and the activity result.
 * WeChat returns its auth code by one of two routes: the rebackCode callback registered in
 * onCreate, or a code saved in preferences and picked up in onResume. Both routes start the same
 * code-exchange thread, and the SYWUser and WeixinUser singletons carry user data between thread
 * and handler.
 */
package com.syvolin.chuangshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dongman.camera.wxapi.WXEntryActivity;
import com.welvevia.R;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;
import com.welvevia.utils.MyPreferenceUtil;
import com.welvevia.utils.SecurityUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.MD5;

public class LoginUserActivity extends Activity implements WXEntryActivity.WeixinInterface {

	private IWXAPI api;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button returnBackButton;
	private Button loginButton;
	private Button weixinLoginButton;
	private DialogPlus dialog;

	/**
	 * Job tags read by WXLoginThread.run: 1 exchanges a WeChat code for user info, 2 checks
	 * whether a WeChat login is still valid, 3 performs the account login.
	 */
	private int FirstShouQuan = 1;
	private int YanZhengGuoQi = 2;
	private int SYWLOGIN = 3;

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Message codes sent to mHandler; every value differs, so the if-chain in handleMessage
	 * matches at most one branch per message.
	 */
	private static final int BEGIN_WEIXIN = 2;
	private static final int SYSTEM_USER_FAIL = 3;
	private static final int SYSTEM_USER_SUCCESS = 4;
	private static final int END_WEB = 5;
	private static final int BEGIN_WEB = 6;
	private static final int VALIDATE_TOKEN_FAIL = 7;
	private static final int VALIDATE_TOKEN_SUCCESS = 8;
	private static final int AUTH_FAIL = 9;
	private static final int AUTH_SUCCESS = 10;
	private static final int BEGIN_SERVER = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dongman.camera.R.layout.activity_login_user);
		usernameEditText = (EditText) findViewById(com.dongman.camera.R.id.username);
		passwordEditText = (EditText) findViewById(com.dongman.camera.R.id.password);
		loginButton = (Button) findViewById(com.dongman.camera.R.id.login);
		weixinLoginButton = (Button) findViewById(com.dongman.camera.R.id.weixinlogin);
		returnBackButton = (Button) findViewById(com.dongman.camera.R.id.returnback);

		returnBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Cancelling returns an empty intent, while a successful login goes through
				// finishLoginUserActivity with a "from" extra, so the caller can tell the two
				// apart.
				LoginUserActivity.this.setResult(RESULT_CANCELED, returnIntent);
				LoginUserActivity.this.finish();
			}
		});
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = usernameEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				// Empty name or password is ignored silently: no thread starts and no toast
				// appears.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
					return;
				}

				// The encryption key is the digest of the username, so the same password encrypts
				// differently for different user names.
				String key = MD5.getMessageDigest(name.getBytes());
				
				// Credentials go into the shared SYWUser singleton, which the worker thread and
				// the success toast read later.
				SYWUser.Instance().setUserName(name).setPassword(SecurityUtil.encrypt(password, key));
				
				new WXLoginThread(SYWUser.Instance(), SYWLOGIN).start();
			}
		});
		weixinLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int wxSdkVersion = api.getWXAppSupportAPI();
				// Authorization is only attempted when the installed WeChat reports an API level
				// at least this constant; otherwise the toast shows the reported level in hex.
				if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					// sendReq reports whether the request was handed to WeChat. Only then is the
					// "starting" dialog shown, and the code comes back later through rebackCode or
					// onResume.
					boolean tag = api.sendReq(req);
					L.l("============Tag:"+tag);
					if(tag){
						L.l("=======1=====Tag:"+tag);
						sendHandlerMessage(BEGIN_WEIXIN);
					}else{
						L.l("======2======Tag:"+tag);
					}
				} else {
					Toast.makeText(
							LoginUserActivity.this,
							"wxSdkVersion = "
									+ Integer.toHexString(wxSdkVersion)
									+ "\n微信版本过低不支持,请更新微信", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		// Registers this activity with WXEntryActivity so that class can deliver the auth code
		// through rebackCode.
		WXEntryActivity.setWeixinInterface(this);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, so
	 * these branches run on the UI thread even when posted from a WXLoginThread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == AUTH_SUCCESS) {
				dialog.dismiss();
				finishLoginUserActivity("wx_login");
				Toast.makeText(LoginUserActivity.this,
						WeixinUser.Instance().getNickname() + "授权成功登录!",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == AUTH_FAIL) {
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this, "授权登录失败!",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == VALIDATE_TOKEN_SUCCESS) {
				// A still-valid WeChat login finishes straight away with "wx_login" and shows no
				// dialog.
				finishLoginUserActivity("wx_login");
			} else if (msg.what == VALIDATE_TOKEN_FAIL) {
				Toast.makeText(LoginUserActivity.this,
						WeixinUser.Instance().getNickname() + "验证刷新认证登录失败,重新授权...",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == BEGIN_WEIXIN) {
				// Each BEGIN_* message replaces any showing wait dialog with a fresh one and sets
				// its text before showing it.
				createDialog();
				((TextView) dialog.findViewById(R.id.info)).setText("启动微信授权中...");
				dialog.show();
			} else if(msg.what == BEGIN_SERVER){
				createDialog();
				((TextView) dialog.findViewById(R.id.info)).setText("微信用户连接服务器中...");
				dialog.show();
			}else if(msg.what == BEGIN_WEB){
				createDialog();
				((TextView) dialog.findViewById(R.id.info)).setText("系统用户登录中...");
				dialog.show();
			}else if(msg.what == END_WEB){
				dialog.dismiss();
			}else if(msg.what == SYSTEM_USER_SUCCESS){
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this,
						SYWUser.Instance().getUsername() + " 系统用户成功登录中!",
						Toast.LENGTH_SHORT).show();
				finishLoginUserActivity("syw_login");
			}else if(msg.what == SYSTEM_USER_FAIL){
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this,
						"系统用户登录失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Dismisses a dialog that is still showing before building the next one, so wait dialogs do
	 * not stack. The new dialog is only built here; callers must show it.
	 */
	private void createDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogPlus.newDialog(this)
				.setContentHolder(
						new ViewHolder(com.dongman.camera.R.layout.logout_wait_layout))
				.setGravity(Gravity.CENTER).create();
	}

	/**
	 * The "from" extra is "wx_login" or "syw_login", telling the caller which path succeeded; the
	 * result is RESULT_OK.
	 */
	private void finishLoginUserActivity(String from) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("from", from);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Each constructor fills only the payload its job needs (URL, WeixinUser or SYWUser) and
	 * leaves the others null.
	 */
	private class WXLoginThread extends Thread {
		private String url;
		private int tag;
		private WeixinUser user;
		private SYWUser sywUser;

		public WXLoginThread(String url, int tag) {
			this.url = url;
			this.tag = tag;
		}

		public WXLoginThread(WeixinUser user, int tag) {
			this.user = user;
			this.tag = tag;
		}
		
		public WXLoginThread(SYWUser user, int tag) {
			this.sywUser = user;
			this.tag = tag;
		}

		@Override
		public void run() {
			if (tag == FirstShouQuan) {//微信第一次登录
				sendHandlerMessage(BEGIN_SERVER);
				weixinShouQuan(url);
			} else if (tag == YanZhengGuoQi) {//微信验证认证登录过期与否
				// This local boolean shadows the int field tag for the rest of the branch.
				boolean tag = LoginUserManager.isUserValid(user);
				if (tag) {
					sendHandlerMessage(VALIDATE_TOKEN_SUCCESS);
				} else {
					sendHandlerMessage(VALIDATE_TOKEN_FAIL);
				}
			}else if(tag == SYWLOGIN){
				sendHandlerMessage(BEGIN_WEB);
				systemUserLogin(sywUser);
			}
		}
		
		/**
		 * 系统用户登录
		 * @param user
		 */
		private void systemUserLogin(SYWUser user){
			boolean tag = LoginUserManager.sywLogin(user);
			if(tag){
				sendHandlerMessage(SYSTEM_USER_SUCCESS);
				// The success message is posted before the user's string form is saved to
				// preferences, so the activity may already be finishing while the save runs on
				// this worker thread.
				MyPreferenceUtil.setSYWUserLocal(LoginUserActivity.this, SYWUser.Instance().toString());
			}else{
				sendHandlerMessage(SYSTEM_USER_FAIL);
			}
		}

		/**
		 * 微信授权
		 * @param url
		 */
		private void weixinShouQuan(String url){
			// On success the fetched user is stored locally and then sent to the server, both
			// after AUTH_SUCCESS has been posted.
			boolean tag = LoginUserManager.firstGetUserInfo(url);
			if (tag) {
				sendHandlerMessage(AUTH_SUCCESS);
				MyPreferenceUtil.setWeixinUserLocal(LoginUserActivity.this, WeixinUser.Instance().toString());
				LoginUserManager.updateWeixinUserToServer(WeixinUser.Instance());
			} else {
				sendHandlerMessage(AUTH_FAIL);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		L.l("========onResume======");
		// A value of 1 marks a WeChat code saved to preferences that has not been exchanged yet.
		int success = MyPreferenceUtil.getWeixinSuccess(this);
		if (success == 1) {
			L.l("=======go====");
			String code = MyPreferenceUtil.getWeixinCode(this);
			if (code != null) {
				L.l("========onResume==start====");
				// The URL is WEB_ACCESS_URL followed by "code=<saved code>&mt_id=<MT_ID>".
				new WXLoginThread(MyConstance.WEB_ACCESS_URL + "code="
						+ MyPreferenceUtil.getWeixinCode(this) + "&mt_id="
						+ MyConstance.MT_ID, FirstShouQuan).start();

				// The flag and code are cleared after the thread starts, so a later onResume does
				// not run a second exchange with the same code.
				MyPreferenceUtil.setWexinSuccess(this, -1);
				MyPreferenceUtil.setWexinCode(this, null);
			}
		}
	}

	@Override
	public void rebackCode(String responseCode, String code) {
		L.l("======begin===reback===" + code);
		new WXLoginThread(MyConstance.WEB_ACCESS_URL + "code="
				+ code + "&mt_id="
				+ MyConstance.MT_ID, FirstShouQuan).start();
	}

	/**
	 * Posts a message carrying only a what code; worker threads call this to reach the UI thread.
	 */
	private void sendHandlerMessage(int what) {
		Message message = new Message();
		message.what = what;
		mHandler.sendMessage(message);
	}

}
