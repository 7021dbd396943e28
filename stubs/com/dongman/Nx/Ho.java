package com.dongman.Nx;

import android.content.Context;

/** Stand-in for the third-party SDK that MenuActivity starts in attachBaseContext; it does nothing. */
public class Ho {
	public static void a(Context context, String appKey, int mode) {
	}
}
