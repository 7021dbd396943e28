/*
 * Lets a user buy a VIP membership and pay for it through WeChat. On create, a worker thread
 * fetches the goods list and parses it into goodsVipsList, then signals the handler, which adds
 * one button per item. Clicking a button posts an order on a worker thread for whichever user is
 * signed in; the handler passes the server reply to parseString, which builds a PayReq, sends it
 * to WeChat and remembers the order id. The pay result comes back through sendCode, which either
 * refreshes the user's group and rules or cancels the remembered order.
 */
package com.syvolin.chuangshi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dongman.camera.wxapi.WXPayEntryActivity;
import com.welvevia.R;
import com.welvevia.goods.Goods;
import com.welvevia.goods.GoodsVip;
import com.welvevia.https.MyHttpHelper;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.manager.PostUnpayOrderManager;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;
import com.welvevia.utils.MyPreferenceUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the pay finish callback, so sendCode receives the result code of each
 * WeChat payment.
 */
public class BuyVipActivity extends Activity implements WXPayEntryActivity.PayFinishInterface{

	private Button returnBuyButton; // 不购买
	private Button showVideoButton; // 显示学习视频
	private LinearLayout vipGoodsLayout; // 购买服务页面
	/**
	 * Filled by parseResultToJson on a worker thread before END_GET_GOODS is sent; button ids are
	 * indexes into this list, so its order must not change once the buttons exist.
	 */
	private ArrayList<GoodsVip> goodsVipsList = new ArrayList<GoodsVip>();
	/**
	 * Message codes for mHandler; each pair marks the start and end of one background job.
	 */
	private final int BEGIN_GET_GOODS = 1;
	private final int END_GET_GOODS = 2;
	
	private final int BEGIN_GET_ORDERS = 3;
	private final int END_GET_ORDERS = 4;
	
	private final int UPDATE_INFO_FAIL = 5;
	private final int UPDATE_INFO_SUCCESS = 6;
	
