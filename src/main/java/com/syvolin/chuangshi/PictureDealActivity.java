/*
 * Lets the user pick a gallery picture, preview it under each filter and save the result as a JPEG
 * in the works folder. mSourceBitmap keeps the picked picture unchanged, mCurrentBitmap holds what
 * is shown and saved, and index remembers the last filter tapped. Saving with a filter above index
 * 1 first requires login and VIP.
 */
package com.syvolin.chuangshi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * 图片处理：选一张图片，加滤镜，保存到作品文件夹
 */
public class PictureDealActivity extends BaseActivity {

	private final int REQUEST_PICK_PICTURE = 1;

	private ImageView mPictureImageView;
	private Bitmap mSourceBitmap;
	private Bitmap mCurrentBitmap;
	/**
	 * Last filter tapped; reset to 0 for each new picture and read on save to decide whether the
	 * VIP check applies.
	 */
	private int index;

	private View.OnClickListener mFilterSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			index = Integer.parseInt((String) v.getTag());
			if (mSourceBitmap != null) {
				// Filtering mSourceBitmap every time means a new filter replaces the previous
				// effect instead of stacking on it. A tap before any picture is loaded only
				// records index.
				mCurrentBitmap = CGENativeLibrary.filterImage_MultipleEffects(mSourceBitmap, effectConfigs[index], 1.0f);
				mPictureImageView.setImageBitmap(mCurrentBitmap);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_deal);
		mPictureImageView = (ImageView) findViewById(R.id.deal_picture_imageview);

		findViewById(R.id.choose_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK_PICTURE);
			}
		});
		findViewById(R.id.save_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentBitmap == null) {
					Toast.makeText(PictureDealActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				//高级滤镜要VIP权限
				if (!(index > 1) || (index > 1 && adjustUserRules())) {
					// The target is the shared save folder plus a generated name that is unique
					// per call and ends in .jpg.
					String imgPath = AllConstanceData.SavePath + File.separator
							+ FileUtils.generateFileName(FileUtils.PREFIX_VIDEO, "jpg");
					saveCurrentBitmap(mCurrentBitmap, imgPath);
					Toast.makeText(PictureDealActivity.this, "图片处理保存成功!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		addFilterButtons((LinearLayout) findViewById(R.id.menuLinearLayout), mFilterSwitchListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			try {
				mSourceBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (mSourceBitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new picture starts unfiltered, so both the preview and a save show the original
			// until a filter is tapped.
			index = 0;
			mCurrentBitmap = mSourceBitmap;
			mPictureImageView.setImageBitmap(mCurrentBitmap);
		}
	}
}
