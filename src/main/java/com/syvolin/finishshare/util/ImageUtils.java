package com.syvolin.finishshare.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImageUtils {
	/** Asks the media scanner to read the file or folder again. */
	public static void fileScan(Context context, String filePath) {
		// Works for a path that no longer exists too, which is how deletions are reported.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
	}
}
