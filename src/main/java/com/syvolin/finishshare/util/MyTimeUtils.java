/*
 * Returns the current local time as yyyyMMddHHmmss, fourteen digits with no separators.
 */
package com.syvolin.finishshare.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyTimeUtils {
	public static String getNowDateString() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
