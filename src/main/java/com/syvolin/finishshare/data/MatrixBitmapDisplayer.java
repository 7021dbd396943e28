package com.syvolin.finishshare.data;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Puts the loaded picture into the view as it is, leaving scaling to the view (MatrixImageView).
 */
public class MatrixBitmapDisplayer implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// No fading, rounding or scaling. loadedFrom is ignored, so cache and disk loads look the
		// same.
		imageAware.setImageBitmap(bitmap);
	}
}
