package com.syvolin.finishshare.util;

import android.content.Context;

import java.io.File;

public class FileOperateUtil {
	/** Deletes the file and tells the media scanner. */
	public static void deleteSourceFile(String path, Context context) {
		new File(path).delete();
		// The scan lets the media store drop the entry, so galleries stop listing the file.
		ImageUtils.fileScan(context, path);
	}
}
