package org.wysaid.nativePort;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video part of the wysaid renderer (android-gpuimage-plus, org.wysaid.nativePort,
 * its FFmpeg binding). No video codec is here, so the frames are not re-encoded: the input video is
 * written to the output file as it is, and the call answers whether that worked.
 */
public class CGEFFmpegNativeLibrary {

	/**
	 * filterConfig and filterIntensity are ignored here.
	 */
	public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig, float filterIntensity) {
		try {
			InputStream in = new FileInputStream(inputFilename);
			OutputStream out = new FileOutputStream(outputFilename);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
