/*
 * Shows the signed-in user's profile and handles logout. onCreate reads the "from" extra. That
 * value picks one of two user singletons (WeChat or system account) to fill the views, or shows a
 * not-signed-in message when it matches neither. Logout runs the network call on a worker thread,
 * which posts BEGIN, then SUCCESS or FAIL, then END to mHandler. The handler runs these in that
 * order on the main thread: the wait dialog appears first, the stored user is cleared and the
 * screen finished on success, and the dialog is dismissed last.
 */
package com.welvevia.kuaiqu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevia.R;
import com.welvevia.manager.LoginUserManager;
import com.welvevia.manager.RulesAccessManager;
import com.welvevia.model.GroupName;
import com.welvevia.model.SYWUser;
import com.welvevia.model.WeixinUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class UserInfoActivity extends Activity{
	private ImageView titleImage;
	private TextView nameTextView;
	private TextView sexTextView;
	private TextView countyTextView;
	private TextView provinceTextView;
	private TextView cityTextView;
	private TextView unloginTextView;
	private TextView sywUserInfoTextView;
	private ScrollView infoScrollView;
	private RelativeLayout bottomLayout;
	
	private TextView userGroupTextView;
	
	private Button returnBackButton;
	private Button logoutButton;
	
	private DialogPlus dialog;
	
	/**
	 * Overwritten in onCreate by the "from" extra, which may be null. It selects which user
	 * singleton the screen reads, and which one logout clears and takes the web token from.
	 */
	private String fromActivity = "";
	
	private static final int BEGIN_LOGINOUT = 1;
	private static final int END_LOGINOUT = 2;
	private static final int SUCCESS_LOGOUT = 3;
	private static final int FAIL_LOGOUT = 4;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * each branch below touches views on the UI thread. Messages from one logout arrive in the
	 * order startLogoutThread sends them.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == BEGIN_LOGINOUT){
				// A fresh dialog is built for each logout, so END_LOGINOUT dismisses the one shown
				// by the most recent BEGIN_LOGINOUT.
				createDialog();
				dialog.show();
			}else if (msg.what == END_LOGINOUT) {
				dialog.dismiss();
			}else if (msg.what == SUCCESS_LOGOUT) {
				clearUserInfo();
				Toast.makeText(UserInfoActivity.this, "退出登录成功!", Toast.LENGTH_SHORT).show();
			}else if(msg.what == FAIL_LOGOUT){
				Toast.makeText(UserInfoActivity.this, "退出登录失败!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void createDialog() {
		dialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(R.layout.logout_wait_layout))
				.setGravity(Gravity.CENTER).create();
		
	}
	
	/**
	 * Any value other than "wx_login" clears the system-account user. This runs only after a
	 * logout click, and the logout button is made visible only for "wx_login" or "syw_login"; it
	 * is set invisible for every other value. The screen is then closed.
	 */
	private void clearUserInfo(){
		if(fromActivity.equalsIgnoreCase("wx_login")){
			WeixinUser.Instance().clear(UserInfoActivity.this);
		}else {
			SYWUser.Instance().clear(UserInfoActivity.this);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		
		titleImage = (ImageView) findViewById(R.id.titile_img);
		nameTextView = (TextView) findViewById(R.id.name);
		sexTextView = (TextView) findViewById(R.id.sex);
		countyTextView = (TextView) findViewById(R.id.county);
		provinceTextView = (TextView) findViewById(R.id.province);
		cityTextView = (TextView) findViewById(R.id.city);
		unloginTextView = (TextView) findViewById(R.id.unlogin);
		infoScrollView = (ScrollView) findViewById(R.id.scrollInfo);
		sywUserInfoTextView = (TextView) findViewById(R.id.sywuserinfo);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		userGroupTextView = (TextView) findViewById(R.id.user_group);
		
		returnBackButton = (Button) findViewById(R.id.returnback);
		logoutButton = (Button) findViewById(R.id.loginout);
		
		returnBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		logoutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLogoutThread();
			}
		});
		
		// The literal-first equalsIgnoreCase calls below keep a missing extra (null) from throwing
		// and send it to the not-signed-in branch.
		fromActivity = getIntent().getStringExtra("from");
		// 如果是用微信登录
		
		if("wx_login".equalsIgnoreCase(fromActivity)){
			logoutButton.setVisibility(View.VISIBLE);
			infoScrollView.setVisibility(View.VISIBLE);
			nameTextView.setText(WeixinUser.Instance().getNickname());
			sexTextView.setText(WeixinUser.Instance().getSex(false));
			countyTextView.setText(WeixinUser.Instance().getCountry());
			provinceTextView.setText(WeixinUser.Instance().getProvince());
			cityTextView.setText(WeixinUser.Instance().getCity());
			
			// 显示绑定的用户名密码信息
			if(WeixinUser.Instance().getPassword() != null){
				// Reached when the WeChat user holds a password, which firstGetUserInfo sets only
				// when the server reply has status 1. The bound system username and password are
				// then displayed.
				bottomLayout.setVisibility(View.VISIBLE);
				sywUserInfoTextView.setText("首次微信授权登录,请牢记绑定的系统用户(退出重新登录,不会显示下面内容)"
						+ "\n\n用户名:" + WeixinUser.Instance().getUsername() 
						+ "\n密码:" + WeixinUser.Instance().getPassword());
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
			
			
			// 显示会员
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
			// The global ImageLoader must be initialised before displayImage is called further
			// down.
			ImageLoader.getInstance().init(configuration);
			if(WeixinUser.Instance() != null){
				// The group id becomes a string key for the label map, e.g. VIP id 9 looks up "9";
				// an id absent from the map gives a null label.
				userGroupTextView.setText(GroupName.maleGroupMap.get(""+WeixinUser.Instance().getGroupId()));
				userGroupTextView.setTextColor(Color.RED);
				// VIP
				if(WeixinUser.Instance().getGroupId() == RulesAccessManager.USER_VIP){
					userGroupTextView.setTextColor(Color.RED);
				}else {
					// 普通用户
					userGroupTextView.setTextColor(Color.BLACK);
				}
			}
			ImageLoader.getInstance().displayImage(
					WeixinUser.Instance().getHeadimgurl(), titleImage);
			
		}else if("syw_login".equalsIgnoreCase(fromActivity)){
			infoScrollView.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			// For a system-account login only the username and group are filled. The sex, country,
			// province and city fields and the avatar keep whatever the layout gives them.
			nameTextView.setText(SYWUser.Instance().getUsername());
			// 显示会员
			if(SYWUser.Instance() != null){
				userGroupTextView.setText(GroupName.maleGroupMap.get(""+SYWUser.Instance().getGroupId()));
				// VIP
				if(SYWUser.Instance().getGroupId() == RulesAccessManager.USER_VIP){
					userGroupTextView.setTextColor(Color.RED);
				}else {
					// 普通用户
					userGroupTextView.setTextColor(Color.BLACK);
				}
			}
		}else{
			// INVISIBLE hides the views but keeps their space, and the hidden logout button
			// receives no clicks.
			logoutButton.setVisibility(View.INVISIBLE);
			infoScrollView.setVisibility(View.INVISIBLE);
			unloginTextView.setVisibility(View.VISIBLE);
			unloginTextView.setText("尚未登录,没有用户信息");
		}
	}
	
	/**
	 * Calls LoginUserManager.loginOut off the main thread with the web token of the user chosen by
	 * fromActivity. Every outcome posts END_LOGINOUT after its result message, so the dialog
	 * closes after the success or failure handling. On success, finish has already been requested
	 * before the dismiss runs.
	 */
	public void startLogoutThread(){
		new Thread(new Runnable(){
			
			@Override
			public void run() {
			mHandler.sendEmptyMessage(BEGIN_LOGINOUT);
			boolean tag = LoginUserManager.loginOut( 
					fromActivity.equalsIgnoreCase("wx_login")?
					WeixinUser.Instance().getWebToken() : 
					SYWUser.Instance().getWebToken());
			// A true result from loginOut means the server replied with a status of zero or more.
			if(tag){
				mHandler.sendEmptyMessage(SUCCESS_LOGOUT);
			}else {
				mHandler.sendEmptyMessage(FAIL_LOGOUT);
			}
			mHandler.sendEmptyMessage(END_LOGINOUT);
			}
		}).start();
	}
	
}
