/*
 * Drives TakePhotoActivity under Robolectric by clicking its views, then checks toasts, saved
 * files, views and private fields read with ReflectionHelpers. The @Before method records the
 * names already in AllConstanceData.SavePath. shoot clicks the shutter, runs the main looper and
 * returns the first file not in that record, so photos left by earlier tests are never taken for
 * the new one.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Take photo on the camera stand-in: shot, filters, sizes, switch and flash. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {
	private List<String> before;

	@Before
	public void works() {
		// mkdirs comes first because File.list gives null for a missing directory, and
		// Arrays.asList would then throw NullPointerException; an existing directory just yields
		// its names, empty on a first run.
		new File(AllConstanceData.SavePath).mkdirs();
		before = Arrays.asList(new File(AllConstanceData.SavePath).list());
	}

	private File shoot(TakePhotoActivity a) {
		a.findViewById(R.id.takePicBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// listFiles has no set order, so if one click wrote two new files either could come back;
		// with none, null is returned and ImageIO.read in the callers throws
		// IllegalArgumentException.
		for (File f : new File(AllConstanceData.SavePath).listFiles()) {
			if (!before.contains(f.getName())) return f;
		}
		return null;
	}

	@Test
	public void photoSavedAsJpegThumbnailShownAndKeptForNextStart() throws Exception {
		TakePhotoActivity a = Robolectric.setupActivity(TakePhotoActivity.class);
		assertNull(((ImageView) a.findViewById(R.id.have_pic_imageview)).getDrawable());
		File jpg = shoot(a);
		assertEquals("拍照处理保存成功!", ShadowToast.getTextOfLatestToast());
		// ImageIO.read gives null for bytes no installed reader can decode, so a non-null result
		// means the shot is a real image.
		assertNotNull(ImageIO.read(jpg));
		assertNotNull(((ImageView) a.findViewById(R.id.have_pic_imageview)).getDrawable());
		// A second activity must show the thumbnail too, so the shot outlives the activity that
		// took it.
		TakePhotoActivity next = Robolectric.setupActivity(TakePhotoActivity.class);
		assertNotNull(((ImageView) next.findViewById(R.id.have_pic_imageview)).getDrawable());
	}

	@Test
	public void filterButtonsAndIntensityBar() {
		TakePhotoActivity a = Robolectric.setupActivity(TakePhotoActivity.class);
		LinearLayout menu = (LinearLayout) a.findViewById(R.id.menuLinearLayout);
		// There is one menu child per effect configuration, and each child is tagged with its
		// index as a string, so tag "1" is effectConfigs[1].
		assertEquals(a.effectConfigs.length, menu.getChildCount());
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar);
		// Intensity follows progress over 100: 50 gives 0.5 here, and the filter click then resets
		// the bar to 100, giving 1.0.
		bar.setProgress(50);
		assertEquals(0.5f, (Float) ReflectionHelpers.getField(a, "intensity"), 0.001f);
		menu.findViewWithTag("1").performClick();
		assertEquals(a.effectConfigs[1], ReflectionHelpers.getField(a, "mCurrentConfig"));
		assertEquals(100, bar.getProgress());
		assertEquals(1.0f, (Float) ReflectionHelpers.getField(a, "intensity"), 0.001f);
	}

	@Test
	public void sizesPopupRefusedUntilSizesArriveThenPickSwitchesSize() throws Exception {
		TakePhotoActivity a = Robolectric.setupActivity(TakePhotoActivity.class);
		a.findViewById(R.id.size_size).performClick();
		assertEquals("稍等，相机没有初始化完成.", ShadowToast.getTextOfLatestToast());
		// idleFor advances the looper clock a second, so delayed work also runs; plain idle runs
		// only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.size_size).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.picture_size_settings);
		assertEquals("320x240", list.getAdapter().getItem(0));
		// A null view at position 0 picks the first entry; its label "320x240" is width by height,
		// which is why the next shot must be 320 wide and 240 high.
		list.performItemClick(null, 0, 0);
		assertEquals("选择了320x240", ShadowToast.getTextOfLatestToast());
		BufferedImage img = ImageIO.read(shoot(a));
		assertEquals(320, img.getWidth());
		assertEquals(240, img.getHeight());
	}

	@Test
	public void switchCameraAndFlashCycle() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		TakePhotoActivity a = Robolectric.setupActivity(TakePhotoActivity.class);
		Button flash = (Button) a.findViewById(R.id.flash);
		// The first click already shows auto and the fifth shows auto again, so the cycle is auto,
		// on, off, torch, one step per click.
		int[] pics = {R.drawable.ic_camera_top_bar_flash_auto_click, R.drawable.ic_camera_top_bar_flash_on_click,
				R.drawable.ic_camera_top_bar_flash_off_click, R.drawable.ic_camera_top_bar_flash_torch_click,
				R.drawable.ic_camera_top_bar_flash_auto_click};
		for (int pic : pics) {
			flash.performClick();
			assertEquals(pic, shadowOf(flash.getBackground()).getCreatedFromResId());
		}
		a.findViewById(R.id.switch_camera).performClick();
		// Id 1 is the front camera registered above; the flash button is hidden there and shown
		// again on the back camera, id 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, flash.getVisibility());
		a.findViewById(R.id.switch_camera).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, flash.getVisibility());
	}
}
