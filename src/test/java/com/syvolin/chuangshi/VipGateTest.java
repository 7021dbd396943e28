/*
 * Checks where a shot taken with the filter tagged "2" leads in TakePhotoActivity. Signed out, it
 * opens LoginUserActivity; signed in without VIP, it opens BuyVipActivity; as a VIP, it opens
 * nothing and shows the processing toast. @Before clears both user singletons so each test begins
 * signed out.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The VIP filter gate as TakePhotoActivity joins it: filter 2, then take picture. */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
	@Before
	public void signedOut() {
		TestSupport.startServer();
		WeixinUser.Instance().clear(RuntimeEnvironment.getApplication());
		SYWUser.Instance().clear(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the next activity the shot started, or null when it started none, which is what the
	 * VIP case expects.
	 */
	private Intent takeWithVipFilter() {
		TakePhotoActivity a = Robolectric.setupActivity(TakePhotoActivity.class);
		a.findViewById(R.id.menuLinearLayout).findViewWithTag("2").performClick();
		a.findViewById(R.id.takePicBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void signedOutUserSentToSignIn() {
		assertEquals(LoginUserActivity.class.getName(), takeWithVipFilter().getComponent().getClassName());
		// Both refusals must also leave a toast.
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void nonVipUserSentToBuyVip() {
		BuyVipActivityTest.signIn("test", "test123");
		assertEquals(BuyVipActivity.class.getName(), takeWithVipFilter().getComponent().getClassName());
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void vipUserTakesThePicture() {
		BuyVipActivityTest.signIn("vip", "vip123");
		assertNull(takeWithVipFilter());
		assertTrue(ShadowToast.showedToast("拍照处理中..."));
	}
}
