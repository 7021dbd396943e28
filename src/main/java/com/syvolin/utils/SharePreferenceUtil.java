/*
 * Stores two paths, one key each, in one private preferences file; getters return null until the
 * matching setter has run.
 */
package com.syvolin.utils;

import android.content.Context;

/** Keeps the path of the last photo and of the last video cover. */
public class SharePreferenceUtil {
	private static final String NAME = "camera";
	private static final String PHOTO_PATH = "current_camera_photo_path";
	private static final String VIDEO_PATH = "current_camera_video_path";

	public static void setDefaultCurrentCameraPhotoPath(Context context, String path) {
		// commit writes to disk before returning, so the path is kept even if the process dies
		// right after; the video setter does the same.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(PHOTO_PATH, path).commit();
	}

	public static String getDefaultCurrentCameraPhotoPath(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PHOTO_PATH, null);
	}

	public static void setDefaultCurrentCameraVideoPath(Context context, String path) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(VIDEO_PATH, path).commit();
	}

	public static String getDefaultCurrentCameraVideoPath(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(VIDEO_PATH, null);
	}
}
