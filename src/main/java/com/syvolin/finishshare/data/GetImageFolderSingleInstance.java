/*
 * Process-wide cache of every image the media store lists. flashInit queries the store newest
 * first and fills a flat file list plus one ImageFolder per parent directory, with that folder's
 * count and first file. The instance is created once, and callers receive the live lists, which
 * flashInit clears and refills in place.
 */
package com.syvolin.finishshare.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared cache of the pictures the media store knows, as a file list and grouped by folder.
 */
public class GetImageFolderSingleInstance {
	private static GetImageFolderSingleInstance mInstance;
	private Context mContext;
	private List<File> mImgListFile = new ArrayList<File>();
	private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();

	private GetImageFolderSingleInstance(Context context) {
		// Keeps the application context so the long-lived instance does not hold the activity that
		// created it.
		mContext = context.getApplicationContext();
		flashInit();
	}

	public static synchronized GetImageFolderSingleInstance Instance(Context context) {
		if (mInstance == null) {
			mInstance = new GetImageFolderSingleInstance(context);
		}
		return mInstance;
	}

	public List<File> getImgListFile() {
		return mImgListFile;
	}

	public List<ImageFolder> getImageFolderArrayList() {
		return mImageFolders;
	}

	/** Reads the pictures from the media store again. */
	public void flashInit() {
		mImgListFile.clear();
		mImageFolders.clear();
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		HashMap<String, ImageFolder> folders = new HashMap<String, ImageFolder>();
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			mImgListFile.add(file);
			String dir = file.getParent();
			// The map finds a folder by parent path, and the list keeps first-seen order. E.g.
			// /a/1.jpg, /b/2.jpg, /a/3.jpg gives folder a with count 2, then folder b with count
			// 1.
			ImageFolder folder = folders.get(dir);
			if (folder == null) {
				folder = new ImageFolder();
				folder.dir = dir;
				folder.firstImagePath = file.getAbsolutePath();
				folders.put(dir, folder);
				mImageFolders.add(folder);
			}
			folder.count++;
		}
		cursor.close();
	}
}
