/*
 * Base for screens that show files in a grid. onCreate calls initView and then InitData, so
 * subclasses build their views before loading data. It also lists a folder, sorts files newest
 * first and shares selected files as images through the system chooser.
 */
package com.syvolin.finishshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.syvolin.finishshare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A screen with a grid of files: initView builds the screen, then InitData fills mGridViewDataList.
 */
public abstract class AbstractGridViewActivity extends Activity {
	protected GridView mGridView;
	protected BaseAdapter mAdapter;
	protected List<File> mGridViewDataList = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		InitData();
	}

	protected abstract void initView();

	protected abstract void InitData();

	public List<File> getArrayListFromDirPath(String dirPath) {
		// listFiles returns null when the path is not a readable directory, and an empty list is
		// returned then.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return new ArrayList<File>();
		}
		// Arrays.asList is fixed-size, so callers may sort it or set items but cannot add or
		// remove.
		return Arrays.asList(files);
	}

	/** Newest first. */
	protected void collectionsSort(List<File> list) {
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// The arguments are swapped so later modification times come first, and
				// Long.compareTo avoids the overflow of subtracting.
				return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
			}
		});
	}

	/**
	 * 分享图片到第三方
	 */
	public void sharePicsToThirdPart(List<File> mSelectedImage) {
		Intent shareIntent = new Intent();
		// Two or more files go as SEND_MULTIPLE with a Uri list; otherwise SEND uses element 0, so
		// the list must not be empty.
		if (mSelectedImage.size() > 1) {
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			for (int i = 0; i < mSelectedImage.size(); i++) {
				imageUris.add(Uri.fromFile(mSelectedImage.get(i)));
			}
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		} else {
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mSelectedImage.get(0)));
		}
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_pics)));
	}
}
