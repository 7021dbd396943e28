package com.syvolin.finishshare.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	public static final String PREFIX_VIDEO = "VID_";

	private static int sCount = 0;

	/** prefix + time + a counter, so that two calls in the same millisecond differ. */
	public static synchronized String generateFileName(String prefix, String extension) {
		// Gives names like VID_yyyyMMdd_HHmmss_SSS_3.mp4.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		// The counter is shared by all callers and starts again at 1 on every launch.
		return prefix + time + "_" + (++sCount) + "." + extension;
	}
}
