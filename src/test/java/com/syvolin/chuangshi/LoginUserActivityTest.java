/*
 * Signs in under Robolectric against the server replacement, both with name and password and
 * through the WeChat flow. Each test checks the toast, the result intent the login screen sets and
 * the user saved in preferences. Both user singletons are cleared before every test, and the
 * password test calls setUp again halfway so its failing attempt starts from nothing.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
import com.dongman.camera.wxapi.WXEntryActivity;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.welvevia.utils.MyPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginUserActivityTest {
	/**
	 * Preferences and user state are kept and cleared through this application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		WeixinUser.Instance().clear(context);
		SYWUser.Instance().clear(context);
	}

	private LoginUserActivity signIn(String name, String password) {
		// Old toasts are dropped so the wait below ends only on one raised by this sign-in.
		ShadowToast.reset();
		LoginUserActivity activity = Robolectric.setupActivity(LoginUserActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		// The login request runs on a worker thread; any toast marks its answer, whether success
		// or failure.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void systemUserSignsInWithTheRightPasswordOnly() {
		LoginUserActivity activity = signIn("test", "test123");
		assertEquals("test 系统用户成功登录中!", ShadowToast.getTextOfLatestToast());
		// The from extra of the result intent tells the caller which kind of login finished.
		assertEquals("syw_login", shadowOf(activity).getResultIntent().getStringExtra("from"));
		// The user is saved after the toast, so the test waits for it; the saved text must hold
		// the current web token.
		TestSupport.waitFor(() -> MyPreferenceUtil.getSYWUserLocal(context) != null);
		assertTrue(MyPreferenceUtil.getSYWUserLocal(context).contains(SYWUser.Instance().getWebToken()));

		setUp();
		activity = signIn("test", "test12");
		assertEquals("系统用户登录失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A wrong password leaves no token and saves nothing.
		assertNull(SYWUser.Instance().getWebToken());
		assertNull(MyPreferenceUtil.getSYWUserLocal(context));
	}

	@Test
	public void emptyFieldsSendNothing() {
		LoginUserActivity activity = Robolectric.setupActivity(LoginUserActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText("test");
		// With the password left empty the click sends nothing: the user name is never set and the
		// screen stays open.
		activity.findViewById(R.id.login).performClick();
		assertNull(SYWUser.Instance().getUsername());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void weixinSignInGoesFromTheCodeToTheSavedUser() {
		LoginUserActivity activity = Robolectric.setupActivity(LoginUserActivity.class);
		activity.findViewById(R.id.weixinlogin).performClick();
		// The WeChat button starts a screen once it is ready; the test plays the WeChat side by
		// building WXEntryActivity from that intent.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		TestSupport.waitFor(() -> MyPreferenceUtil.getWeixinUserLocal(context) != null);
		assertEquals("微信用户授权成功登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("wx_login", shadowOf(activity).getResultIntent().getStringExtra("from"));
		WeixinUser user = WeixinUser.Instance();
		// This openid and city are what the server replacement returns for its WeChat user.
		assertEquals("wx_openid_1", user.getOpenid());
		assertEquals("深圳", user.getCity());
		assertTrue(MyPreferenceUtil.getWeixinUserLocal(context).contains(user.getWebToken()));
	}
}
