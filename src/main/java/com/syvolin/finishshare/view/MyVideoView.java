package com.syvolin.finishshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the view the size the video is to be shown at. */
	public void setVideoScale(int width, int height) {
		// getLayoutParams() is null until the view has a parent, so call this only after the view
		// is inflated or added.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
