package com.syvolin.finishshare.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class WaitingProgressDialog {
	/** A spinning progress dialog with the message, which the user cannot cancel. */
	public static Dialog createWaitingProgressDialog(Context context, String msg) {
		// The dialog is returned unshown. The caller shows it and, since the user cannot close it,
		// must dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
