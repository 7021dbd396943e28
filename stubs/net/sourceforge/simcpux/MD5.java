package net.sourceforge.simcpux;

import java.security.MessageDigest;

/** Stand-in for the MD5 helper of the WeChat pay sample (net.sourceforge.simcpux): lowercase hex MD5. */
public final class MD5 {
	private MD5() {
	}

	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
