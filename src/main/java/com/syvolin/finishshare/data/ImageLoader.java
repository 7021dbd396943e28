/*
 * Universal Image Loader kept as a single instance and initialised with the library's default
 * configuration on the first getInstance. loadImage wraps local paths in the file scheme unless
 * the options mark them as coming from the net.
 */
package com.syvolin.finishshare.data;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

/**
 * Universal Image Loader, set up on first use, taking local paths as well as URLs.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
	private static ImageLoader mInstance;

	public static synchronized ImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageLoader();
			mInstance.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return mInstance;
	}

	public void loadImage(String path, ImageView imageView, DisplayImageOptions options) {
		displayImage(options.fromNet ? path : Scheme.FILE.wrap(path), imageView, options.options);
	}
}
