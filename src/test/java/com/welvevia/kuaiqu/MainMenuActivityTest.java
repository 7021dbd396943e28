/*
 * Checks MainMenuActivity's buttons against who is signed in, and how it restores users saved in
 * preferences. The state lives in the SYWUser and WeixinUser singletons and in MyPreferenceUtil;
 * setUp clears both users and starts the TestSupport server before each test. Restore tests save a
 * user's toString in preferences, clear the singleton, start the menu and wait for the restored
 * fields.
 */
package com.welvevia.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
import com.syvolin.chuangshi.LoginUserActivity;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.MyPreferenceUtil;
import com.welvevia.utils.SecurityUtil;

import net.sourceforge.simcpux.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		WeixinUser.Instance().clear(context);
		SYWUser.Instance().clear(context);
	}

	private static String open(MainMenuActivity menu, int id) {
		menu.findViewById(id).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Null when the click started no activity.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirPagesByWhoIsSignedIn() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		assertEquals(AllUserActivity.class.getName(), open(menu, R.id.no_register));
		assertEquals(LoginUserActivity.class.getName(), open(menu, R.id.loginuser));
		assertNull(open(menu, R.id.putong_vip));
		assertEquals("请先登录,目前您不是vip!", ShadowToast.getTextOfLatestToast());
		// With group 7 and a token, sign-in and VIP both open nothing; group 9 opens the VIP page.
		SYWUser.Instance().setWebToken("t").setGroupId(7);
		assertNull(open(menu, R.id.loginuser));
		assertNull(open(menu, R.id.putong_vip));
		SYWUser.Instance().setGroupId(9);
		assertEquals(PutongVipActivity.class.getName(), open(menu, R.id.putong_vip));
	}

	@Test
	public void savedSystemUserIsRestoredAndItsRulesRefreshed() {
		SYWUser user = SYWUser.Instance().setUserName("vip");
		user.setPassword(SecurityUtil.encrypt("vip123", MD5.getMessageDigest("vip".getBytes())));
		assertTrue(LoginUserManager.sywLogin(user));
		String token = user.getWebToken();
		// The saved copy is made stale, with group 7 and rules "40"; the menu must end with group
		// 9, rules including "40,41,42,43,56" and the same token.
		String saved = user.setGroupId(7).setRules("40").toString();
		user.clear(context);
		MyPreferenceUtil.setSYWUserLocal(context, saved);
		Robolectric.setupActivity(MainMenuActivity.class);
		// Preferences are polled because the refreshed user reaches them only after setup returns.
		TestSupport.waitFor(() -> MyPreferenceUtil.getSYWUserLocal(context).contains("40,41,42,43,56"));
		assertEquals(token, SYWUser.Instance().getWebToken());
		assertEquals(9, SYWUser.Instance().getGroupId());
		// Restoring the system user must not save a WeChat user.
		assertNull(MyPreferenceUtil.getWeixinUserLocal(context));
	}

	/**
	 * Saves a WeChat user with the given access token, clears it, starts the menu and waits until
	 * web token "w1" and the profile are back.
	 */
	private void restoreWeixinUser(String accessToken) {
		WeixinUser user = WeixinUser.Instance();
		user.setUserInfo("wx_openid_1", "微信用户", "1", "zh_CN", "深圳", "广东", "中国", "", "u1");
		user.setAccess_token(accessToken);
		user.setRefresh_token("wx_refresh_token_1");
		user.setWebToken("w1");
		String saved = user.toString();
		user.clear(context);
		MyPreferenceUtil.setWeixinUserLocal(context, saved);
		Robolectric.setupActivity(MainMenuActivity.class);
		TestSupport.waitFor(() -> "w1".equals(WeixinUser.Instance().getWebToken()));
		assertEquals("微信用户", WeixinUser.Instance().getNickname());
		assertEquals("中国", WeixinUser.Instance().getCountry());
	}

	@Test
	public void savedWeixinUserWithAValidTokenIsFilledIn() {
		restoreWeixinUser("wx_access_token_1");
	}

	@Test
	public void savedWeixinUserWithAnExpiredTokenIsRefreshedAndFilledIn() {
		restoreWeixinUser("expired");
		// An expired token must be swapped for a new one.
		assertNotEquals("expired", WeixinUser.Instance().getAccess_token());
	}
}
