/*
 * Shows a swipeable pager of image or video paths passed in through the launching intent, and
 * keeps a "current/total" label in step with the page on screen. For one caller, the extra button
 * instead downloads the current image into the save folder on a worker thread, and reports
 * progress through saveHandler. For video pages, the pager calls initPlayView to hand over its
 * video, first-frame and play-button views. onClickPlay then toggles playback through mHandler, so
 * initPlayView must run before any play click. The shared state is count (the current page),
 * bmpStr and the video fields set by initPlayView.
 */
package com.syvolin.finishshare.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.finishshare.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.data.GetImageFolderSingleInstance;
import com.syvolin.finishshare.util.ImageUtils;
import com.syvolin.finishshare.util.MyTimeUtils;
import com.syvolin.finishshare.view.MyVideoView;
import com.syvolin.finishshare.view.ShowPicturePager;
import com.syvolin.finishshare.view.WaitingProgressDialog;
import com.welvevia.utils.ImageUtil;
import com.welvevia.utils.MyCatchException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the pager's play listener, so the pager's video pages drive the playback
 * methods below.
 */
public class PicturesPreviewActivity extends MyCatchException
		implements ShowPicturePager.OnPlayVideoListener{
	private RelativeLayout mBackGroundLayout;
	TextView tvImageNum;
	Button btnConfirm,mDeleteButton;
	private ShowPicturePager pager;
	private ShowPicturePager.ViewPagerAdapter adapter;
	private MyVideoView mMyVideoView;
	private String mVideoPath;
	private ImageView mImgFirstFrame = null;
	private ImageButton imgButton; 
	private boolean m_bIsPreviewing = false;
	/**
	 * Starts as an empty list, so the adapter and label have a list when the intent carries no
	 * bundle. It is replaced by the bundle's list when one is present.
	 */
	public List<String> bmpStr = new ArrayList<String>();
	private Dialog waitingProgresDialog;
	/**
	 * Index of the page on screen. onPageSelected writes it, and the label and saveBitmap read it.
	 */
	private int count;
	/**
	 * Message codes for saveHandler.
	 */
	private int Begin=0;
	private int Success=1;
	private int Error=2;

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes this activity the handler for uncaught exceptions in every thread, including the
		// save thread.
		Thread.setDefaultUncaughtExceptionHandler(this);
		setContentView(R.layout.activity_pictures_preview);
		initView();
	}
	
	/**
	 * Built as a field of the activity, so its messages are handled on the UI thread, where the
	 * worker thread cannot touch the dialog or toasts directly.
	 */
	private Handler saveHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == Begin) {
				// Each Begin creates and stores a new dialog showing a fixed message.
				waitingProgresDialog = WaitingProgressDialog
						.createWaitingProgressDialog(PicturesPreviewActivity.this,
								"\u6b63\u5728\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u7b49!");
				waitingProgresDialog.show();

			}else if (what == Success) {
				// Assumes a Begin message already created the dialog. A Success or Error arriving
				// first dereferences null.
				waitingProgresDialog.dismiss();
				Toast.makeText(PicturesPreviewActivity.this, "\u4fdd\u5b58\u6210\u529f\uff01",
						Toast.LENGTH_SHORT).show();
			} else if (what == Error) {
				waitingProgresDialog.dismiss();
				Toast.makeText(PicturesPreviewActivity.this, "\u4fdd\u5b58\u5931\u8d25\uff01",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}

	};

	private void initView() {
		mBackGroundLayout = (RelativeLayout)findViewById(R.id.pictures_layout);
		tvImageNum = (TextView) findViewById(R.id.tv_num_of_images);
		btnConfirm = (Button)findViewById(R.id.btn_to_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		mDeleteButton = (Button)findViewById(R.id.photo_bt_del);
	
		Intent intent = getIntent();
		if (intent != null) {
			// Reads the bundle key "All_Select", holding the path list "AllSelected" and the
			// caller tag "From".
			Bundle bundle = intent.getBundleExtra("All_Select");
			if (bundle != null) {
				bmpStr = bundle.getStringArrayList("AllSelected");
				if (bmpStr!=null) {
					String from = bundle.getString("From");
					// Only a matching From value (case-insensitive) relabels the button, shows it
					// and wires it to saveBitmap; otherwise it keeps its layout state.
					if("showBaidu".equalsIgnoreCase(from)){
						mDeleteButton.setText("\u4e0b\u8f7d\u6b64\u56fe");
						mDeleteButton.setVisibility(View.VISIBLE);
						mDeleteButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								saveBitmap();
							}
						});
					}
				}
			}
		} 

		pager = (ShowPicturePager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// The adapter is an inner class of the pager, so it must be created through a pager
		// instance.
		adapter = pager.new ViewPagerAdapter(this,bmpStr);
		pager.setOnPlayVideoListener(this);
		pager.setAdapter(adapter);
		count = 0;
		// Shows the first label right away, e.g. with three paths, "1/3".
		mHandler.sendEmptyMessage(1);
		
	}

	private void saveBitmap() {
		// The download runs off the UI thread. count is read when the thread runs, so it saves
		// whichever page is current at that moment.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// In saveHandler, Begin shows the dialog, Success and Error dismiss it.
				saveHandler.sendEmptyMessage(Begin);
				String fileName = getSaveFileName(bmpStr.get(count));
				boolean tag = ImageUtil.downloadImgByUrl(bmpStr.get(count), 
						new File(AllConstanceData.SavePath+File.separator+fileName));
				if (tag) {
					saveHandler.sendEmptyMessage(Success);
					// The name is built once from the current time, so the scan reaches the file
					// that was downloaded.
					ImageUtils.fileScan(PicturesPreviewActivity.this, AllConstanceData.SavePath+File.separator+fileName);
					GetImageFolderSingleInstance.Instance(PicturesPreviewActivity.this).flashInit();
				} else {
					saveHandler.sendEmptyMessage(Error);
				}
			}
		}).start();

	}
	
	/**
	 * Keeps everything from the last '.' onward as the extension, e.g. "x/photo.jpg" gives APP_TAG
	 * + date string + ".jpg". A path with no '.' makes lastIndexOf return -1, so substring throws.
	 */
	public String getSaveFileName(String filePath){
		String fileNameString = filePath.substring(filePath.lastIndexOf("."));
		return AllConstanceData.APP_TAG + MyTimeUtils.getNowDateString()+fileNameString;
	}

	private boolean adjustUserRules(){
		return true;
	}
	
	/**
	 * Codes: 1 refreshes the label, 2 sizes the video view, 3 toggles playback and 4 slides the
	 * play button in or out.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				int size = bmpStr.size();
				// An empty list disables the confirm button and blanks the label instead of
				// showing "1/0".
				if (size == 0) {
					btnConfirm.setEnabled(false);
					tvImageNum.setText("");
				} else {
					tvImageNum.setText((count + 1) + "/" + size);
				}
			}else if (msg.what == 2) {
				initVideoWidthHeight();
			}else if (msg.what == 3) {
				// Only an empty path string triggers the toast; a null path goes on to playback.
				if((mVideoPath != null) && mVideoPath.isEmpty()) 
				{
					Toast.makeText(PicturesPreviewActivity.this, "\u8bf7\u5148\u9009\u62e9\u6587\u4ef6", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!m_bIsPreviewing) {			
					startPlay();
				} else {
					stopPreviewClicked();
				}
			}else if (msg.what == 4) {
				// Slides the button out when visible and in when invisible; a GONE button is left
				// as it is.
				if (imgButton.getVisibility() == View.VISIBLE) {
					Animation anim1 = AnimationUtils.loadAnimation(PicturesPreviewActivity.this,R.anim.splash_slide_out);
					imgButton.startAnimation(anim1);
					imgButton.setVisibility(View.INVISIBLE);
				}else if (imgButton.getVisibility() == View.INVISIBLE) {
					imgButton.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(PicturesPreviewActivity.this,R.anim.splash_slide_in);
					imgButton.startAnimation(anim1);
				}
			}
		};
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			count = position;
			mHandler.sendEmptyMessage(1);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any scroll state change stops a playing video, so starting a swipe halts playback.
			// Only the flag and icon are reset, not the first-frame view.
			if ((mMyVideoView != null) && mMyVideoView.isPlaying()) {
				mMyVideoView.stopPlayback();
	            m_bIsPreviewing = false;
	            imgButton.setBackgroundResource(R.drawable.video_player_bg);
			}	
		}
	};
	
	@Override
	public void onClickPlay() {
		// Reinstalls the same prepared and completion listeners as initPlayView, plus a touch
		// listener.
		mMyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {					
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMyVideoView.start();
			}
		});
		
		mMyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPreviewClicked();	
			}
		});
		
		mMyVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Tapping the video schedules code 4 to toggle the play button. Returning false
				// lets the touch reach the view as well.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {	
					mHandler.sendEmptyMessageDelayed(4, 10);				
				}
				return false;
			}
		});
		mHandler.sendEmptyMessageDelayed(3, 50);
	}

    /**
     * Undoes startPlay: the first-frame image comes back and the video view is hidden.
     */
    void stopPreviewClicked(){
        m_bIsPreviewing= false;
        mMyVideoView.stopPlayback();
        imgButton.setVisibility(View.VISIBLE);
        imgButton.setBackgroundResource(R.drawable.video_player_bg);
    	mImgFirstFrame.setVisibility(View.VISIBLE);
    	mMyVideoView.setVisibility(View.INVISIBLE);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void startPlay() {
		m_bIsPreviewing = true;
        imgButton.setBackgroundResource(R.drawable.video_pause_bg);
		mMyVideoView.setVisibility(View.VISIBLE);
		mImgFirstFrame.setVisibility(View.INVISIBLE);
		try {
			// Setting the path starts preparation; the onPrepared listener then calls start.
			// Failures here are swallowed.
			mMyVideoView.setVideoPath(mVideoPath);
		}catch (Exception ex) {
		}
		// Hides the play button two seconds after playback begins.
		mHandler.sendEmptyMessageDelayed(4, 2000);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Stops playback after the superclass teardown, so a playing video does not outlive the
		// activity.
		if ((mMyVideoView != null) && mMyVideoView.isPlaying()) {
			mMyVideoView.stopPlayback();
		}
	}
	
	/**
	 * Fits the video into the first-frame view's box, keeping the aspect ratio. For example, a
	 * 1920x1080 frame in a 1080x1920 view gives a ratio of 1.777, so width 1080 and height
	 * (int)(1080/1.777) = 607. A 720x1280 frame in a 1080x600 view gives 0.5625, so width
	 * (int)(600*0.5625) = 337 and height 600.
	 */
	@SuppressLint("NewApi")
	public void initVideoWidthHeight(){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			if (!mVideoPath.isEmpty()) {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				// This overload sends the custom User-Agent header along with the request for a
				// network source.
				mmr.setDataSource(mVideoPath, headers);
			}
			
			// A null frame throws at getWidth, and the catch below only logs it.
			Bitmap bitmap = mmr.getFrameAtTime();
			int m_nSrcVideoWidth = bitmap.getWidth();
			int m_nSrcVideoHeight = bitmap.getHeight();
            mImgFirstFrame.setImageBitmap(bitmap);
            mImgFirstFrame.invalidate();
			// getWidth and getHeight return 0 before layout, so the result depends on the view
			// already being measured.
			int nSurfaceW = mImgFirstFrame.getWidth();
            int nSurfaceH = mImgFirstFrame.getHeight();
           
            //固定大小时可以使用这种方法调整宽高
            double fVideo = m_nSrcVideoWidth / (double)m_nSrcVideoHeight;
            int m_nSurfaceWidth,m_nSurfaceHeight;
            if (fVideo > 1) {
				m_nSurfaceWidth = nSurfaceW;
				m_nSurfaceHeight = (int)(nSurfaceW/fVideo);
			}else {
				m_nSurfaceWidth = (int)(nSurfaceH * fVideo);
				m_nSurfaceHeight = nSurfaceH;
			}
            
            mMyVideoView.setVideoScale(m_nSurfaceWidth, m_nSurfaceHeight);
		}catch (Exception ex) {
			Log.e("SDLMain", "MediaMetadataRetriever exception "+ ex);
		}
		finally {
			// Releases the retriever in every case, including after an exception.
			try { mmr.release(); } catch (java.io.IOException e) { }
		}	
	}
	
	@Override
	public void initPlayView(MyVideoView myVideoView, String path, ImageView imgView, ImageButton imgBtn) {
		// Stores the views of the video page for later use by onClickPlay, startPlay and
		// stopPreviewClicked.
		mMyVideoView = myVideoView;
		mVideoPath = path;
		mImgFirstFrame = imgView;
		imgButton = imgBtn;
		mMyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {					
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMyVideoView.start();
			}
		});
		
		mMyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPreviewClicked();	
			}
		});
		// Sizes the video 30 ms later via code 2, through the handler rather than inline.
		mHandler.sendEmptyMessageDelayed(2, 30);
	}

	
}
