package com.syvolin.finishshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvolin.finishshare.ui.PicturesPreviewActivity;
import com.syvolin.finishshare.view.ShowPicturePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PicturesPreviewActivityTest {

	private PicturesPreviewActivity open(String... names) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			paths.add(FinishDealActivityTest.make(name, 1000000000L).getAbsolutePath());
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("AllSelected", paths);
		Intent intent = new Intent().putExtra("All_Select", bundle);
		PicturesPreviewActivity activity = Robolectric.buildActivity(PicturesPreviewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void counterFollowsThePages() throws Exception {
		PicturesPreviewActivity activity = open("p1.jpg", "p2.jpg", "p3.jpg");
		TextView counter = (TextView) activity.findViewById(R.id.tv_num_of_images);
		assertEquals("1/3", counter.getText().toString());
		((ShowPicturePager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", counter.getText().toString());
	}

	@Test
	public void videoPagePlaysAndStops() throws Exception {
		PicturesPreviewActivity activity = open("clip.mp4");
		View video = activity.findViewById(R.id.video_layout);
		View frame = activity.findViewById(R.id.img_view_background);
		View play = activity.findViewById(R.id.button_play);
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
}
