/*
 * Runs FinishDealActivity over a save directory that setUp rebuilds before each test with two
 * pictures, one video and a text file, each given its own modification time, then taps grid cells
 * and toolbar buttons. The grid is expected newest first without the text file, so until something
 * is deleted, positions 0, 1 and 2 are v, b and a. A tap toggles a cell's selection, which the
 * share test relies on when it taps cells a second time.
 */
package com.syvolin.finishshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dongman.camera.TestSupport;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.syvolin.finishshare.ui.PicturesPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinishDealActivityTest {
	private File a;
	private File b;
	private File v;
	private FinishDealActivity activity;
	private GridView grid;

	/**
	 * Creates an empty file under SavePath and sets its time in milliseconds; an existing file is
	 * kept (createNewFile then returns false) but still gets the new time.
	 */
	static File make(String name, long time) throws Exception {
		File f = new File(AllConstanceData.SavePath, name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		f.setLastModified(time);
		return f;
	}

	static void clearWorks() {
		File[] old = new File(AllConstanceData.SavePath).listFiles();
		// listFiles gives null when the directory does not exist, which the loop guard covers;
		// delete removes only files and empty folders, so a non-empty subfolder stays.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clearWorks();
		// Files are made in the order a, v, b but timed a < b < v, so the expected order v, b, a
		// can only come from the times; the text file is newest of all yet must not be listed.
		a = make("a.jpg", 1000000000L);
		v = make("v.mp4", 3000000000L);
		b = make("b.png", 2000000000L);
		make("notes.txt", 4000000000L);
		activity = Robolectric.setupActivity(FinishDealActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) activity.findViewById(R.id.id_gridView);
	}

	private void tap(int position) {
		// A child index equals the adapter position only while the grid's first visible item is
		// position 0.
		grid.getChildAt(position).performClick();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPicturesAndVideosNewestFirst() {
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(v, grid.getAdapter().getItem(0));
		assertEquals(b, grid.getAdapter().getItem(1));
		assertEquals(a, grid.getAdapter().getItem(2));
	}

	@Test
	public void selectAndSelectAllUpdateTitleAndButton() {
		// Select all shows 3 of 3 in both title and button, a second click clears both, and one
		// tap then shows 1 of 3.
		click(R.id.img_all);
		assertEquals("我的作品(3/3)", text(R.id.picture_title));
		assertEquals("全选(3)", text(R.id.img_all));
		click(R.id.img_all);
		assertEquals("我的作品", text(R.id.picture_title));
		assertEquals("全选", text(R.id.img_all));
		tap(1);
		assertEquals("我的作品(1/3)", text(R.id.picture_title));
	}

	@Test
	public void selectAllWithoutStorageKeepsTheScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity = Robolectric.setupActivity(FinishDealActivity.class);
		click(R.id.img_all);
		assertEquals("我的作品", text(R.id.picture_title));
	}

	@Test
	public void deleteRemovesSelectedFiles() {
		click(R.id.img_delete);
		assertEquals("请选择要删除的作品", ShadowToast.getTextOfLatestToast());
		tap(0);
		tap(2);
		click(R.id.img_delete);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shows at once; files and grid are checked only after the success
		// toast, by which time the dialog must be gone.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertFalse(v.exists() || a.exists());
		assertTrue(b.exists());
		// Deleting v and a leaves b and also clears the selection, so the title loses its count.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("我的作品", text(R.id.picture_title));
	}

	private Intent share() {
		click(R.id.share_imgs);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent comes wrapped in a chooser; this returns the inner one.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesPicturesOrVideosAndRefusesAMix() {
		click(R.id.share_imgs);
		assertEquals("请选择要分享的作品", ShadowToast.getTextOfLatestToast());
		// Worked through: b alone sends one image; b and a send two; adding video v is refused;
		// tapping b and a again leaves v alone, which shares as video.
		tap(1);
		Intent send = share();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		tap(2);
		send = share();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		tap(0);
		click(R.id.share_imgs);
		assertEquals("图片和视频不能一起分享", ShadowToast.getTextOfLatestToast());
		tap(1);
		tap(2);
		send = share();
		assertEquals("video/*", send.getType());
	}

	@Test
	public void previewOpensTheSelectedFiles() {
		click(R.id.img_yulan);
		assertEquals("请选择要预览的图片或视频", ShadowToast.getTextOfLatestToast());
		tap(0);
		tap(2);
		click(R.id.img_yulan);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PicturesPreviewActivity.class.getName(), intent.getComponent().getClassName());
		// The paths reach the preview as the list "AllSelected" inside the bundle "All_Select", v
		// first, then a.
		List<String> paths = intent.getBundleExtra("All_Select").getStringArrayList("AllSelected");
		assertEquals(v.getAbsolutePath(), paths.get(0));
		assertEquals(a.getAbsolutePath(), paths.get(1));
	}

	@Test
	public void longClickShowsThePath() {
		// Cell 2 is a, so the dialog must show a's absolute path; its back button closes it.
		grid.getChildAt(2).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_back_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
