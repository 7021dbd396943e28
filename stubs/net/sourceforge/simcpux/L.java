package net.sourceforge.simcpux;

import android.util.Log;

/** Stand-in for the log helper of the WeChat pay sample (net.sourceforge.simcpux). */
public class L {
	public static void l(String msg) {
		Log.d("simcpux", msg);
	}
}
