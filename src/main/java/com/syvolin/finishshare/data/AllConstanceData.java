/*
 * Holds the external storage root, the save and temporary video folder paths built from it when
 * the class loads, and a log tag.
 */
package com.syvolin.finishshare.data;

import android.os.Environment;

public class AllConstanceData {
	public static String RootPath = "" + Environment.getExternalStorageDirectory();
	public static String SavePath = RootPath + "/动漫相机";
	public static String VideoPath = RootPath + "/TempVideoThumbnail";
	
	public static String APP_TAG = "动漫相机";
}
