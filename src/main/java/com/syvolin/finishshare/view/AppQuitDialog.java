/*
 * Builds a plain dialog from a fixed layout. The Builder collects a title, a message and up to two
 * button texts with listeners, and create inflates the layout and wires them. A button whose text
 * is null is hidden; otherwise its click calls the listener with the dialog and the negative or
 * positive button constant. create does not show the dialog.
 */
package com.syvolin.finishshare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.finishshare.R;

/**
 * Dialog with a title, a message and up to two buttons; a button whose text is not set is hidden.
 */
public class AppQuitDialog extends Dialog {

	public AppQuitDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String backButtonText;
		private String confirmButtonText;
		private DialogInterface.OnClickListener backButtonClickListener;
		private DialogInterface.OnClickListener confirmButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setBackButton(String text, DialogInterface.OnClickListener listener) {
			this.backButtonText = text;
			this.backButtonClickListener = listener;
			return this;
		}

		public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
			this.confirmButtonText = text;
			this.confirmButtonClickListener = listener;
			return this;
		}

		public AppQuitDialog create() {
			AppQuitDialog dialog = new AppQuitDialog(context);
			// Must come before setContentView, because Android rejects window features requested
			// after content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.app_quit_dialog);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
			// Back reports BUTTON_NEGATIVE and confirm reports BUTTON_POSITIVE, so one shared
			// listener can tell them apart by which.
			initButton(dialog, R.id.dialog_back_button, backButtonText, backButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			initButton(dialog, R.id.dialog_confirm_button, confirmButtonText, confirmButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void initButton(final AppQuitDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// Null text means the setter was never called; GONE also frees the button's space in
			// the layout.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not dismiss the dialog; the listener has to call dismiss if it
					// should close.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
