/*
 * Shows the home menu and opens a screen for each tile tapped. A single listener class dispatches
 * every click by comparing the clicked view with the stored layout fields. Back is intercepted to
 * show a quit dialog with a randomly chosen message, and from it the user can open the app's store
 * page or finish the activity. On creation it also ensures the app's storage folders exist.
 */
package com.syvolin.chuangshi;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.syvolin.finishshare.view.AppQuitDialog;
import com.welvevia.utils.MyConstance;

import java.io.File;
import java.util.Random;

/**
 * 首页
 *
 */
public class MainMenuActivity extends BaseActivity {
	
	LinearLayout mTakePhotoButton; //拍照
	LinearLayout mDealVideoButton;//视频处理
	LinearLayout mDealPictureButton;//图片处理
	LinearLayout mSoftButton;//推荐应用
	LinearLayout mHaveButton;//我的作品
	LinearLayout mRecordButton;
	LinearLayout mMeButton;
	LinearLayout mFaceTestLayout;
	RelativeLayout mMoreButton;
	/**
	 * Keeps the current quit dialog so a repeated Back press can replace it and the exit button
	 * can dismiss it before finishing.
	 */
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		
		mTakePhotoButton = (LinearLayout)findViewById(R.id.take_photo);
		mFaceTestLayout = (LinearLayout)findViewById(R.id.faceTest);
		mDealVideoButton = (LinearLayout)findViewById(R.id.deal_video);
		mDealPictureButton = (LinearLayout)findViewById(R.id.deal_picture);
		
		mSoftButton = (LinearLayout)findViewById(R.id.soft);
		mHaveButton = (LinearLayout)findViewById(R.id.have_work);
		mRecordButton = (LinearLayout)findViewById(R.id.chuangshi);
		mMeButton = (LinearLayout)findViewById(R.id.me);
		mMoreButton = (RelativeLayout)findViewById(R.id.more);
		
		// Each view gets its own MyListener instance; dispatch depends only on which view is
		// passed to onClick, so sharing one instance would behave the same.
		mTakePhotoButton.setOnClickListener(new MyListener());
		mDealVideoButton.setOnClickListener(new MyListener());
		mDealPictureButton.setOnClickListener(new MyListener());
		
		mSoftButton.setOnClickListener(new MyListener());
		mHaveButton.setOnClickListener(new MyListener());
		mRecordButton.setOnClickListener(new MyListener());
		mMeButton.setOnClickListener(new MyListener());
		mMoreButton.setOnClickListener(new MyListener());
		
		mFaceTestLayout.setOnClickListener(new MyListener());
		
		prepareSaveFolder();
	}
	
	
	private class MyListener implements View.OnClickListener{

		/**
		 * Checks the clicked view against each field by reference and acts on the first match.
		 * Most tiles start an activity, while the "more" tile only shows the version string in a
		 * toast.
		 */
		@Override
		public void onClick(View v) {
			if(mTakePhotoButton == v){
				Intent intent = new Intent(MainMenuActivity.this,TakePhotoActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mDealPictureButton == v){
				Intent intent = new Intent(MainMenuActivity.this,PictureDealActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mDealVideoButton == v){
				Intent intent = new Intent(MainMenuActivity.this,VideoDealActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mRecordButton == v){
				Intent intent = new Intent(MainMenuActivity.this, CameraVideoActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mHaveButton == v){
				Intent intent = new Intent(MainMenuActivity.this, FinishDealActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mSoftButton == v){
				Intent intent = new Intent(MainMenuActivity.this, AppRecommendActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mMeButton == v){
				Intent intent = new Intent(MainMenuActivity.this, com.welvevia.kuaiqu.MainMenuActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
			else if(mMoreButton == v){
				Toast.makeText(MainMenuActivity.this, "版本号:" +getString(R.string.app_version), Toast.LENGTH_SHORT).show();
			}else if(mFaceTestLayout == v){
				Intent intent = new Intent(MainMenuActivity.this, FaceDemoActivity.class);
				MainMenuActivity.this.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 响应物理机的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// For Back the base class is never called, so the quit dialog replaces the default
		// handling. Every other key goes to super and returns its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = false;
			exit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * 应用退出
	 */
	public void exit() {
		showDialog();
	}
	
	
	protected void showDialog() {
		String[] str = { getResources().getString(R.string.dialog_msg1), getResources().getString(R.string.dialog_msg2),
				getResources().getString(R.string.dialog_msg3) };
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2, so the index always falls within the three messages.
		int index = random.nextInt(str.length);
		// Any earlier quit dialog is dismissed and dropped first, so repeated Back presses leave
		// only one on screen.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		AppQuitDialog.Builder myBuilder = new AppQuitDialog.Builder(this);
		myBuilder.setTitle(getResources().getString(R.string.dialog_title));
		myBuilder.setMessage(str[index]);
		myBuilder.setBackButton(
				getResources().getString(R.string.dialog_comment),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try
						{
							// Opens the app's page through a market URI. With no app able to
							// handle it, ActivityNotFoundException is caught and a toast is shown
							// instead.
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dongman.camera"));
							startActivity(viewIntent);
						}catch(ActivityNotFoundException anf){
					        Toast.makeText(getApplicationContext(), R.string.no_market_installed, Toast.LENGTH_SHORT).show();
					    }
						
					}
				});
		myBuilder.setConfirmButton(getResources().getString(R.string.dialog_exit),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Dismisses the dialog before finishing so it is not left attached to a
						// finishing activity.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						finish();

					}
				});
		dialog = myBuilder.create();
		dialog.show();
	}
	
	/**
	 * Creates the root, save, video and temporary image folders when they are absent. mkdirs also
	 * creates missing parent directories, and an existing folder is left as is.
	 */
	private void prepareSaveFolder(){
		//检查路径
		File f = new File(AllConstanceData.RootPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		File f1 = new File(AllConstanceData.SavePath);
		if (!f1.exists()) {
			f1.mkdirs();
		}
		File f2 = new File(AllConstanceData.VideoPath);
		if (!f2.exists()) {
			f2.mkdirs();
		}

		File f3 = new File(MyConstance.ImageTempPath);
		if (!f3.exists()) {
			f3.mkdirs();
		}
	}
}