	/**
	 * Stays -1 until parseString reads an order id; cancelPayOrder acts only when this is
	 * positive.
	 */
	private int currentOrderId = -1;
	private TextView infoTextView;
	/**
	 * Built only in the BEGIN_GET_GOODS branch and reused to show the order progress text.
	 */
	private DialogPlus mdialog;
	 /**
	  * Created on the main thread as a field, so its messages run on the UI thread; the worker
	  * threads send messages here instead of touching views directly.
	  */
	 private Handler mHandler = new Handler() {
         public void handleMessage(android.os.Message msg) {
        	 if(msg.what == BEGIN_GET_GOODS){
        		 // A new dialog is built for each goods fetch, and its info text is set before it
        		 // is shown.
        		 createDialog(); 
    			 TextView info = (TextView) mdialog.findViewById(R.id.info);
    			 info.setText("正在获取商品...");
    			 mdialog.show();
        	 }else if(msg.what == END_GET_GOODS){
        		 mdialog.dismiss();
        		// By this point parseResultToJson has finished, because the worker sends
        		// END_GET_GOODS only after parsing.
        		showVipGoods(); 
        	 }else if(msg.what == BEGIN_GET_ORDERS){
        		 TextView info = (TextView) mdialog.findViewById(R.id.info);
    			 info.setText("感谢购买,开始向服务器请求生成订单...");
    			 mdialog.show();
        	 }else if(msg.what == END_GET_ORDERS){
        		 if(mdialog != null){
        		 TextView info = (TextView) mdialog.findViewById(R.id.info);
	    			 info.setText("服务器返回订单成功,正在向微信请求支付...");
        		 }
	    		 // A null, malformed or refused result is logged by parseString, which catches every
	    		 // exception, and ends in the order failure notice.
	    		 String result = (String)msg.obj;
	    		 parseString(result);
        	 }else if(msg.what == UPDATE_INFO_SUCCESS){
        		 if(mdialog != null)
        			 mdialog.dismiss();
        		 Toast.makeText(BuyVipActivity.this, "恭喜!升级VIP成功!", Toast.LENGTH_SHORT).show();
        	 }else if(msg.what == UPDATE_INFO_FAIL){
        		 if(mdialog != null)
        			 mdialog.dismiss();
        		 Toast.makeText(BuyVipActivity.this, "升级VIP失败!", Toast.LENGTH_SHORT).show();
         }
         };
   };
	  /**
	   * Wraps the wait layout in a centered DialogPlus; the layout must contain a TextView with id
	   * info, which the handler looks up.
	   */
	  private void createDialog(){
	    	mdialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(com.dongman.camera.R.layout.logout_wait_layout))
				.setGravity(Gravity.CENTER).create();
	    }
	private IWXAPI api;

	@Override
	public void sendCode(int code) {
		// Code 0 means the payment succeeded and -2 means the user cancelled; any other value
		// shows a generic error toast and leaves the order as it is.
		if(code == 0){
			Toast.makeText(BuyVipActivity.this, "恭喜!支付成功!我们正在帮您更新数据...", Toast.LENGTH_SHORT).show();
			updateUserInfo();
		}else if(code == -2){
			Toast.makeText(BuyVipActivity.this, "订单被取消。", Toast.LENGTH_SHORT).show();
			cancelPayOrder();
		}else{
			Toast.makeText(BuyVipActivity.this, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Refreshes the user on a worker thread, preferring a WeChat user who has a web token and
	 * otherwise using the SYW user if one exists. The user is written to preferences right after
	 * updateInfoNow, whatever the reply was.
	 */
	private void updateUserInfo(){
		new Thread(new Runnable() {
			public void run() {
				if (WeixinUser.Instance().getWebToken() != null) {
					String result = LoginUserManager.updateUserInfo(WeixinUser.Instance().getUsername(), WeixinUser.Instance().getWebToken());
					updateInfoNow(WeixinUser.Instance(), result);
					MyPreferenceUtil.setWeixinUserLocal(BuyVipActivity.this,WeixinUser.Instance().toString());
				}else if(SYWUser.Instance() != null){
					String result = LoginUserManager.updateUserInfo(SYWUser.Instance().getUsername(), SYWUser.Instance().getWebToken());
					updateInfoNow(SYWUser.Instance(), result);
					MyPreferenceUtil.setSYWUserLocal(BuyVipActivity.this,SYWUser.Instance().toString());
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread and reports back only through handler messages. A WeixinUser is
	 * passed here as an SYWUser, so setGroupId and setRules work for either kind. Example:
	 * {"status":1,"group_id":3,"rules":"x"} sets group 3 and sends success, while group_id 0 sends
	 * failure.
	 */
	private void updateInfoNow(SYWUser user,String result){
		if(result != null){
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// A success message is sent only when status is 1, group_id is positive and rules
				// is present. Any other JSON-valid reply sends the failure message.
				if(status ==1){
					// getInt and getString throw JSONException when a key is missing, which
					// reaches the catch and sends failure.
					int group_id = json.getInt("group_id");
					String rules = json.getString("rules");
					if(group_id > 0 && rules != null){
						user.setGroupId(group_id);
						user.setRules(rules);
						L.l("=====更新信息成功==!");
						mHandler.sendEmptyMessage(UPDATE_INFO_SUCCESS);
						return;
					}
				}
				mHandler.sendEmptyMessage(UPDATE_INFO_FAIL);
			} catch (JSONException e) {
				mHandler.sendEmptyMessage(UPDATE_INFO_FAIL);
			}
		}else{
			L.l("=====数据错误==!");
			mHandler.sendEmptyMessage(UPDATE_INFO_FAIL);
		}
	}
	
	/**
	 * Posts the cancel on a worker thread with the same user choice as updateUserInfo; when no
	 * order has been created yet the id is still -1 and nothing is sent.
	 */
	private void cancelPayOrder(){
		if(currentOrderId > 0){
			new Thread(new Runnable() {
			public void run() {
				if (WeixinUser.Instance().getWebToken() != null) {
					PostUnpayOrderManager.cancelPayOrder(currentOrderId,WeixinUser.Instance().getWebToken());
				}else if(SYWUser.Instance() != null){
					PostUnpayOrderManager.cancelPayOrder(currentOrderId,SYWUser.Instance().getWebToken());
				}
			}
		}).start();
		}
	}

	/**
	 * Each button id is its list index, which onClick uses to find the item again. If the fetch or
	 * the parse failed, the list is empty and no buttons appear.
	 */
	private void showVipGoods() {
		if (goodsVipsList.size() > 0) {
			for (int j = 0; j < goodsVipsList.size(); j++) {
				Button goodButton = new Button(this);
				goodButton.setText(goodsVipsList.get(j).getName());
				goodButton.setId(j);
				goodButton.setOnClickListener(new MyOnClickListener());
				vipGoodsLayout.addView(goodButton);
			}
		}
	}
	
	class MyOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// minimum WeChat API level that supports payment
			boolean isPaySupported =api.getWXAppSupportAPI() >= 570425345;
			if(isPaySupported){
				if(WeixinUser.Instance().getWebToken() == null){
				// With no signed-in WeChat user, the order is posted for the SYW user.
				startPostPreOrdersBySYW(goodsVipsList.get(v.getId()),SYWUser.Instance(),MyConstance.PAY_METHOD);
				}else{
				// When a WeChat web token exists, the order is posted for the WeChat user.
				startPostPreOrderByWeixin(goodsVipsList.get(v.getId()),WeixinUser.Instance(),MyConstance.PAY_METHOD);
				}
			}else{
				Toast.makeText(BuyVipActivity.this, "微信版本太低,不支持支付。", Toast.LENGTH_SHORT).show();
		}
	}
	}
	/**
	 * Sends BEGIN_GET_ORDERS before the blocking post so the dialog text updates, then passes the
	 * raw reply, which may be null, as the obj of END_GET_ORDERS.
	 */
	private void startPostPreOrdersBySYW(final Goods goods,final SYWUser user,final String paymethod) {
		new Thread(new Runnable() {
			public void run() {
				Message mess = new Message();
				mess.what = BEGIN_GET_ORDERS;
				mHandler.sendMessage(mess);
				String result = PostUnpayOrderManager.PostGoodsBySYW(goods,
						user, paymethod);
				Message resultMsg = new Message();
				resultMsg.what = END_GET_ORDERS;
				resultMsg.obj = result;
				mHandler.sendMessage(resultMsg);
			}
		}).start();
	}
	
	/**
	 * Follows the same flow as startPostPreOrdersBySYW but posts through PostGoodsByWeixin.
	 */
	private void startPostPreOrderByWeixin(final Goods goods,final WeixinUser user,final String paymethod) {
		new Thread(new Runnable() {
			public void run() {
				Message mess = new Message();
				mess.what = BEGIN_GET_ORDERS;
				mHandler.sendMessage(mess);
				String result = PostUnpayOrderManager.PostGoodsByWeixin(goods,
						user, paymethod);
				Message resultMsg = new Message();
				resultMsg.what = END_GET_ORDERS;
				resultMsg.obj = result;
				mHandler.sendMessage(resultMsg);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. It expects a JSON array of objects with integer id, class_id,
	 * detail_id, price, group_id and days, and a string name. Items parsed before a bad entry stay
	 * in the list. The failure toast is posted to the handler because a worker thread cannot show
	 * it.
	 */
	private void parseResultToJson(String result) {
		try {
			JSONArray jsonArray;
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject oneGood = jsonArray.getJSONObject(i);
				int id = oneGood.getInt("id");
				int class_id = oneGood.getInt("class_id");
				int detail_id = oneGood.getInt("detail_id");
				int price = oneGood.getInt("price");
				String name = oneGood.getString("name");
				int group_id = oneGood.getInt("group_id");
				int days = oneGood.getInt("days");
				GoodsVip vip = new GoodsVip(id, class_id, detail_id, name,
						price, group_id, days);
				goodsVipsList.add(vip);
			}

		} catch (JSONException e) {
			L.l("====e:" + e);
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(BuyVipActivity.this, "获取商品失败!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dongman.camera.R.layout.activity_buy_vip);
		// The API object is used both for the WeChat version check in onClick and for sendReq in
		// parseString.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		infoTextView = (TextView) findViewById(com.dongman.camera.R.id.goods);
		infoTextView.setVisibility(View.INVISIBLE);
		returnBuyButton = (Button) findViewById(com.dongman.camera.R.id.return_buy);
		showVideoButton = (Button) findViewById(com.dongman.camera.R.id.video_show);
		vipGoodsLayout = (LinearLayout) findViewById(com.dongman.camera.R.id.goods_layout);

		returnBuyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyVipActivity.this.finish();
			}
		});
		showVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The fetch runs on its own thread, so registering the pay callback next does not wait for
		// the goods.
		startGetClassGoods();
		WXPayEntryActivity.setPayFinishInterface(this);
	}

	public void startGetClassGoods() {
		new Thread(new Runnable() {
			public void run() {
				Message mess = new Message();
				mess.what = BEGIN_GET_GOODS;
				mHandler.sendMessage(mess);
				// Blocking GET for the goods of class_id 1; the raw reply goes straight to the
				// parser.
				String result = MyHttpHelper.sendGet(MyConstance.GET_CLASS_DETAIL_GOODS, "class_id=1");
				parseResultToJson(result);
				Message resultMsg = new Message();
				resultMsg.obj = result;
				resultMsg.what = END_GET_GOODS;
				mHandler.sendMessage(resultMsg);
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread through END_GET_ORDERS. It expects status 1, a data object holding
	 * the WeChat pay fields, and a top-level order_id. Example: order_id "42" gives extData
	 * {"order_id":42} and sets currentOrderId to 42. Any other status, or any exception, ends in
	 * orderFailed.
	 */
	private void parseString(String content){
		try {
			JSONObject json = new JSONObject(content);
			if (null != json) {
				int status = json.getInt("status");
				if (status == 1) {
					JSONObject jsonObject = json.getJSONObject("data");
					PayReq req = new PayReq();
					req.appId = jsonObject.getString("appid");
					req.partnerId = jsonObject.getString("partnerid");
					req.prepayId = jsonObject.getString("prepayid");
					req.nonceStr = jsonObject.getString("noncestr");
					req.timeStamp = jsonObject.getString("timestamp");
					req.packageValue = jsonObject.getString("package");
					req.sign = jsonObject.getString("sign");
					// extData carries the order id through WeChat alongside the pay request.
					req.extData = "{\"order_id\":"+json.getString("order_id")+"}";
					// parseInt throws on a non-numeric id; the catch then calls orderFailed, and
					// sendReq is never reached.
					currentOrderId = Integer.parseInt(json.getString("order_id"));
					// The dialog is closed before control passes to WeChat.
					if (mdialog != null && mdialog.isShowing()) {
						mdialog.dismiss();
					}
					// sendReq only reports whether the request was handed to WeChat; the pay
					// result itself arrives later in sendCode.
					boolean tag = api.sendReq(req);
					if(tag){
						Toast.makeText(BuyVipActivity.this, "成功发起支付请求,等待您的支付!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(BuyVipActivity.this, "微信支付请求失败。", Toast.LENGTH_SHORT).show();
					}
				}else{
					net.sourceforge.simcpux.L.l("========return "+status);
					orderFailed();
				}
			}else{
				net.sourceforge.simcpux.L.l("========return error!");
			}
		} catch (Exception e) {
			net.sourceforge.simcpux.L.l("==========PAY_GET异常："+e.getMessage());
			orderFailed();
		}
	}

	/**
	 * Closes any progress dialog and tells the user the order could not be made; currentOrderId is
	 * left unchanged.
	 */
	private void orderFailed(){
		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		Toast.makeText(BuyVipActivity.this, "服务器返回订单失败!", Toast.LENGTH_SHORT).show();
	}
}
