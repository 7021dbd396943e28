package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the WeChat SDK (sign-in and billing service). sendReq answers as the WeChat app
 * would: a sign-in request asks the WeChat host (System property dongman.weixin.host) for an
 * authorisation code of the WeChat account signed in on this device (wx_openid_1) and opens
 * &lt;package&gt;.wxapi.WXEntryActivity with it; a pay request opens
 * &lt;package&gt;.wxapi.WXPayEntryActivity with payErrCode.
 */
public class WXAPIFactory {
	/** The answer to a pay request: -2 (the user cancelled) unless a test sets 0 (paid). */
	public static int payErrCode = -2;

	private static final String WEIXIN_HOST = System.getProperty("dongman.weixin.host", "https://api.weixin.qq.com");
	private static final String WEIXIN_ACCOUNT = "wx_openid_1";
	private static final int COMMAND_SENDAUTH = 1;
	private static final int COMMAND_PAY_BY_WX = 5;
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored, unlike the real SDK.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Always true here; the real SDK registers the app with WeChat.
			public boolean registerApp(String id) {
				return true;
			}

			/** 0x22000001: the level from which sign-in and pay are supported. */
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			public boolean sendReq(BaseReq req) {
				if (req instanceof SendAuth.Req) {
					final SendAuth.Req auth = (SendAuth.Req) req;
					new Thread(new Runnable() {
						public void run() {
							// The real SDK hands this to the WeChat app; here the code is fetched
							// over HTTP.
							String code = fetchCode(appId, auth);
							final Intent intent = callback(context, "WXEntryActivity", COMMAND_SENDAUTH,
									code != null ? 0 : -1);
							intent.putExtra(EXTRA_CODE, code);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									context.startActivity(intent);
								}
							});
						}
					}).start();
					return true;
				} else if (req instanceof PayReq) {
					context.startActivity(callback(context, "WXPayEntryActivity", COMMAND_PAY_BY_WX, payErrCode));
					return true;
				}
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int command = intent.getIntExtra(EXTRA_COMMAND, 0);
				BaseResp resp;
				if (command == COMMAND_SENDAUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					resp = auth;
				} else if (command == COMMAND_PAY_BY_WX) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static Intent callback(Context context, String activity, int command, int errCode) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activity);
		intent.putExtra(EXTRA_COMMAND, command);
		intent.putExtra(EXTRA_ERRCODE, errCode);
		return intent;
	}

	/** The authorisation code WeChat gives the signed-in account, or null when it gives none. */
	private static String fetchCode(String appId, SendAuth.Req req) {
		try {
			InputStream in = new URL(WEIXIN_HOST + "/connect/oauth2/authorize?appid=" + appId
					+ "&scope=" + req.scope + "&state=" + req.state + "&openid=" + WEIXIN_ACCOUNT).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("utf-8");
		} catch (Exception e) {
			return null;
		}
	}
}
