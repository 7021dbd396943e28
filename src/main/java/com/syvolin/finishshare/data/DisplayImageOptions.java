/*
 * Wraps Universal Image Loader's display options. Callers build them through this Builder, which
 * forwards each setting to the library's builder. The built library options sit in a
 * package-visible field for ImageLoader to use, and fromNet tells ImageLoader whether a path is a
 * URL or a local file.
 */
package com.syvolin.finishshare.data;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Universal Image Loader's display options, with whether the pictures come from the net.
 */
public class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;
	/**
	 * The Builder never sets this, so it stays false, and paths are treated as local files, unless
	 * a caller sets it on the built object.
	 */
	public boolean fromNet = false;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		private com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder showImageOnLoading(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			builder.cacheOnDisk(cacheOnDisk);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
