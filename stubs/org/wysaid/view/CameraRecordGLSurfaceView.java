package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for android-gpuimage-plus's CameraRecordGLSurfaceView: the camera view that records.
 * With no encoder here, the file at the path holds the frame recorded at the start (a JPEG).
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

	public interface StartRecordingCallback {
		void startRecordingOver(boolean success);
	}

	public interface EndRecordingCallback {
		void endRecordingOK();
	}

	private Camera.Size mRecordSize;
	private FileOutputStream mRecordStream;

	public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void presetRecordingSize(Camera.Size recordSize, Camera.Size previewSize) {
		// previewSize is ignored here.
		mRecordSize = recordSize;
	}

	public synchronized boolean isRecording() {
		return mRecordStream != null;
	}

	public synchronized void startRecording(String filename, StartRecordingCallback callback) {
		Camera.Parameters params = CameraInstance.getInstance().getParams();
		try {
			if (params == null) {
				throw new IOException("camera closed");
			}
			mRecordStream = new FileOutputStream(filename);
			frame(mRecordSize != null ? mRecordSize : params.getPreviewSize())
					.compress(Bitmap.CompressFormat.JPEG, 90, mRecordStream);
		} catch (IOException e) {
			mRecordStream = null;
		}
		if (callback != null) {
			callback.startRecordingOver(mRecordStream != null);
		}
	}

	/** Releasing the view releases the recorder, which ends a recording. */
	@Override
	public void release(ReleaseOKCallback callback) {
		endRecording(null);
		super.release(callback);
	}

	public synchronized void endRecording(EndRecordingCallback callback) {
		try {
			if (mRecordStream != null) {
				mRecordStream.close();
			}
		} catch (IOException e) {
			// nothing more to write
		}
		mRecordStream = null;
		if (callback != null) {
			callback.endRecordingOK();
		}
	}
}
