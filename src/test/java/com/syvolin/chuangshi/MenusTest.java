/*
 * Checks both menu screens under Robolectric. Each entry's click must start its own screen, the
 * launcher must create the working folders, and back must open the quit dialog with working
 * comment and exit buttons. Starts are read from the shadow's queue of started intents. The
 * comment button opens the store page, or shows a toast when nothing can handle it.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.welvevia.utils.MyConstance;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	private static void assertOpens(Activity menu, int viewId, Class<?> screen) {
		menu.findViewById(viewId).performClick();
		// Takes the oldest unread started intent off the queue, so each click in a row must start
		// exactly one screen for the pairs to line up.
		assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherEntriesOpenTheirScreensAndFoldersExist() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// Setting up the launcher creates all three folders; the path is the assert message.
		for (String path : new String[] { AllConstanceData.SavePath, AllConstanceData.VideoPath, MyConstance.ImageTempPath }) {
			assertTrue(path, new File(path).isDirectory());
		}
		assertOpens(menu, R.id.app_recomend, AppRecommendActivity.class);
		assertOpens(menu, R.id.main_camera, CameraVideoActivity.class);
		assertOpens(menu, R.id.take_photo_layout, TakePhotoActivity.class);
		assertOpens(menu, R.id.picture_layout, PictureDealActivity.class);
		assertOpens(menu, R.id.video_layout, VideoDealActivity.class);
		assertOpens(menu, R.id.about_layout, FinishDealActivity.class);
		// The full name tells the account screen apart from this package's MainMenuActivity.
		assertOpens(menu, R.id.login_layout, com.welvevia.kuaiqu.MainMenuActivity.class);
		menu.findViewById(R.id.back_layout).performClick();
		// back_layout opens the dialog instead of finishing the menu.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeEntriesOpenTheirScreensAndMoreToastsVersion() {
		MainMenuActivity home = Robolectric.setupActivity(MainMenuActivity.class);
		assertTrue(new File(AllConstanceData.SavePath).isDirectory());
		assertOpens(home, R.id.take_photo, TakePhotoActivity.class);
		assertOpens(home, R.id.deal_picture, PictureDealActivity.class);
		assertOpens(home, R.id.deal_video, VideoDealActivity.class);
		assertOpens(home, R.id.chuangshi, CameraVideoActivity.class);
		assertOpens(home, R.id.have_work, FinishDealActivity.class);
		assertOpens(home, R.id.soft, AppRecommendActivity.class);
		assertOpens(home, R.id.me, com.welvevia.kuaiqu.MainMenuActivity.class);
		assertOpens(home, R.id.faceTest, FaceDemoActivity.class);
		home.findViewById(R.id.more).performClick();
		// more starts no screen and only shows the version.
		assertEquals("版本号:1.0", ShadowToast.getTextOfLatestToast());
	}

	/** Back shows one of the three messages; comment opens the app's store page; exit finishes. */
	@Test
	public void backAsksInQuitDialog() {
		Class<?>[] menus = { MenuActivity.class, MainMenuActivity.class };
		// Both menus go through the same steps.
		for (int i = 0; i < 2; i++) {
			Activity menu = Robolectric.setupActivity(menus[i].asSubclass(Activity.class));
			Dialog dialog = pressBack(menu);
			String msg = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
			// The message may be any of the three string resources, so the test checks that it is
			// one of them rather than one fixed text.
			assertTrue(msg, Arrays.asList(menu.getString(R.string.dialog_msg1), menu.getString(R.string.dialog_msg2),
					menu.getString(R.string.dialog_msg3)).contains(msg));
			dialog.findViewById(R.id.dialog_back_button).performClick();
			Intent store = shadowOf(menu).getNextStartedActivity();
			// The comment button opens this app's store page and leaves the menu open.
			assertEquals("market://details?id=com.dongman.camera", store.getDataString());
			assertFalse(menu.isFinishing());
			dialog.findViewById(R.id.dialog_confirm_button).performClick();
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void commentWithoutStoreToasts() {
		// With checkActivities on, Robolectric refuses starts that no installed activity handles,
		// so the store intent fails and the menu shows its no-market toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Class<? extends Activity> c : Arrays.asList(MenuActivity.class, MainMenuActivity.class)) {
			Activity menu = Robolectric.setupActivity(c);
			pressBack(menu).findViewById(R.id.dialog_back_button).performClick();
			assertEquals(menu.getString(R.string.no_market_installed), ShadowToast.getTextOfLatestToast());
			assertFalse(menu.isFinishing());
		}
	}

	private static Dialog pressBack(Activity menu) {
		// Sends a full press, down then up, as a real key would; the dialog must be showing
		// afterwards.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
