package org.wysaid.nativePort;

/**
 * Stand-in for android-gpuimage-plus's CGEFrameRecorder (the native frame renderer and recorder):
 * keeps the filter state the camera view sets; frames are drawn by no renderer here.
 */
public class CGEFrameRecorder {
	private String mConfig = "";
	private float mIntensity = 1.0f;
	private long mNativeFilter;
	private float mMaskFlipX = 1.0f, mMaskFlipY = 1.0f;

	public void setFilterWidthConfig(String config) {
		mConfig = config;
	}

	public void setFilterIntensity(float intensity) {
		mIntensity = intensity;
	}

	public void setNativeFilter(long filter) {
		mNativeFilter = filter;
	}

	public void setMaskFlipScale(float x, float y) {
		mMaskFlipX = x;
		mMaskFlipY = y;
	}
}
