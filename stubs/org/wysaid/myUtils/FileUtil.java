package org.wysaid.myUtils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for android-gpuimage-plus's FileUtil: its folder on external storage and text files. */
public class FileUtil {
	private static final String LOG_TAG = "libCGE_java";

	/** The library's folder, made if missing. */
	public static String getPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "libCGE");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void saveTextContent(String text, String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			out.write(text.getBytes());
			out.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error: " + e.getMessage());
		}
	}
}
