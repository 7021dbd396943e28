package org.wysaid.nativePort;

/**
 * Stand-in for android-gpuimage-plus's CGENativeLibrary (the native renderer's entry points).
 */
public class CGENativeLibrary {
	/** The number of custom filters the native library has built in. */
	private static final int CUSTOM_FILTER_NUM = 5;

	public static int cgeGetCustomFilterNum() {
		return CUSTOM_FILTER_NUM;
	}

	/** A handle for custom filter index (0 is no filter). */
	public static long cgeCreateCustomNativeFilter(int index, float intensity) {
		// Index plus one here; no native object.
		return index < 0 || index >= CUSTOM_FILTER_NUM ? 0 : index + 1;
	}

	/** The picture with the filter config applied; no renderer is here, so a copy as it is. */
	public static android.graphics.Bitmap filterImage_MultipleEffects(android.graphics.Bitmap bmp, String config, float intensity) {
		return bmp.copy(bmp.getConfig(), false);
	}
}
