package com.syvolin.chuangshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
	protected String[] effectConfigs = {
			"",
			"@adjust saturation 0",
			"@style emboss 1 2 2",
			"@style halftone 1.2"
	};

	//VIP滤镜：未登录去登录，非VIP去购买
	protected boolean adjustUserRules() {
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

	protected void saveCurrentBitmap(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
