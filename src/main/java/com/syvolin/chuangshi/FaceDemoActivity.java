/*
 * Lets the user pick a gallery picture, runs Android's FaceDetector on it and shows the picture
 * with the number of faces found. The pick goes out through startActivityForResult and comes back
 * in onActivityResult, which decodes the bitmap, evens its width and then scans it.
 */
package com.syvolin.chuangshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dongman.camera.R;

import java.io.FileNotFoundException;

/**
 * 人脸检测：选一张图片，显示找到的人脸数
 */
public class FaceDemoActivity extends Activity {

	private final int REQUEST_PICK_PICTURE = 1;
	/**
	 * Upper bound on reported faces; it sizes both the result array and the detector, so the count
	 * shown never exceeds it.
	 */
	private final int MAX_FACES = 10;

	private ImageView mFaceImageView;
	private TextView mFaceCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_demo);
		mFaceImageView = (ImageView) findViewById(R.id.face_imageview);
		mFaceCountText = (TextView) findViewById(R.id.face_count_text);
		findViewById(R.id.choose_face_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK_PICTURE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			//FaceDetector只认RGB_565，宽度要是偶数
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = null;
			try {
				// If the URI can't be opened, bitmap stays null, and decodeStream also yields null
				// for data it can't decode; either way the check below ends the method.
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (bitmap.getWidth() % 2 != 0) {
				// Drops the last pixel column to make the width even, e.g. 641x480 becomes
				// 640x480.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
			}
			FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
			// The detector is built for these exact dimensions, so it has to be created after the
			// width adjustment.
			FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
			// findFaces fills faces from index 0 and returns how many it found, from 0 to
			// MAX_FACES; only the count is used.
			int count = detector.findFaces(bitmap, faces);
			mFaceImageView.setImageBitmap(bitmap);
			mFaceCountText.setText("检测到" + count + "张人脸");
		}
	}
}
