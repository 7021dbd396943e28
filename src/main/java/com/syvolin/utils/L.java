/*
 * Writes info-level log lines under one fixed tag.
 */
package com.syvolin.utils;

import android.util.Log;

public class L {
	public static void l(String msg) {
		Log.i("syvolin", msg);
	}
}
