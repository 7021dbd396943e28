/*
 * Main menu screen that sends taps on eight views to other screens, creates the app's storage
 * folders at startup, and turns both the back key and the exit view into a quit-confirmation
 * dialog. One listener instance serves every view and tells them apart by reference. The dialog
 * field holds at most one quit dialog. Each time showDialog runs, it replaces any earlier dialog
 * before showing a new one with a randomly chosen message. The dialog's two buttons either open
 * the store listing or finish the activity.
 */
package com.syvolin.chuangshi;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dongman.Nx.Ho;
import com.dongman.camera.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.ui.FinishDealActivity;
import com.syvolin.finishshare.view.AppQuitDialog;
import com.welvevia.utils.MyConstance;

import java.io.File;
import java.util.Random;

public class MenuActivity extends BaseActivity {
	Button mSoftButton;
	ImageView mTakeCamera;
	LinearLayout mTakePhoto;
	LinearLayout mPictureCarton;
	LinearLayout mVideoCarton;
	LinearLayout mAboutMe;
	LinearLayout mExit;
	LinearLayout mLogin;
	
	/**
	 * Shared by all eight views, so onClick has to work out which view fired.
	 */
	MyListener listener= new MyListener();
	/**
	 * Holds the current quit dialog or null; showDialog and the confirm handler both read and
	 * reset it.
	 */
	Dialog dialog = null;
	
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The views are compared by identity with the fields assigned in onCreate. A click
			// from any other view matches no branch and does nothing.
			if(mSoftButton==v){
				Intent intent = new Intent(MenuActivity.this,AppRecommendActivity.class);
				startActivity(intent);
			}
			else if(mTakeCamera==v){
				Intent intent = new Intent(MenuActivity.this,CameraVideoActivity.class);
				startActivity(intent);
			}else if(mTakePhoto==v){
				Intent intent = new Intent(MenuActivity.this,TakePhotoActivity.class);
				startActivity(intent);
			}else if(mPictureCarton==v){
				Intent intent = new Intent(MenuActivity.this,PictureDealActivity.class);
				startActivity(intent);
			}else if(mVideoCarton==v){
				Intent intent = new Intent(MenuActivity.this,VideoDealActivity.class);
				startActivity(intent);
			}else if(mAboutMe==v){
				Intent intent = new Intent(MenuActivity.this,FinishDealActivity.class);
				startActivity(intent);
			}else if(mExit==v){
				// This only opens the confirmation dialog; the activity stays open until the
				// confirm button finishes it.
				exit();
			}else if(mLogin==v){
				Intent intent = new Intent(MenuActivity.this,com.welvevia.kuaiqu.MainMenuActivity.class);
				startActivity(intent);
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		// Each cast has to match the view type declared in activity_menu, or a ClassCastException
		// is thrown here.
		mSoftButton = (Button) findViewById(R.id.app_recomend);
		mTakeCamera = (ImageView) findViewById(R.id.main_camera);
		
		mTakePhoto = (LinearLayout) findViewById(R.id.take_photo_layout);
		mPictureCarton = (LinearLayout) findViewById(R.id.picture_layout);
		mVideoCarton = (LinearLayout) findViewById(R.id.video_layout);
		mAboutMe = (LinearLayout) findViewById(R.id.about_layout);
		mExit = (LinearLayout) findViewById(R.id.back_layout);
		mLogin = (LinearLayout) findViewById(R.id.login_layout);
		
		mSoftButton.setOnClickListener(listener);
		mTakeCamera.setOnClickListener(listener);
		mTakePhoto.setOnClickListener(listener);
		mPictureCarton.setOnClickListener(listener);
		mVideoCarton.setOnClickListener(listener);
		mAboutMe.setOnClickListener(listener);
		mExit.setOnClickListener(listener);
		mLogin.setOnClickListener(listener);
		
		//创建文件夹
		prepareSaveFolder();
	}
	
	/**
	 * mkdirs also creates missing parent folders, and existing folders are skipped. Its boolean
	 * result is ignored, so a failure to create a folder goes unnoticed.
	 */
	private void prepareSaveFolder(){
		File dir = new File(AllConstanceData.RootPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AllConstanceData.SavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AllConstanceData.VideoPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(MyConstance.ImageTempPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true consumes the back key, so the default back handling never closes the
		// screen. Any other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void exit(){
		showDialog();
	}
	
	/**
	 * 退出确认对话框，随机显示一条提示语
	 */
	 protected void showDialog(){
		 String[] msg = new String[3];
		 msg[0] = getResources().getString(R.string.dialog_msg1);
		 msg[1] = getResources().getString(R.string.dialog_msg2);
		 msg[2] = getResources().getString(R.string.dialog_msg3);
		 Random rand = new Random();
		 // nextInt(3) returns 0 to 2, so pos always indexes msg; for example, 2 picks dialog_msg3.
		 int pos = rand.nextInt(msg.length);
		 // Pressing back repeatedly would otherwise stack dialogs. The old one is dismissed and
		 // dropped before a new one is built.
		 if(dialog != null){
			 if(dialog.isShowing()){
				 dialog.dismiss();
			 }
			 dialog = null;
		 }
		 AppQuitDialog.Builder myBuilder = new AppQuitDialog.Builder(this);
		 myBuilder.setTitle(getResources().getString(com.welvevia.R.string.app_name)+"--"+getResources().getString(R.string.app_version));
		 myBuilder.setMessage(msg[pos]);
		 myBuilder.setBackButton(getResources().getString(R.string.dialog_comment), 
				 new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
			     // If no installed app handles the market URI, startActivity throws
			     // ActivityNotFoundException and a toast is shown instead. This handler never
			     // dismisses the dialog itself.
			     try{
	        	    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dongman.camera"));
					    startActivity(intent);
		        	}catch(ActivityNotFoundException activityCannotFound){
			          	Toast.makeText(MenuActivity.this.getApplicationContext(),
					    R.string.no_market_installed,	Toast.LENGTH_SHORT).show();
		             	return;
		        	}
						
					}
			 });
		 myBuilder.setConfirmButton(getResources().getString(R.string.dialog_exit), 
				 new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The check against null and isShowing keeps this from failing if the
						// dialog was already cleared.
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
							dialog = null;
						}
						finish();
					}
		    });
		 // The field is assigned before show so the confirm handler can find and dismiss this same
		 // instance.
		 dialog = myBuilder.create();
		 dialog.show();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// super.attachBaseContext runs first, so the base context is already attached when newBase
		// is passed on.
		super.attachBaseContext(newBase);
		Ho.a(newBase, null,0);
	}
	
	
}
