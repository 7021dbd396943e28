/*
 * Shows a live camera preview through a GL surface view, records filtered video to an mp4 file and
 * grabs one frame as the cover picture for the newest recording. Click listeners and camera
 * callbacks post messages to mHandler, which does the UI updates: the running timer text, the
 * cover thumbnail and loading the supported size lists. The isRecord flag is set and cleared only
 * by mHandler and is read by the back and view buttons to block leaving while recording. The size
 * lists arrive through a delayed message, 1 s after creation and 3 s after a camera switch, and
 * the size popup only opens once they are filled.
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
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.syvolin.finishshare.util.FileUtils;
import com.syvolin.utils.L;
import com.syvolin.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGEFrameRecorder;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class CameraVideoActivity extends BaseActivity {

    public static final String LOG_TAG = "wysaid";
    /**
     * Set once when the class loads; a successful start of recording writes the new video's full
     * path into this text file.
     */
    public static String lastVideoPathFileName = FileUtil.getPath() + "/lastVideoPath.txt";
    private CameraRecordGLSurfaceView mCameraView;

    //顶部分布布局
    private RelativeLayout mTopTitleLayout;
    /**
     * Tapping this image opens the recording size popup.
     */
    private ImageView mSizeSizeImageView;

    /**
     * pictureSizeList and pictureSizeStringList are parallel by position: the popup lists the
     * strings, and lvLis uses the clicked position to index pictureSizeList. All three lists stay
     * null until a GET_CAMERA_SURPPORT_SIZE message fills them.
     */
    private List<Camera.Size> pictureSizeList;
    private ArrayList<String> pictureSizeStringList;
    /**
     * Candidate preview sizes passed to calculatePerfectSizeForPreview so the preview matches the
     * chosen recording size.
     */
    private List<Camera.Size> previewSizeList;

    /**
     * Private message code, kept apart from the public codes 0 to 4 below.
     */
    private final int GET_CAMERA_SURPPORT_SIZE = 5;

    //底部的录制button按钮
    private RelativeLayout mCameraVideoLayout;
    private RelativeLayout mRecordCameraButton;
    private TextView mRecordTextView;
    private LinearLayout mFilterCameraVideoButton;
    private RelativeLayout mHaveCameraVideoButton;
    private ImageView mHaveVideoImageView;
    private ImageView mHaveVideoPlayIconImageView;
    private Button mBackCameraVideoButton;


    //滤镜的二阶菜单
    private Button flashBtn;
    private Button switchBtn;
    private SeekBar mSeekBar;
    private String mCurrentConfig;
    /**
     * Tag value of the last filter button pressed, 0 until one is pressed; any value above 1 makes
     * RecordListener call adjustUserRules before recording.
     */
    private int index;

    /**
     * Full output path of the current recording, built from FileUtil.getPath() and shortFileName.
     */
    private String recordFilename;

    /**
     * Message codes handled by mHandler.
     */
    public static final int OPEN_FINISH_ACTIVITY = 0;
    public static final int BEGIN_RECORD = 1;
    public static final int UPDATE_RECORD = 2;
    public static final int END_RECORD = 3;
    public static final int UPDATE_VIDEO_IMAGEVIEW = 4;
    /**
     * Despite the names, both hold System.currentTimeMillis values in milliseconds.
     */
    public long current_start_time_sec = 0L;
    public long current_end_time_sec = 0L;
    /**
     * True from BEGIN_RECORD until END_RECORD; it keeps the timer loop going and blocks the back
     * and view buttons.
     */
    private boolean isRecord = false;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no activity is
     * alive.
     */
    public static CameraVideoActivity mCurrentInstance = null;

    public static CameraVideoActivity getInstance() {
        return mCurrentInstance;
    }

    /**
     * Bare file name, for example a name ending in ".mp4", reused to name the cover picture.
     */
    private String shortFileName;

    /**
     * Created on the thread that builds the activity, so each branch runs on the UI thread even
     * when the message comes from a camera callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OPEN_FINISH_ACTIVITY) {
                Toast.makeText(CameraVideoActivity.this, "录制成功，结束", Toast.LENGTH_SHORT).show();

            } else if (msg.what == UPDATE_RECORD) {
                current_end_time_sec = System.currentTimeMillis();
                // Elapsed milliseconds since BEGIN_RECORD; for example 65,000 ms is shown as
                // "01:05".
                long now_video_record_second = current_end_time_sec - current_start_time_sec;
                String now_time_str = convertLongTimeToStr(now_video_record_second);
                // The tick re-posts itself every second only while isRecord holds, so END_RECORD
                // ends the loop at the next tick without overwriting the "开始" text.
                if (isRecord) {
                    mRecordTextView.setText("" + now_time_str);
                    sendEmptyMessageDelayed(UPDATE_RECORD, 1000);
                }

            } else if (msg.what == BEGIN_RECORD) {
                current_start_time_sec = System.currentTimeMillis();
                isRecord = true;
                // The first tick is sent at once so the label shows "00:00" right away.
                sendEmptyMessage(UPDATE_RECORD);

            } else if (msg.what == END_RECORD) {
                isRecord = false;
                mRecordTextView.setText("开始");
            } else if (msg.what == UPDATE_VIDEO_IMAGEVIEW) {
                // msg.obj must be the Bitmap passed from the takeShot callback.
                mHaveVideoImageView.setImageBitmap((Bitmap) msg.obj);
                mHaveVideoPlayIconImageView.setVisibility(View.VISIBLE);
            } else if (msg.what == GET_CAMERA_SURPPORT_SIZE) {
                L.l("======video======activity===init=====");
                // All three lists are read together from the camera that is open at that moment,
                // which keeps their positions in step.
                pictureSizeStringList = CameraInstance.getInstance().getAllSupportedSizeListString();
                pictureSizeList = CameraInstance.getInstance().getAllSupportedPictureSize();
                previewSizeList = CameraInstance.getInstance().getAllSupportedPreviewSize();
            }
        }
    };


    //====stsrt====录制视频的尺寸弹出=========//
    private PopupWindow settingPopupWindow;
    /**
     * Chooses a matching preview size for the clicked recording size, presets and applies both on
     * the view, resumes the view, then dismisses and drops the popup.
     */
    private AdapterView.OnItemClickListener lvLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            Toast.makeText(CameraVideoActivity.this, "选择了" + pictureSizeStringList.get(position), Toast.LENGTH_SHORT).show();

            Camera.Size previewSize = CameraInstance.getInstance().calculatePerfectSizeForPreview(pictureSizeList.get(position), previewSizeList);
            mCameraView.presetRecordingSize(pictureSizeList.get(position), previewSize);

            mCameraView.switchCameraSizeSize(pictureSizeList.get(position), previewSize);
            mCameraView.onResume();

            if (null != settingPopupWindow) {
                settingPopupWindow.dismiss();
                settingPopupWindow = null;
            }
        }
    };

    /**
     * Closes and drops any old popup first, so at most one exists, then builds a 500 by 500 pixel
     * list of items and shows it under the top bar.
     */
    private void showSettingPopupWindow(List<String> items) {
        if (settingPopupWindow != null) {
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
        // The background drawable together with setFocusable lets a tap outside close the popup.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        settingPopupWindow.setBackgroundDrawable(cd);
        settingPopupWindow.setFocusable(true);//点击外部隐藏
        settingPopupWindow.showAsDropDown(mTopTitleLayout);
    }

    //====end====录制视频的尺寸弹出=========//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.l("======onCreate=====");
        setContentView(R.layout.activity_camera_video);

        mRecordCameraButton = (RelativeLayout) findViewById(R.id.camera_recordBtn);

        mBackCameraVideoButton = (Button) findViewById(R.id.back_record_video);
        mHaveCameraVideoButton = (RelativeLayout) findViewById(R.id.haveVideoBtn);
        mHaveVideoImageView = (ImageView) findViewById(R.id.have_video_imageview);
        mHaveVideoPlayIconImageView = (ImageView) findViewById(R.id.play_icon);
        mFilterCameraVideoButton = (LinearLayout) findViewById(R.id.filterCameraVideoBtn);
        mCameraVideoLayout = (RelativeLayout) findViewById(R.id.filter_camera_video_layout);

        mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);
        mTopTitleLayout = (RelativeLayout) findViewById(R.id.top_record_video_layout);
        mSizeSizeImageView = (ImageView) findViewById(R.id.size_size);
        mSizeSizeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first size message arrives, or right after a camera switch, the list
                // is null and only a wait toast is shown.
                if (pictureSizeStringList != null && pictureSizeStringList.size() > 0) {
                    showSettingPopupWindow(pictureSizeStringList);
                } else {
                    Toast.makeText(CameraVideoActivity.this, "稍等，相机没有初始化完成.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCameraView.presetCameraForward(true);

        // setZOrderMediaOverlay puts the GL surface above other media surfaces while keeping it
        // below the window's own views.
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);

        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(boolean success) {
                if (success) {
                    Log.i(LOG_TAG, "view create OK");
                } else {
                    Log.e(LOG_TAG, "view create failed!");
                }
            }
        });

        mRecordTextView = (TextView) findViewById(R.id.record_textview);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        //如果保存过上次录制视频的封面路径，就显示这张封面
        String imgPath = SharePreferenceUtil.getDefaultCurrentCameraVideoPath(this);
        if (imgPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap != null) {
                mHaveVideoImageView.setImageBitmap(bitmap);
                mHaveVideoPlayIconImageView.setVisibility(View.VISIBLE);
            } else {
                mHaveVideoPlayIconImageView.setVisibility(View.GONE);
            }
        } else {
            mHaveVideoPlayIconImageView.setVisibility(View.GONE);
        }


        mBackCameraVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is refused while recording so the recording is not left running.
                if (!isRecord) {
                    finish();
                } else {
                    Toast.makeText(CameraVideoActivity.this, "先结束录制才能退出！", Toast.LENGTH_SHORT).show();
                }
            }
        });


        mFilterCameraVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the filter panel between GONE and VISIBLE; an INVISIBLE panel is left as
                // it is.
                if (mCameraVideoLayout.getVisibility() == View.GONE) {
                    mCameraVideoLayout.setVisibility(View.VISIBLE);
                } else if (mCameraVideoLayout.getVisibility() == View.VISIBLE) {
                    mCameraVideoLayout.setVisibility(View.GONE);
                }
            }
        });

        mHaveCameraVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen opens only when not recording.
                if (!isRecord) {
                    Intent intent = new Intent(CameraVideoActivity.this, FinishDealActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(CameraVideoActivity.this, "先结束录制才能查看！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRecordCameraButton.setOnClickListener(new RecordListener());
        //实现滤镜列表
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLinearLayout);
        addFilterButtons(menuLayout, mFilterSwitchListener);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100, for example 50 gives intensity 0.5; the filter
                // listener resets progress to 100, which is full strength.
                float intensity = progress / 100.0f;
                mCameraView.setFilterIntensity(intensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mCurrentInstance = this;


        Button shapeBtn = (Button) findViewById(R.id.shapeBtn);
        shapeBtn.setOnClickListener(new View.OnClickListener() {
            // The toggle state and the decoded mask live in this listener, so the mask bitmap is
            // decoded at most once and reused on later toggles.
            private boolean mIsUsingShape = false;
            Bitmap mBmp;

            @Override
            public void onClick(View v) {
                mIsUsingShape = !mIsUsingShape;

                if (mIsUsingShape) {
                    if (mBmp == null) {
                        mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.mask1);
                    }
                    if (mBmp != null) {
                        mCameraView.setMaskBitmap(mBmp, false, new CameraGLSurfaceView.SetMaskBitmapCallback() {
                            @Override
                            public void setMaskOK(CGEFrameRecorder recorder) {
                                if (mCameraView.isUsingMask()) {
                                    // After the mask is applied, the y scale of -1 flips the mask
                                    // vertically, but only if the view still reports a mask in
                                    // use.
                                    recorder.setMaskFlipScale(1.0f, -1.0f);
                                }
                            }
                        });
                    }
                } else {
                    // Passing null removes the mask.
                    mCameraView.setMaskBitmap(null, false);
                }
            }
        });

        switchBtn = (Button) findViewById(R.id.camera_video_switch);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.switchCamera();
                // Flash shows only for the back camera; here it becomes INVISIBLE and keeps its
                // space, while onCreate uses GONE.
                if (mCameraView.isCameraBackForward()) {
                    flashBtn.setVisibility(View.VISIBLE);
                } else {
                    flashBtn.setVisibility(View.INVISIBLE);
                }
                // The new camera may support different sizes, so the lists are dropped now and
                // reloaded after a delay.
                pictureSizeStringList = null;
                mHandler.sendEmptyMessageDelayed(GET_CAMERA_SURPPORT_SIZE, 3000);
            }
        });

        flashBtn = (Button) findViewById(R.id.camera_video_flash);
        flashBtn.setOnClickListener(new View.OnClickListener() {
            // flashModes and flashPics are parallel arrays; each click applies the current entry,
            // then advances. The first click applies auto, and the fourth applies torch and wraps
            // the index to 4 % 4 = 0.
            String[] flashModes = {Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF,
                    Camera.Parameters.FLASH_MODE_TORCH};
            int[] flashPics = {R.drawable.ic_camera_top_bar_flash_auto_click,
                    R.drawable.ic_camera_top_bar_flash_on_click,
                    R.drawable.ic_camera_top_bar_flash_off_click,
                    R.drawable.ic_camera_top_bar_flash_torch_click};
            int flashIndex = 0;

            @Override
            public void onClick(View v) {
                mCameraView.setFlashLightMode(flashModes[flashIndex]);
                flashBtn.setBackgroundResource(flashPics[flashIndex]);

                ++flashIndex;
                flashIndex %= flashModes.length;
            }
        });

        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        // Focus points are fractions of the view size; a tap at x = 540 in a 1080
                        // pixel wide view gives 0.5.
                        final float focusX = event.getX() / mCameraView.getWidth();
                        final float focusY = event.getY() / mCameraView.getHeight();
                        mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                                } else {
                                    Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                    // When tap focus fails, the camera falls back to continuous
                                    // video focus.
                                    mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                    }
                    break;
                }
                // Returns true for every event so the view keeps receiving the gesture after
                // ACTION_DOWN.
                return true;
            }
        });

        if (mCameraView.isCameraBackForward()) {
            flashBtn.setVisibility(View.VISIBLE);
        } else {
            flashBtn.setVisibility(View.GONE);
        }

        // The first size load is delayed 1 s; until then the size button only shows a wait toast.
        mHandler.sendEmptyMessageDelayed(GET_CAMERA_SURPPORT_SIZE, 1000);
    }

    /**
     * A single instance serves the record button; isValid blocks new taps while a start or an end
     * is still in flight, and the callbacks set it back to true.
     */
    class RecordListener implements View.OnClickListener {
        boolean isValid = true;

        @Override
        public void onClick(View v) {
            // When index is above 1, a false result from adjustUserRules stops the tap before any
            // recording state changes.
            if (index > 1) {
                if (!adjustUserRules()) {
                    return;
                }
            }
            if (isValid) {
                isValid = false;
                if (!mCameraView.isRecording()) {
                    shortFileName = FileUtils.generateFileName(FileUtils.PREFIX_VIDEO, "mp4");
                    recordFilename = FileUtil.getPath() + File.separator + shortFileName;

                    //截取当前画面作为视频封面
                    boolean isPauseDrawing = false;
                    // The cover frame is grabbed before recording starts. The cover is saved under
                    // AllConstanceData.VideoPath with shortFileName minus its extension, with no
                    // extension added, and that path is stored in preferences for onCreate to show
                    // next time.
                    mCameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
                        @Override
                        public void takePictureOK(final Bitmap bmp) {

                            if (bmp != null) {
                                String m_strOutBitmapFileName = AllConstanceData.VideoPath + File.separator + shortFileName.substring(0, shortFileName.lastIndexOf("."));
                                SharePreferenceUtil.setDefaultCurrentCameraVideoPath(CameraVideoActivity.this, m_strOutBitmapFileName);
                                saveCurrentBitmap(bmp, m_strOutBitmapFileName);

                                Message message = new Message();
                                message.what = UPDATE_VIDEO_IMAGEVIEW;
                                message.obj = bmp;
                                mHandler.sendMessage(message);
                            } else {
                                showText("Take Shot failed!");
                                // Only leaves the callback; recording still goes ahead without a
                                // cover.
                                return;
                            }
                        }
                    }, isPauseDrawing);
                    // On success the timer starts and the path is written to
                    // lastVideoPathFileName; on failure the UI returns to the idle state. Either
                    // way, the button is enabled again.
                    mCameraView.startRecording(recordFilename, new CameraRecordGLSurfaceView.StartRecordingCallback() {
                        @Override
                        public void startRecordingOver(boolean isSuccess) {
                            if (isSuccess) {
                                showText("开始录制...");
                                mHandler.sendEmptyMessage(BEGIN_RECORD);
                                //把当前的录制路径写进文件
                                FileUtil.saveTextContent(recordFilename, lastVideoPathFileName);
                            } else {
                                mHandler.sendEmptyMessage(END_RECORD);
                                showText("录制结束，失败了...");
                            }
                            isValid = true;
                        }
                    });
                } else {
                    // END_RECORD is sent before endRecording so the timer stops at once; the
                    // button is enabled again only in endRecordingOK.
                    mHandler.sendEmptyMessage(END_RECORD);
                    mCameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
                        @Override
                        public void endRecordingOK() {
                            isValid = true;
                            mHandler.sendEmptyMessage(OPEN_FINISH_ACTIVITY);
                        }
                    });
                }
            }
        }
    }

    private void showText(final String str) {
        // Posting to the view queues the toast on the UI thread, since the recording callbacks may
        // run on other threads.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(CameraVideoActivity.this, str);
            }
        });
    }


    //滤镜栏特效
    private View.OnClickListener mFilterSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            Button btn = (Button) v;
            // The button tag holds its position in effectConfigs as a decimal string; parseInt
            // throws if the tag is not a number. Setting progress to 100 sets full intensity
            // through the seek bar listener when the progress changes.
            String str = (String) btn.getTag();
            index = Integer.parseInt(str);
            mCameraView.setFilterWithConfig(effectConfigs[index]);
            mCurrentConfig = effectConfigs[index];
            mSeekBar.setProgress(100);
        }
    };

    /**
     * Cycles through the native custom filters; the first click uses 1, not 0.
     */
    int customFilterIndex = 0;

    public void customFilterClicked(View view) {

        customFilterIndex++;
        // The modulo keeps the index in range, and it throws ArithmeticException if the library
        // reports zero custom filters.
        customFilterIndex %= CGENativeLibrary.cgeGetCustomFilterNum();

        // queueEvent runs the filter creation on the GL render thread, where the recorder's native
        // filter can be set.
        mCameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                long filter = CGENativeLibrary.cgeCreateCustomNativeFilter(customFilterIndex, 1.0f);
                mCameraView.getRecorder().setNativeFilter(filter);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera_demo, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static so getInstance no longer returns a destroyed activity.
        mCurrentInstance = null;
    }

    @Override
    public void onPause() {
        // The camera is stopped, the recording state ended and the view released before the GL
        // view pauses. onResume relies on mCameraView.onResume to bring the camera back.
        super.onPause();
        L.l("======onPause=====");
        CameraInstance.getInstance().stopCamera();
        // Resets isRecord and the button label; the view itself is released on the next lines.
        mHandler.sendEmptyMessage(END_RECORD);
        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.l("======onResume=====");
        // Resumes the GL view; see the note on onPause for how the camera comes back.
        mCameraView.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Splits milliseconds into hours, minutes and seconds, truncating any leftover fraction, with
     * each part zero-padded to two digits. Hours appear only when non-zero: 3,725,000 ms gives 1
     * h, 2 min, 5 s, shown as "01:02:05", while 65,000 ms gives "01:05". Hours are not capped at
     * 99.
     */
    public static String convertLongTimeToStr(long time) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (time) / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;
        String strHour = null;
        String strMinute = null;
        String strSecond = null;
        if (hour < 10)
            strHour = "0" + hour;
        else
            strHour = hour + "";
        if (minute < 10)
            strMinute = "0" + minute;
        else
            strMinute = minute + "";
        if (second < 10)
            strSecond = "0" + second;
        else
            strSecond = second + "";
        if (hour > 0)
            return strHour + ":" + strMinute + ":" + strSecond;
        else
            return strMinute + ":" + strSecond;
    }
}
