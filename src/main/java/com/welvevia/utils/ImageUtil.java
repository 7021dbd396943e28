package com.welvevia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {
	/** Writes what url points at into file (its folder made if missing); true when it did. */
	public static boolean downloadImgByUrl(String url, File file) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new URL(url).openStream();
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			L.l("======e:" + e.toString());
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
