/*
 * Lets the user pick a video, play it, choose a filter and render a filtered copy into the works
 * folder. The pick is turned into a file path for the native renderer. The render runs on a
 * background thread, and its success flag returns through mHandler on the main thread, which shows
 * the outcome. Tapping a filter only records index; nothing is previewed.
 */
package com.syvolin.chuangshi;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.util.FileUtils;

import java.io.File;

import org.wysaid.nativePort.CGEFFmpegNativeLibrary;

/**
 * 视频处理：选一段视频，加滤镜，生成到作品文件夹
 */
public class VideoDealActivity extends BaseActivity {

	private final int REQUEST_PICK_VIDEO = 1;
	/**
	 * Message code for a finished render; msg.obj carries its Boolean result.
	 */
	private final int DEAL_VIDEO_FINISH = 2;

	private VideoView mVideoView;
	private String mVideoPath;
	private int index;

	/**
	 * Created on the main thread, so handleMessage runs there and may show toasts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DEAL_VIDEO_FINISH) {
				if ((Boolean) msg.obj) {
					Toast.makeText(VideoDealActivity.this, "视频处理保存成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VideoDealActivity.this, "视频处理失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private View.OnClickListener mFilterSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			index = Integer.parseInt((String) v.getTag());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_deal);
		mVideoView = (VideoView) findViewById(R.id.deal_video_view);

		findViewById(R.id.choose_video).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, REQUEST_PICK_VIDEO);
			}
		});
		findViewById(R.id.save_video).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVideoPath == null) {
					Toast.makeText(VideoDealActivity.this, "请先选择视频", Toast.LENGTH_SHORT).show();
					return;
				}
				//高级滤镜要VIP权限
				if (!(index > 1) || (index > 1 && adjustUserRules())) {
					Toast.makeText(VideoDealActivity.this, "视频处理中...", Toast.LENGTH_SHORT).show();
					// Values are captured now, so a later pick or filter tap does not change a
					// render already started.
					final String inputPath = mVideoPath;
					final String config = effectConfigs[index];
					final String outputPath = AllConstanceData.SavePath + File.separator
							+ FileUtils.generateFileName(FileUtils.PREFIX_VIDEO, "mp4");
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Blocking native render kept off the main thread; its boolean result
							// is what the toast reports.
							boolean ok = CGEFFmpegNativeLibrary.generateVideoWithFilter(outputPath, inputPath, config, 1.0f);
							// obtainMessage autoboxes ok into the Boolean that handleMessage casts
							// back.
							mHandler.sendMessage(mHandler.obtainMessage(DEAL_VIDEO_FINISH, ok));
						}
					}).start();
				}
			}
		});

		addFilterButtons((LinearLayout) findViewById(R.id.menuLinearLayout), mFilterSwitchListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null) {
			mVideoPath = getPathFromUri(data.getData());
			if (mVideoPath == null) {
				Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mVideoView.setVideoPath(mVideoPath);
			mVideoView.start();
		}
	}

	private String getPathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
