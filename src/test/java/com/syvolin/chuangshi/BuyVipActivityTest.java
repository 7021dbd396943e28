/*
 * Drives BuyVipActivity under Robolectric against the server replacement. Each test signs in as a
 * system user, through a WeChat code, or not at all, then picks goods and reads the placed order
 * id from a private field. The pay answer is then fed in through WXPayEntryActivity. The static
 * WXAPIFactory.payErrCode sets that answer, and the server's /pay/notify call marks an order paid,
 * so whether the user becomes VIP depends on both.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
import com.dongman.camera.wxapi.WXPayEntryActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvevia.https.MyHttpHelper;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.MyConstance;
import com.welvevia.utils.SecurityUtil;

import net.sourceforge.simcpux.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buy VIP against the server replacement: goods, order, pay answer. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
	/**
	 * Read once when the class loads, from the system property the test run sets.
	 */
	static final String HOST = System.getProperty("dongman.http.host");

	@Before
	public void signedOut() {
		// The user objects are singletons that outlive a test, so both are cleared before each
		// one.
		TestSupport.startServer();
		WeixinUser.Instance().clear(RuntimeEnvironment.getApplication());
		SYWUser.Instance().clear(RuntimeEnvironment.getApplication());
	}

	@After
	public void unpaid() {
		// Puts the static pay result back to -2 so a test that set 0 cannot make a later test's
		// answer a success.
		WXAPIFactory.payErrCode = -2;
	}

	static void signIn(String name, String password) {
		// The password goes through SecurityUtil.encrypt with the MD5 digest of the name as key;
		// the assert stops the test early if the server replacement rejects the pair.
		SYWUser.Instance().setUserName(name).setPassword(SecurityUtil.encrypt(password, MD5.getMessageDigest(name.getBytes())));
		assertTrue(LoginUserManager.sywLogin(SYWUser.Instance()));
	}

	private BuyVipActivity openAndPick() {
		return openAndPick("成功发起支付请求,等待您的支付!");
	}

	/** Opens the screen, picks the first goods and waits for the toast that answers the order. */
	private BuyVipActivity openAndPick(String toast) {
		BuyVipActivity a = Robolectric.setupActivity(BuyVipActivity.class);
		LinearLayout goods = (LinearLayout) a.findViewById(R.id.goods_layout);
		// Goods arrive from a worker thread, so the click waits until at least one button is in
		// the layout.
		TestSupport.waitFor(() -> goods.getChildCount() > 0);
		goods.getChildAt(0).performClick();
		// The toast text shows which answer the order request got; the one-argument overload waits
		// for the text of a successful request.
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	/** WeChat answers through its pay callback screen. */
	private void answer(BuyVipActivity a) {
		// Takes the intent the buy screen last started and creates WXPayEntryActivity from it,
		// which delivers payErrCode back to the app.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity()).create();
	}

	@Test
	public void goodsOfClass1ListedAsButtons() {
		LinearLayout goods = (LinearLayout) Robolectric.setupActivity(BuyVipActivity.class).findViewById(R.id.goods_layout);
		// Waiting for exactly two also catches a list that would be filled more than once.
		TestSupport.waitFor(() -> goods.getChildCount() == 2);
		assertEquals("VIP一个月", ((Button) goods.getChildAt(0)).getText().toString());
		assertEquals("VIP一年", ((Button) goods.getChildAt(1)).getText().toString());
	}

	@Test
	public void refusedOrderClosesTheWaitDialogAndSaysSo() {
		BuyVipActivity a = openAndPick("服务器返回订单失败!");
		// No one is signed in here and the refusal toast is expected; the wait dialog, read from
		// the private mdialog field, must then be hidden.
		assertFalse(((DialogPlus) ReflectionHelpers.getField(a, "mdialog")).isShowing());
	}

	@Test
	public void weixinUserOrderUnpaidIsCancelledOnServer() {
		// The server replacement's authorize endpoint returns a code for this openid, which
		// firstGetUserInfo trades for a signed-in WeChat user.
		String code = MyHttpHelper.sendGet(HOST + "/connect/oauth2/authorize?openid=wx_openid_1");
		assertTrue(LoginUserManager.firstGetUserInfo(MyConstance.WEB_ACCESS_URL + "code=" + code + "&mt_id=" + MyConstance.MT_ID));
		BuyVipActivity a = openAndPick();
		// Read before answering, because the notify call below needs the id.
		int order = ReflectionHelpers.getField(a, "currentOrderId");
		answer(a);
		assertEquals("订单被取消。", ShadowToast.getTextOfLatestToast());
		// Cancelling runs on a worker thread, so the test waits for its log line before it asks
		// the server.
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("--Nil--").stream().anyMatch(l -> l.msg.endsWith("cancel pay order:success]")));
		// A cancelled order can no longer be paid, so notify answers "fail".
		assertEquals("fail", MyHttpHelper.sendGet(HOST + "/pay/notify?order_id=" + order));
	}

	@Test
	public void systemUserOrderPaidOnServerRefreshesToVip() {
		signIn("buyer", "buyer123");
		WXAPIFactory.payErrCode = 0;
		BuyVipActivity a = openAndPick();
		// Marks the order paid on the server before the app hears the pay answer, so the refresh
		// that follows finds a VIP.
		assertEquals("success", MyHttpHelper.sendGet(HOST + "/pay/notify?order_id=" + ReflectionHelpers.getField(a, "currentOrderId")));
		answer(a);
		TestSupport.waitFor(() -> "恭喜!升级VIP成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Group 9 with these rules is what the server replacement gives a VIP; group 7 is the
		// ordinary group, as the last test shows.
		assertEquals(9, SYWUser.Instance().getGroupId());
		assertEquals("40,41,42,43,56", SYWUser.Instance().getRules());
	}

	@Test
	public void paidAnswerWithoutServerPaymentLeavesUserOrdinary() {
		signIn("test", "test123");
		WXAPIFactory.payErrCode = 0;
		answer(openAndPick());
		// Waits for whichever VIP toast comes, then checks the group is still 7: a success answer
		// on the client alone does not upgrade the user.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("VIP"));
		assertEquals(7, SYWUser.Instance().getGroupId());
	}
}
