package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for android-gpuimage-plus's ImageUtil: writes a picture as JPEG. */
public class ImageUtil {
	private static final String LOG_TAG = "libCGE_java";

	public static String saveBitmap(Bitmap bmp, String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error: " + e.getMessage());
			return null;
		}
		return filename;
	}
}
