/*
 * Runs a filtered camera screen with a GL preview: the user picks a filter and its strength,
 * shoots, and the filtered bitmap is saved to disk and shown as the latest photo. Other controls
 * switch cameras, cycle flash modes, tap to focus and choose a picture size from a popup. The
 * supported size lists are fetched through mHandler one second after creation and again after each
 * camera switch, so the size popup only works once that message has run. Camera callbacks hand
 * results back to the UI thread through mHandler or showText.
 */
package com.syvolin.chuangshi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.syvolin.finishshare.util.FileUtils;
import com.syvolin.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;

public class TakePhotoActivity extends BaseActivity{
	
	public static final String LOG_TAG = "wysaid";
	
	/**
	 * Static handle to the live activity; it is set at the end of onCreate and cleared in
	 * onDestroy.
	 */
	public static TakePhotoActivity mCurrentInstance = null;
    private LinearLayout mTakePicBtn;
    private ImageView mThunbnailView;
    private RelativeLayout mFilterLayout;
    private ImageView mHavePicImageView;
    private RelativeLayout mHaveButton;
    private RelativeLayout mTopTitleLayout;
    private LinearLayout mFilterButton;
    private  Button switchBtn;
    private Button flashBtn;
    private Button backButton;
    private ImageView mSizeSizeImageView;
	/**
	 * Filter config passed to the preview and to takePicture; it starts empty and changes only
	 * when a filter button is clicked.
	 */
	private String mCurrentConfig = "";
	
	private final double SCREEN_SIZE_3_4 = 3.0/4.0;
	private final double SCREEN_SIZE_1_1 = 1.0;
	/**
	 * Index of the selected filter button; the shutter handler also uses it to decide whether a
	 * permission check is needed.
	 */
	private int index;
	private SeekBar seekBar;
	/**
	 * Filter strength in the range 0 to 1, taken from the seek bar and passed with each shot.
	 */
	private float intensity = 1.0f;
	
	private final int HAVE_DEAL_PICTURE_SUCCESS = 1;
	private final int GET_CAMERA_SURPPORT_SIZE = 2;
	
	private ArrayList<String> pictureSizeStringList;
	private List<Camera.Size> pictureSizeList;
	private List<Camera.Size> previewSizeList;
	private PopupWindow settingPopupWindow;
	/**
	 * Created on the main thread, so it applies camera results there.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

            if (msg.what==HAVE_DEAL_PICTURE_SUCCESS) {
                mHavePicImageView.setImageBitmap((Bitmap) msg.obj);
                showText("拍照处理保存成功!");
            }else if(msg.what==GET_CAMERA_SURPPORT_SIZE) {
            	// The three lists are read together because lvLis uses one list position in both
            	// the string list and the picture size list.
            	pictureSizeStringList = CameraInstance.getInstance().getAllSupportedSizeListString();
            	 pictureSizeList = CameraInstance.getInstance().getAllSupportedPictureSize();
            	 previewSizeList = CameraInstance.getInstance().getAllSupportedPreviewSize();
            }
		};
	};
	
	private AdapterView.OnItemClickListener lvLis = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Toast.makeText(TakePhotoActivity.this, "选择了"+pictureSizeStringList.get(position), Toast.LENGTH_SHORT).show();
			// Takes the picture size at the tapped position and lets the camera pick a matching
			// preview size before both are applied.
			Camera.Size previewSize = CameraInstance.getInstance().calculatePerfectSizeForPreview(pictureSizeList.get(position), previewSizeList);
			mCameraView.switchCameraSizeSize(pictureSizeList.get(position),previewSize);
			
			if (settingPopupWindow!=null) {
				settingPopupWindow.dismiss();
				settingPopupWindow = null;
			}
		}
	};
	
	private View.OnClickListener mFilterSwitchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each filter button carries its index as a string tag; for example, tag "3" selects
			// effectConfigs[3].
			Button btn = (Button) v;
			String str = (String) btn.getTag();
			index = Integer.parseInt(str);
			mCameraView.setFilterWithConfig(effectConfigs[index]);
			mCurrentConfig = effectConfigs[index];
			// Resetting the bar to 100 restores full strength through the seek bar listener, which
			// sets intensity to 1.0 when the bar was elsewhere.
			seekBar.setProgress(100);
		}
	};
	
	/**
	 * Replaces any existing popup with a 500 by 500 pixel list of the given sizes, shown as a
	 * drop-down under the top title bar.
	 */
	private void showSettingPopupWindow(List<String> items) {
		
		if (settingPopupWindow!=null) {
			if (settingPopupWindow.isShowing()) {
				settingPopupWindow.dismiss();
			}
			settingPopupWindow = null;
		}
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_camera_popupwindow, null);
		contentView.setBackgroundColor(Color.parseColor("#ff8181"));
		settingPopupWindow = new PopupWindow(findViewById(R.id.take_photo_relativelayout), 500, 500);
	
