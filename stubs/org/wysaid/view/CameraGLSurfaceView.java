package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGEFrameRecorder;

/**
 * Stand-in for android-gpuimage-plus's CameraGLSurfaceView: the camera preview view. The camera
 * is opened through CameraInstance; with no GL renderer here, pictures and shots are plain frames
 * of the camera's current sizes.
 */
public class CameraGLSurfaceView extends GLSurfaceView {

	public interface TakePictureCallback {
		void takePictureOK(Bitmap bmp);
	}

	public interface OnCreateCallback {
		void createOver(boolean success);
	}

	public interface SetMaskBitmapCallback {
		void setMaskOK(CGEFrameRecorder recorder);
	}

	public interface ReleaseOKCallback {
		void releaseOK();
	}

	protected CGEFrameRecorder mFrameRecorder = new CGEFrameRecorder();
	protected boolean mIsCameraBackForward = true;
	private boolean mIsUsingMask = false;
	private Camera.Size mPictureSize, mPreviewSize;
	private OnCreateCallback mOnCreateCallback;

	public CameraGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraInstance cameraInstance() {
		return CameraInstance.getInstance();
	}

	public CGEFrameRecorder getRecorder() {
		return mFrameRecorder;
	}

	public void presetCameraForward(boolean isBackForward) {
		mIsCameraBackForward = isBackForward;
	}

	public boolean isCameraBackForward() {
		return mIsCameraBackForward;
	}

	public void setOnCreateCallback(OnCreateCallback callback) {
		mOnCreateCallback = callback;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean opened = openCamera();
		if (mOnCreateCallback != null) {
			mOnCreateCallback.createOver(opened);
			mOnCreateCallback = null;
		}
	}

	/** Opens the camera facing the preset way, with the sizes chosen before. */
	private boolean openCamera() {
		boolean opened = cameraInstance().tryOpenCamera(mIsCameraBackForward
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
		if (opened && mPictureSize != null) {
			switchCameraSizeSize(mPictureSize, mPreviewSize);
		}
		return opened;
	}

	public void switchCamera() {
		mIsCameraBackForward = !mIsCameraBackForward;
		mPictureSize = mPreviewSize = null;
		openCamera();
	}

	public void switchCameraSizeSize(Camera.Size pictureSize, Camera.Size previewSize) {
		mPictureSize = pictureSize;
		mPreviewSize = previewSize;
		Camera.Parameters params = cameraInstance().getParams();
		if (params != null) {
			params.setPictureSize(pictureSize.width, pictureSize.height);
			params.setPreviewSize(previewSize.width, previewSize.height);
			cameraInstance().setParams(params);
		}
	}

	/** The GL thread's work runs on the UI thread here. */
	@Override
	public void queueEvent(Runnable r) {
		post(r);
	}

	public void setFilterWithConfig(String config) {
		mFrameRecorder.setFilterWidthConfig(config);
	}

	public void setFilterIntensity(float intensity) {
		mFrameRecorder.setFilterIntensity(intensity);
	}

	public boolean setFlashLightMode(String mode) {
		Camera.Parameters params = cameraInstance().getParams();
		if (!mIsCameraBackForward || params == null || params.getSupportedFlashModes() == null
				|| !params.getSupportedFlashModes().contains(mode)) {
			return false;
		}
		params.setFlashMode(mode);
		cameraInstance().setParams(params);
		return true;
	}

	public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
		cameraInstance().focusAtPoint(x, y, focusCallback);
	}

	public void setMaskBitmap(Bitmap bmp, boolean shouldRecycle) {
		setMaskBitmap(bmp, shouldRecycle, null);
	}

	public void setMaskBitmap(Bitmap bmp, boolean shouldRecycle, SetMaskBitmapCallback callback) {
		// Only whether bmp is null is kept: the mask is never applied and bmp is never recycled,
		// even when shouldRecycle is true, unlike the library.
		mIsUsingMask = bmp != null;
		if (callback != null) {
			callback.setMaskOK(mFrameRecorder);
		}
	}

	public boolean isUsingMask() {
		return mIsUsingMask;
	}

	/** A plain frame of the picture size; null when the camera is closed. */
	public void takePicture(TakePictureCallback photoCallback, Camera.ShutterCallback shutterCallback,
			String config, float intensity, boolean isFrontMirror) {
		// Shutter callback, config, intensity and mirroring are ignored and no photo is taken,
		// unlike the library, which captures with the camera and applies the filter config before
		// calling back.
		Camera.Parameters params = cameraInstance().getParams();
		photoCallback.takePictureOK(params == null ? null : frame(params.getPictureSize()));
	}

	/** A plain frame of the preview size; null when the camera is closed. */
	public void takeShot(TakePictureCallback callback, boolean noMask) {
		Camera.Parameters params = cameraInstance().getParams();
		callback.takePictureOK(params == null ? null : frame(params.getPreviewSize()));
	}

	protected static Bitmap frame(Camera.Size size) {
		Bitmap bmp = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		return bmp;
	}

	public void release(ReleaseOKCallback callback) {
		// Frees nothing and calls back at once, whereas the library releases its native recorder
		// first.
		if (callback != null) {
			callback.releaseOK();
		}
	}
}
