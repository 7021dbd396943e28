package com.syvolin.finishshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture view of a pager page, holding the pager's drag and tap listeners.
 */
public class MatrixImageView extends ImageView {
	private OnMovingListener moveListener;
	private OnSingleTapListener singleTapListener;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one moving listener is kept; a later call replaces it, and null removes it.
	 */
	public void setOnMovingListener(OnMovingListener listener) {
		moveListener = listener;
	}

	/**
	 * The same holds for the tap listener: the last one set is the one held.
	 */
	public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
		this.singleTapListener = onSingleTapListener;
	}

	/** Told when a drag of the picture starts and stops, so the pager leaves the touches to it. */
	public interface OnMovingListener {
		public void startDrag();

		public void stopDrag();
	}

	public interface OnSingleTapListener {
		public void onSingleTap();
	}
}