		settingPopupWindow.setContentView(contentView);
		
		ListView listView = (ListView) contentView.findViewById(R.id.picture_size_settings);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(lvLis);
		// The background is fully transparent; having a background drawable at all lets outside
		// touches and Back dismiss the popup.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		settingPopupWindow.setBackgroundDrawable(cd);
		// Focusable so the list receives touches and Back reaches the popup.
		settingPopupWindow.setFocusable(true);
	
		settingPopupWindow.showAsDropDown(mTopTitleLayout);
		
	}
	
	/**
	 * Posting to the camera view runs the toast on the UI thread, so this can be called from the
	 * picture callback.
	 */
	private void showText(final String s){
		mCameraView.post(new Runnable() {
			
			@Override
			public void run() {
				MsgUtil.toastMsg(TakePhotoActivity.this, s);	
			}
		});
	}
	
	private CameraGLSurfaceView mCameraView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        mTakePicBtn = (LinearLayout) findViewById(R.id.takePicBtn);
		mCameraView = (CameraGLSurfaceView)findViewById(R.id.myGLSurfaceView);
		mCameraView.presetCameraForward(true);  
		mCameraView.setZOrderOnTop(true);
		mCameraView.setZOrderMediaOverlay(true);
		mCameraView.setFilterWithConfig(mCurrentConfig);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        mTopTitleLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mFilterButton = (LinearLayout) findViewById(R.id.filterPicBtn);
		mFilterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
		mHaveButton = (RelativeLayout) findViewById(R.id.havePicBtn);
		mThunbnailView = (ImageView) findViewById(R.id.imagePreview);
		mHavePicImageView = (ImageView) findViewById(R.id.have_pic_imageview);
		mSizeSizeImageView = (ImageView) findViewById(R.id.size_size);
		backButton = (Button) findViewById(R.id.back_photo);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TakePhotoActivity.this.finish();
				
			}
		});
		mFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				 if(mFilterLayout.getVisibility()==View.GONE){
			           mFilterLayout.setVisibility(View.VISIBLE);
			        }else if(mFilterLayout.getVisibility()==View.VISIBLE){
			            mFilterLayout.setVisibility(View.GONE);
			        }
			}
		});
		mSizeSizeImageView.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// The list is null until the delayed size message has run, and is nulled again on
				// each camera switch.
				if (pictureSizeStringList != null && pictureSizeStringList.size()>0) {
					showSettingPopupWindow(pictureSizeStringList);
				}else {
					Toast.makeText(TakePhotoActivity.this, "稍等，相机没有初始化完成.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		mHaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(TakePhotoActivity.this,FinishDealActivity.class);
                startActivity(intent);
			}
		});
		mTakePicBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//拍照之前先获取用户的权限看能不能录制指定的种类，不能则提示
				if(!(index>1)||(index>1&&adjustUserRules())){
					showText("拍照处理中...");
					mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
						
						@Override
						public void takePictureOK(Bitmap bmp) {

							if (bmp != null) {
								// The save path is stored in preferences before the file is
								// written, so the next onCreate reloads this photo.
								final String imgPath = AllConstanceData.SavePath
										+ File.separator
										+ FileUtils.generateFileName(
										FileUtils.PREFIX_VIDEO, "jpg");
								SharePreferenceUtil.setDefaultCurrentCameraPhotoPath(TakePhotoActivity.this, imgPath);
								ImageUtil.saveBitmap(bmp, imgPath);
								
								// The bitmap goes through the handler so the ImageView is updated
								// on the UI thread.
								Message msg = new Message();
								msg.obj = bmp;
								msg.what = HAVE_DEAL_PICTURE_SUCCESS;
								
								mHandler.sendMessage(msg);
							}else{
								
								showText("拍照保存失败!");
							}
						}
					}, null, mCurrentConfig, intensity, true);
				}

			}
		});

		// Shows the last saved photo at start; if the file cannot be decoded, the view gets a null
		// bitmap.
		String imgPath = SharePreferenceUtil.getDefaultCurrentCameraPhotoPath(this);
		if (imgPath!= null) {
			
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			
			mHavePicImageView.setImageBitmap(bitmap);
		}
		
		LinearLayout menuLayout = (LinearLayout)findViewById(R.id.menuLinearLayout);

        addFilterButtons(menuLayout, mFilterSwitchListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// With a maximum of 100, progress 50 gives intensity 0.5.
				intensity = progress/100f;
				mCameraView.setFilterIntensity(intensity);
			}
		});
        mCurrentInstance = this;
        switchBtn = (Button) findViewById(R.id.switch_camera);
        switchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mCameraView.switchCamera();
				// The flash button is shown only for the back camera.
				if(mCameraView.isCameraBackForward()){
					flashBtn.setVisibility(View.VISIBLE);
				}else {
					flashBtn.setVisibility(View.GONE);
				}
				
				// The old camera's size lists are dropped; the delayed message refreshes them for
				// the newly opened camera.
				pictureSizeStringList = null;
				mHandler.sendEmptyMessageDelayed(GET_CAMERA_SURPPORT_SIZE,3000);
			}
		});
        flashBtn  = (Button) findViewById(R.id.flash);
        flashBtn.setOnClickListener(new View.OnClickListener() {
        	// Position in both arrays for the next click; the first click applies auto, and after
        	// torch the index wraps from 4 back to 0.
        	int flashIndex = 0;
        	String[] flashModes = {
        			Camera.Parameters.FLASH_MODE_AUTO,
        			Camera.Parameters.FLASH_MODE_ON,
        			Camera.Parameters.FLASH_MODE_OFF,
        			Camera.Parameters.FLASH_MODE_TORCH
        	};
           int[] flashPics = {
        		   R.drawable.ic_camera_top_bar_flash_auto_click,
        		   R.drawable.ic_camera_top_bar_flash_on_click,
        		   R.drawable.ic_camera_top_bar_flash_off_click,
        		   R.drawable.ic_camera_top_bar_flash_torch_click
        	   };
			
			@Override
			public void onClick(View v) {
				// The mode and icon arrays share positions, so the icon always matches the mode
				// just set.
				mCameraView.setFlashLightMode(flashModes[flashIndex]);
				flashBtn.setBackgroundResource(flashPics[flashIndex]);
				++flashIndex;
				flashIndex %= flashModes.length;
				
			}
		});
        
        mThunbnailView.setVisibility(View.INVISIBLE);
        
        if (mCameraView.isCameraBackForward()) {
			flashBtn.setVisibility(View.VISIBLE);
		}else {
			flashBtn.setVisibility(View.GONE);
		}
        mCameraView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getActionMasked()) {
				
				case MotionEvent.ACTION_DOWN: {
					
					Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
					
					// Tap coordinates are scaled to the 0 to 1 range; for example, a tap at x 540
					// on a 1080 pixel wide view gives 0.5.
					final float focusX = event.getX() / mCameraView.getWidth();
					final float focusY = event.getY() / mCameraView.getHeight();
					
					mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
						
						@Override
						public void onAutoFocus(boolean success, Camera camera) {

							if (success) {
	                            Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
							}else{
								Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
								//对焦失败后切回连续自动对焦
								mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

							}
						}
					});
				}
					break;
				default:
					break;
				}
				// Every touch is consumed, and only ACTION_DOWN starts a focus.
				return true;
			}
		});
        // First fetch of the supported sizes, delayed one second after the camera view is set up.
        mHandler.sendEmptyMessageDelayed(GET_CAMERA_SURPPORT_SIZE, 1000);
	}
	
	/**
	 * Cycles through the native custom filters, starting at 1 on the first click.
	 */
	int customFilterIndex = 0;
	
	public void customFilterClicked(View button) {
		++customFilterIndex;
		
		// Wraps the index into the native filter count, which must be nonzero for the modulo to
		// work.
		customFilterIndex %= CGENativeLibrary.cgeGetCustomFilterNum();
		
		// The native filter is created and attached inside the camera view's queued event rather
		// than on the UI thread.
		mCameraView.queueEvent(new Runnable() {
			@Override
			public void run() {
				long filter = CGENativeLibrary.cgeCreateCustomNativeFilter(customFilterIndex, 1.0f);
				mCameraView.getRecorder().setNativeFilter(filter);
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mCurrentInstance = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The camera is stopped and the view released before the GL view pauses; onResume only
		// resumes the GL view.
		CameraInstance.getInstance().stopCamera();
		Log.i(LOG_TAG, "activity onPause...");
		mCameraView.release(null);
		mCameraView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mCameraView.onResume();
	}
}
