/*
 * Runs the picture, video and face screens on files the test makes itself, handing them back
 * through a faked ACTION_PICK result, and checks the recommended-apps list. Output is found by
 * comparing the works folder with a listing taken before each test, so files left by earlier runs
 * don't count. The VIP test sets the shared SYWUser and clears it afterwards.
 */
package com.syvolin.chuangshi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dongman.camera.R;
import com.dongman.camera.TestSupport;
import com.syvolin.finishshare.data.AllConstanceData;
import com.welvevia.model.SYWUser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picture and video processing, face test and recommended apps, each from a chosen file. */
@RunWith(RobolectricTestRunner.class)
public class DealScreensTest {
	/**
	 * Names that were already in SavePath before the test.
	 */
	private List<String> before;

	@Before
	public void works() {
		new File(AllConstanceData.SavePath).mkdirs();
		// A snapshot of names only, so a file rewritten under an old name would not count as new.
		before = Arrays.asList(new File(AllConstanceData.SavePath).list());
	}

	private List<File> newWorks() {
		List<File> added = new ArrayList<File>();
		for (File f : new File(AllConstanceData.SavePath).listFiles()) {
			if (!before.contains(f.getName())) added.add(f);
		}
		return added;
	}

	private static void choose(Activity a, int button, File file) {
		a.findViewById(button).performClick();
		// The button must start a pick for result; the test answers it as a gallery would, with
		// the file's Uri as data, and the activity gets it through onActivityResult.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static File png(int w, int h) throws Exception {
		File f = File.createTempFile("pick", ".png");
		// An all-black image of the given size, written with the desktop ImageIO because the test
		// runs on the JVM.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static Bitmap shown(Activity a, int id) {
		// Expects the view to hold a BitmapDrawable; any other drawable makes the cast throw and
		// fails the test.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void pictureFilteredAndSavedAsJpeg() throws Exception {
		PictureDealActivity a = Robolectric.setupActivity(PictureDealActivity.class);
		choose(a, R.id.choose_picture, png(40, 30));
		// The chosen 40x30 picture is shown with its width still 40.
		assertEquals(40, shown(a, R.id.deal_picture_imageview).getWidth());
		// Filter buttons are found by tag: tag 1 is one anyone may save, and tag 2 in the next
		// test needs VIP.
		a.findViewById(R.id.menuLinearLayout).findViewWithTag("1").performClick();
		a.findViewById(R.id.save_picture).performClick();
		List<File> saved = newWorks();
		assertEquals(1, saved.size());
		assertEquals(".jpg", saved.get(0).getName().substring(saved.get(0).getName().length() - 4));
		byte[] head = Arrays.copyOf(Files.readAllBytes(saved.get(0).toPath()), 2);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file really is a JPEG; height 30
		// then shows the size was kept.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, head);
		assertEquals(30, BitmapFactory.decodeFile(saved.get(0).getPath()).getHeight());
	}

	@Test
	public void vipFilterStoppedForNonVipUser() throws Exception {
		// A web token with group 7 makes a signed-in ordinary user; the finally clears it so later
		// tests start signed out.
		SYWUser.Instance().setWebToken("token").setGroupId(7);
		try {
			PictureDealActivity a = Robolectric.setupActivity(PictureDealActivity.class);
			choose(a, R.id.choose_picture, png(20, 20));
			a.findViewById(R.id.menuLinearLayout).findViewWithTag("2").performClick();
			a.findViewById(R.id.save_picture).performClick();
			// Saving with the VIP filter opens BuyVipActivity instead and writes nothing.
			assertEquals(BuyVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(0, newWorks().size());
		} finally {
			SYWUser.Instance().clear(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void videoWrittenIntoWorks() throws Exception {
		File in = File.createTempFile("pick", ".mp4");
		// Only the saved file's existence and extension are checked, so three bytes of content are
		// enough.
		Files.write(in.toPath(), new byte[] { 1, 2, 3 });
		VideoDealActivity a = Robolectric.setupActivity(VideoDealActivity.class);
		choose(a, R.id.choose_video, in);
		a.findViewById(R.id.menuLinearLayout).findViewWithTag("1").performClick();
		a.findViewById(R.id.save_video).performClick();
		// Saving happens on a worker thread, so the folder is listed only after the success toast.
		TestSupport.waitFor(() -> "视频处理保存成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<File> saved = newWorks();
		assertEquals(1, saved.size());
		assertEquals(true, saved.get(0).getName().endsWith(".mp4"));
	}

	@Test
	public void faceCountOfChosenPicture() throws Exception {
		FaceDemoActivity a = Robolectric.setupActivity(FaceDemoActivity.class);
		choose(a, R.id.choose_face_picture, png(41, 40));
		Bitmap bmp = shown(a, R.id.face_imageview);
		// The picture is 41 wide but shown 40 wide: FaceDetector needs a bitmap of even width.
		assertEquals(40, bmp.getWidth());
		// The expected count comes from running the same detector on the shown bitmap, so this
		// checks the label and not how well detection works.
		int faces = new FaceDetector(40, 40, 10).findFaces(bmp, new FaceDetector.Face[10]);
		assertEquals("检测到" + faces + "张人脸", ((TextView) a.findViewById(R.id.face_count_text)).getText().toString());
	}

	@Test
	public void recommendedAppOpensStorePage() {
		AppRecommendActivity a = Robolectric.setupActivity(AppRecommendActivity.class);
		ListView list = (ListView) a.findViewById(R.id.recommend_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second of the two entries, and its click opens that app's market page.
		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.syvolin.chuangshi", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
