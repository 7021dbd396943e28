package org.wysaid.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for android-gpuimage-plus's CameraInstance: the one device camera, opened through
 * android.hardware.Camera, with the sizes it supports.
 */
public class CameraInstance {
	private static CameraInstance mThisInstance;
	private Camera mCameraDevice;

	public static synchronized CameraInstance getInstance() {
		if (mThisInstance == null) {
			mThisInstance = new CameraInstance();
		}
		return mThisInstance;
	}

	/** Opens the camera facing that way (the default camera when none is listed as such). */
	public synchronized boolean tryOpenCamera(int facing) {
		stopCamera();
		int id = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				id = i;
			}
		}
		try {
			mCameraDevice = id >= 0 ? Camera.open(id) : Camera.open();
		} catch (RuntimeException e) {
			mCameraDevice = null;
		}
		return mCameraDevice != null;
	}

	public synchronized void stopCamera() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
		}
	}

	public synchronized Camera.Parameters getParams() {
		return mCameraDevice == null ? null : mCameraDevice.getParameters();
	}

	public synchronized void setParams(Camera.Parameters params) {
		if (mCameraDevice != null) {
			mCameraDevice.setParameters(params);
		}
	}

	public List<Camera.Size> getAllSupportedPictureSize() {
		Camera.Parameters params = getParams();
		return params == null ? null : params.getSupportedPictureSizes();
	}

	public List<Camera.Size> getAllSupportedPreviewSize() {
		Camera.Parameters params = getParams();
		return params == null ? null : params.getSupportedPreviewSizes();
	}

	/** "WxH" for each picture size, in the order of getAllSupportedPictureSize. */
	public ArrayList<String> getAllSupportedSizeListString() {
		List<Camera.Size> sizes = getAllSupportedPictureSize();
		if (sizes == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (Camera.Size size : sizes) {
			list.add(size.width + "x" + size.height);
		}
		return list;
	}

	/** The preview size closest in aspect ratio to the picture size, then closest in width. */
	public Camera.Size calculatePerfectSizeForPreview(Camera.Size pictureSize, List<Camera.Size> previewSizes) {
		float ratio = (float) pictureSize.width / pictureSize.height;
		Camera.Size best = null;
		for (Camera.Size size : previewSizes) {
			if (best == null) {
				best = size;
				continue;
			}
			float d = Math.abs((float) size.width / size.height - ratio);
			float bestD = Math.abs((float) best.width / best.height - ratio);
			if (d < bestD - 0.001f || (d <= bestD + 0.001f
					&& Math.abs(size.width - pictureSize.width) < Math.abs(best.width - pictureSize.width))) {
				best = size;
			}
		}
		return best;
	}

	public synchronized void setFocusMode(String focusMode) {
		Camera.Parameters params = getParams();
		if (params != null && params.getSupportedFocusModes().contains(focusMode)) {
			params.setFocusMode(focusMode);
			setParams(params);
		}
	}

	/** x and y in 0..1 of the view; focuses on the area around that point. */
	public synchronized void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
		if (mCameraDevice == null) {
			return;
		}
		int cx = Math.max(-900, Math.min(900, (int) (x * 2000 - 1000)));
		int cy = Math.max(-900, Math.min(900, (int) (y * 2000 - 1000)));
		Camera.Parameters params = mCameraDevice.getParameters();
		params.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		mCameraDevice.setParameters(params);
		mCameraDevice.cancelAutoFocus();
		mCameraDevice.autoFocus(callback);
	}
}
