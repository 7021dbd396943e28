/*
 * Base for the filter screens. Three parallel arrays describe each filter: its button image, its
 * title and its effect string. addFilterButtons builds one button per filter into a given layout.
 * adjustUserRules gates filters above index 1 behind login and VIP status, and saveCurrentBitmap
 * writes a bitmap as a JPEG. Subclasses read a tapped button's tag back as an index into
 * effectConfigs.
 */
package com.syvolin.chuangshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dongman.camera.R;
import com.welvevia.manager.LoginUserManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Parent of the menus and the camera screens: the filter list (index 0 is no filter, 0 and 1 are
 * free, higher ones need VIP) and saving a picture.
 */
public class BaseActivity extends Activity {

	protected int[] effectBackground = {
			R.drawable.filter_original,
			R.drawable.filter_gray,
			R.drawable.filter_emboss,
			R.drawable.filter_halftone
	};
	protected String[] effectTitle = {"原图", "黑白", "浮雕", "网点"};
	/**
	 * Entry i is the effect string passed to the native filter calls for filter i; keep it aligned
	 * with effectBackground and effectTitle.
	 */
	protected String[] effectConfigs = {
			"",
			"@adjust saturation 0",
			"@style emboss 1 2 2",
			"@style halftone 1.2"
	};

	//VIP滤镜：未登录去登录，非VIP去购买
	protected boolean adjustUserRules() {
		// Login is checked first, so a logged-out user is sent to sign in rather than to the buy
		// screen. Both failures return false, and the caller then skips its action.
		if (!LoginUserManager.isLogin()) {
			Toast.makeText(this, "请先登录，VIP用户才能使用该滤镜", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginUserActivity.class));
			return false;
		}
		if (!LoginUserManager.isVIP()) {
			Toast.makeText(this, "开通VIP才能使用该滤镜", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, BuyVipActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * 滤镜栏：每个滤镜一个按钮。Each button stores its index as a string tag, which the listener
	 * parses back; effectTitle and effectConfigs must have an entry for every index of
	 * effectBackground.
	 */
	protected void addFilterButtons(LinearLayout menuLayout, View.OnClickListener listener) {
		for (int i = 0; i != effectBackground.length; ++i) {
			// Each filter gets a RelativeLayout holding the button and, added after it, the title,
			// which therefore draws on top of the button's top-left corner.
			RelativeLayout filterLayout = new RelativeLayout(this);
			Button btn = new Button(this);
			btn.setOnClickListener(listener);
			// Sizes are raw pixels, not density-independent units.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
			btn.setLayoutParams(params);
			// The tag is the index as a string, for example "2" for the third button; listeners
			// turn it back with Integer.parseInt.
			btn.setTag("" + i);
			btn.setBackgroundResource(effectBackground[i]);
			filterLayout.addView(btn);
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textParams);
			textView.setTextSize(10);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			textView.setText(effectTitle[i]);
			textView.setBackgroundColor(Color.parseColor("#44ffffff"));
			filterLayout.addView(textView);
			menuLayout.addView(filterLayout);
		}
	}

	protected void saveCurrentBitmap(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG at quality 100. An IOException from opening or writing is only printed and the
			// method returns normally either way.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
