/*
 * Opens PicturesPreviewActivity with the extras FinishDealActivity sends: a Bundle under
 * "All_Select" whose "AllSelected" list holds file paths or URLs and whose "From" string is null
 * or "showBaidu". The tests cover the page counter, a local page after an unreachable network
 * page, playing and stopping a video, and the download button. The download test runs a local JDK
 * HttpServer that echoes each request path as the body and answers 404 for paths under /missing.
 */
package com.syvolin.finishshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dongman.camera.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.PicturesPreviewActivity;
import com.syvolin.finishshare.view.ShowPicturePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PicturesPreviewActivityTest {

	/**
	 * Makes each named file empty in SavePath with one shared time and opens them in the order
	 * given, with no From.
	 */
	private PicturesPreviewActivity open(String... names) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			paths.add(FinishDealActivityTest.make(name, 1000000000L).getAbsolutePath());
		}
		return open(paths, null);
	}

	private PicturesPreviewActivity open(ArrayList<String> paths, String from) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("AllSelected", paths);
		bundle.putString("From", from);
		Intent intent = new Intent().putExtra("All_Select", bundle);
		PicturesPreviewActivity activity = Robolectric.buildActivity(PicturesPreviewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void counterFollowsThePages() throws Exception {
		PicturesPreviewActivity activity = open("p1.jpg", "p2.jpg", "p3.jpg");
		TextView counter = (TextView) activity.findViewById(R.id.tv_num_of_images);
		// The counter reads page index plus one over the total: index 2 of three shows 3/3.
		assertEquals("1/3", counter.getText().toString());
		((ShowPicturePager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", counter.getText().toString());
	}

	@Test
	public void localPageAfterANetworkPageLoads() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		// Nothing is started on port 1 here, so this page cannot load; the check is that the local
		// page after it still gets its picture.
		paths.add("http://127.0.0.1:1/net.jpg");
		paths.add(FinishDealActivityTest.make("p1.jpg", 1000000000L).getAbsolutePath());
		View page = open(paths, null).findViewById(R.id.viewpager).findViewWithTag(paths.get(1));
		ImageView image = (ImageView) page.findViewById(R.id.image);
		// Waits until the placeholder ic_stub is replaced, then requires that it was not replaced
		// by ic_error.
		TestSupport.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_stub);
		assertNotEquals(R.drawable.ic_error, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void videoPagePlaysAndStops() throws Exception {
		PicturesPreviewActivity activity = open("clip.mp4");
		View video = activity.findViewById(R.id.video_layout);
		View frame = activity.findViewById(R.id.img_view_background);
		View play = activity.findViewById(R.id.button_play);
		// The first click shows the video view with the first path and hides the frame, and the
		// second swaps them back; idleFor lets 100 ms of delayed work run.
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.INVISIBLE, frame.getVisibility());
		assertEquals(activity.bmpStr.get(0), shadowOf((android.widget.VideoView) video).getVideoPath());
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.INVISIBLE, video.getVisibility());
		assertEquals(View.VISIBLE, frame.getVisibility());
	}

	@Test
	public void downloadButtonSavesTheCurrentPage() throws Exception {
		// Port 0 lets the system pick a free port; the body is the path, so the saved file's bytes
		// tell which page was downloaded.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			File dir = new File(AllConstanceData.SavePath);
			FinishDealActivityTest.clearWorks();
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(base + "/one.jpg");
			urls.add(base + "/two.jpg");
			PicturesPreviewActivity activity = open(urls, "showBaidu");
			((ShowPicturePager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			shadowOf(Looper.getMainLooper()).idle();
			activity.findViewById(R.id.photo_bt_del).performClick();
			TestSupport.waitFor(() -> ShadowToast.showedToast("保存成功！"));
			assertEquals(1, dir.listFiles().length);
			assertArrayEquals("/two.jpg".getBytes("UTF-8"), Files.readAllBytes(dir.listFiles()[0].toPath()));

			urls.set(0, base + "/missing.jpg");
			// A fresh activity starts on page 0, now /missing.jpg, whose 404 must give the failure
			// toast and add no file.
			open(urls, "showBaidu").findViewById(R.id.photo_bt_del).performClick();
			TestSupport.waitFor(() -> ShadowToast.showedToast("保存失败！"));
			assertEquals(1, dir.listFiles().length);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
