package com.syvolin.chuangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.utils.SharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.view.CameraRecordGLSurfaceView;

/** Record video on the camera stand-in: timer, cover, last path, refusals while recording, mask. */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoActivityTest {

	@Test
	public void recordShowsTimerWritesCoverAndPathThenStops() throws Exception {
		// The activity writes covers into this folder, so it has to exist before recording starts.
		new File(AllConstanceData.VideoPath).mkdirs();
		CameraVideoActivity a = Robolectric.setupActivity(CameraVideoActivity.class);
		TextView label = (TextView) a.findViewById(R.id.record_textview);
		a.findViewById(R.id.camera_recordBtn).performClick();
		// Runs the posted start work so the label shows the starting time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00", label.getText().toString());
		// A real sleep and a looper advance are both used: the posted tick has to run, and the
		// time it formats has to reach a full second.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", label.getText().toString());

		// The cover path kept in preferences must point into VideoPath at an image 480 pixels
		// high.
		File cover = new File(SharePreferenceUtil.getDefaultCurrentCameraVideoPath(a));
		assertEquals(new File(AllConstanceData.VideoPath), cover.getParentFile());
		assertEquals(480, ImageIO.read(cover).getHeight());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_icon).getVisibility());
		// The file named by lastVideoPathFileName holds only the video's path; the video must
		// already exist while recording goes on.
		String video = new String(Files.readAllBytes(new File(CameraVideoActivity.lastVideoPathFileName).toPath()));
		assertTrue(video.endsWith(".mp4") && new File(video).exists());

		// While recording, back and the video list are refused with a toast: the activity stays
		// open and no screen starts.
		a.findViewById(R.id.back_record_video).performClick();
		assertEquals("先结束录制才能退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.haveVideoBtn).performClick();
		assertEquals("先结束录制才能查看！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// A second click stops the recording: the label goes back to the start text and the
		// success toast shows, and only then does back finish.
		a.findViewById(R.id.camera_recordBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始", label.getText().toString());
		assertEquals("录制成功，结束", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.back_record_video).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pauseWhileRecordingEndsTheRecording() {
		new File(AllConstanceData.VideoPath).mkdirs();
		ActivityController<CameraVideoActivity> c = Robolectric.buildActivity(CameraVideoActivity.class).setup();
		CameraVideoActivity a = c.get();
		a.findViewById(R.id.camera_recordBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A pause and resume during recording ends it, so the label shows the start text again and
		// the next click starts a new recording from 00:00.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始", ((TextView) a.findViewById(R.id.record_textview)).getText().toString());
		a.findViewById(R.id.camera_recordBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00", ((TextView) a.findViewById(R.id.record_textview)).getText().toString());
		// After this pause the second recording is over too, so back finishes the activity instead
		// of showing a toast.
		c.pause();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.back_record_video).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void maskToggles() {
		CameraVideoActivity a = Robolectric.setupActivity(CameraVideoActivity.class);
		CameraRecordGLSurfaceView view = (CameraRecordGLSurfaceView) a.findViewById(R.id.myGLSurfaceView);
		// Each click of shapeBtn turns the mask on the GL view on or off.
		a.findViewById(R.id.shapeBtn).performClick();
		assertTrue(view.isUsingMask());
		a.findViewById(R.id.shapeBtn).performClick();
		assertFalse(view.isUsingMask());
	}

	@Test
	public void durationFormat() {
		// Milliseconds are cut down to whole seconds, so 1999 gives 00:01; 3725000 ms is 1 h 2 min
		// 5 s and gets an hours field.
		assertEquals("00:01", CameraVideoActivity.convertLongTimeToStr(1999));
		assertEquals("01:02:05", CameraVideoActivity.convertLongTimeToStr(3725000));
	}
}
