/*
 * Receives WeChat's payment result. onCreate builds an API object that dispatches the launching
 * intent back to onReq or onResp. onResp forwards the raw errCode to the PayFinishInterface last
 * registered through the static setter, then closes the screen, so the listener has to be set
 * before payment starts.
 */
package com.dongman.camera.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen: hands the pay result code to the registered PayFinishInterface
 * (BuyVipActivity) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static PayFinishInterface payFinishInterface;

	public interface PayFinishInterface {
		void sendCode(int code);
	}

	public static void setPayFinishInterface(PayFinishInterface payFinishInterface) {
		WXPayEntryActivity.payFinishInterface = payFinishInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response is passed on whatever its code, unlike the sign-in screen, which forwards
		// only errCode 0.
		payFinishInterface.sendCode(resp.errCode);
		finish();
	}
}
