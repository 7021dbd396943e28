package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for android-gpuimage-plus's MsgUtil: short toasts. */
public class MsgUtil {
	public static void toastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
