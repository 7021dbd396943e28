package com.dongman.camera.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's sign-in callback screen: hands the authorisation code to the registered
 * WeixinInterface (LoginUserActivity), which is still open underneath, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static so the callback registered before WeChat opens this screen reaches the new instance
	 * WeChat starts. It must be set before a granted sign-in arrives, because onResp calls it
	 * directly.
	 */
	private static WeixinInterface weixinInterface;

	public interface WeixinInterface {
		void rebackCode(String responseCode, String code);
	}

	public static void setWeixinInterface(WeixinInterface weixinInterface) {
		WXEntryActivity.weixinInterface = weixinInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		// Reads the result WeChat put into the intent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a granted sign-in carries a code; a refused or cancelled one just closes.
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			// Only errCode 0 gets here, so the first argument is always "0".
			weixinInterface.rebackCode(String.valueOf(resp.errCode), ((SendAuth.Resp) resp).code);
		}
		finish();
	}
}
