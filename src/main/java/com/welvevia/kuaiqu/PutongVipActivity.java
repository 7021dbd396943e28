/*
 * Shows the activity_putong_vip layout; MainMenuActivity opens it only for signed-in users in the
 * VIP group.
 */
package com.welvevia.kuaiqu;

import android.app.Activity;
import android.os.Bundle;

import com.welvevia.R;

public class PutongVipActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putong_vip);
	}
}
