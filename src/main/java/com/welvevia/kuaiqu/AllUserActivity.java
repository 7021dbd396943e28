/*
 * Shows the activity_all_user layout and does nothing more; MainMenuActivity opens it from its
 * no-register button.
 */
package com.welvevia.kuaiqu;

import android.app.Activity;
import android.os.Bundle;

import com.welvevia.R;

public class AllUserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_user);
	}
}
