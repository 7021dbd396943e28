/*
 * Sends order requests to the server for either login type. Both order builders collect the user's
 * openid (empty for a system account), username and web token. They pass these with the goods'
 * name, id and price to postData, which returns the server reply unchanged. cancelPayOrder posts
 * an order id with a token and reads the reply as a plain success flag.
 */
package com.welvevia.manager;

import com.welvevia.goods.Goods;
import com.welvevia.https.MyHttpHelper;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.L;
import com.welvevia.utils.MyConstance;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostUnpayOrderManager {
	/**取消订单**/
	public static boolean cancelPayOrder(int order_id,String web_token){
		String url = MyConstance.CANCEL_PAY_ORDER;
		String param = "order_id=" + order_id // 
				+ "&web_token=" + web_token;
		String result= MyHttpHelper.sendPost(url, param);
		L.l("=========cancel pay order:" + result);
		// Success means the reply body is exactly "success" in any letter case; any other text,
		// JSON included, gives false.
		return "success".equalsIgnoreCase(result);
	}
	/**系统用户生成订单**/
	public static String PostGoodsBySYW(Goods goods,SYWUser user,String paymethod){
		String user_openid = "";
    	String user_name = user.getUsername();
    	String webToken = user.getWebToken();
    	return postData(goods, paymethod, webToken, user_openid, user_name);
	}
	private static String postData(Goods goods, String paymethod,
			String webToken, String user_openid, String user_name) {
		// 1.提交商品订单到服务器,获取订单号,生成单号
        String result = "";
        String url = MyConstance.POST_PRE_ORDER_TO_SERVER;
        String name = goods.getName();
        int good_id = goods.getId();
        // The price is sent as an int, so a fractional price such as 12.8 is truncated to 12.
        int price = (int) goods.getPrice();
        // Without a web token no request is made and an empty string is returned. An encoding
        // failure also yields the empty string.
        if(webToken != null){
        	try {
		        String param = "name=" + URLEncoder.encode(name, "utf-8")
		        		+ "&good_id=" + good_id
		        		+ "&price=" + price
		        		+ "&user_openid=" + user_openid
		        		+ "&user_name=" + URLEncoder.encode(user_name, "utf-8")
		        		+ "&pay_method=" + paymethod 
		        		+ "&web_token=" + webToken
		        		+ "&mt_id="+ MyConstance.MT_ID;
		        result = MyHttpHelper.sendPost(url, param);
			} catch (UnsupportedEncodingException e) {
				L.l(e.toString());
			}
        }
        return result;
	}
	/**微信生成订单**/
	public static String PostGoodsByWeixin(Goods goods,WeixinUser user,String paymethod){
        String user_openid = user.getOpenid();
    	String user_name = user.getUsername();
    	String webToken = user.getWebToken();
    	return postData(goods, paymethod, webToken, user_openid, user_name);
	}
}
