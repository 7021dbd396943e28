/*
 * Opens UserInfoActivity the way the menu's user button does and checks what it shows for nobody,
 * a system user and a WeChat user, then tests sign-out against the server. setUp clears both user
 * singletons and starts the TestSupport server, so each test begins signed out.
 */
package com.welvevia.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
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
public class UserInfoActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		WeixinUser.Instance().clear(context);
		SYWUser.Instance().clear(context);
	}

	/** The info screen as the user centre's button opens it. */
	private UserInfoActivity openInfo() {
		// A new menu and info screen are built on each call, so the screen reads the users as they
		// are at that moment.
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.findViewById(R.id.userinfo).performClick();
		return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String text(UserInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNobodyTheSystemUserOrTheWeixinUser() {
		UserInfoActivity info = openInfo();
		assertEquals("尚未登录,没有用户信息", text(info, R.id.unlogin));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.loginout).getVisibility());

		SYWUser.Instance().setUserName("test").setWebToken("t").setGroupId(7);
		info = openInfo();
		assertEquals("test", text(info, R.id.name));
		assertEquals("普通用户", text(info, R.id.user_group));

		// The system user stays set, so the WeChat user must win: sex "1" shows as 男, group 9 as
		// Vip, and the password appears in the account text.
		WeixinUser wx = WeixinUser.Instance();
		wx.setUserInfo("wx_openid_1", "微信用户", "1", "zh_CN", "深圳", "广东", "中国", "", "u1");
		wx.setWebToken("w");
		wx.setGroupId(9);
		wx.setPassword("pw1");
		info = openInfo();
		assertEquals("微信用户", text(info, R.id.name));
		assertEquals("男", text(info, R.id.sex));
		assertEquals("Vip", text(info, R.id.user_group));
		assertTrue(text(info, R.id.sywuserinfo).contains("pw1"));
	}

	@Test
	public void signOutTellsTheServerAndClearsTheUserOrToastsItsFailure() {
		SYWUser user = SYWUser.Instance().setUserName("test");
		user.setPassword(SecurityUtil.encrypt("test123", MD5.getMessageDigest("test".getBytes())));
		assertTrue(LoginUserManager.sywLogin(user));
		String token = user.getWebToken();
		UserInfoActivity info = openInfo();
		// Saved after opening, so the test can see sign-out remove it.
		MyPreferenceUtil.setSYWUserLocal(context, user.toString());
		info.findViewById(R.id.loginout).performClick();
		// A successful sign-out closes the screen, so the test waits for finishing.
		TestSupport.waitFor(info::isFinishing);
		assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
		assertNull(SYWUser.Instance().getWebToken());
		assertNull(MyPreferenceUtil.getSYWUserLocal(context));
		// The old token no longer works at the server afterwards: updateUserInfo answers with -1.
		assertTrue(LoginUserManager.updateUserInfo("test", token).contains("-1"));

		// Putting the dead token back makes the second sign-out fail: failure toast, screen kept
		// open, token unchanged.
		SYWUser.Instance().setWebToken(token);
		info = openInfo();
		info.findViewById(R.id.loginout).performClick();
		TestSupport.waitFor(() -> "退出登录失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals(token, SYWUser.Instance().getWebToken());
	}
}
