/*
 * Serves as the app's entry screen. On start it creates the local image and voice folders and
 * writes two default images if they are missing. On the first launch it shows a three-page guide
 * banner; later launches skip straight to login. login() marks the guide as seen, checks
 * permissions through BaseActivity.verifyPermissions, and signs in with stored credentials if it
 * finds them, otherwise it opens LoginLaunchActivity. If permissions had to be requested,
 * onRequestPermissionsResult clears the cache and calls login() again once all are granted. The
 * static instance set in onCreate is the Activity that login and the default-image step use, so
 * onCreate must run first.
 */
package com.raltafen.yunhis_doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.BounceActivity;
import com.raltafen.yunhis_doctor.activity.demo.ListActivity;
import com.raltafen.yunhis_doctor.activity.demo.MainActivity;
import com.raltafen.yunhis_doctor.activity.demo.WebActivity;
import com.raltafen.yunhis_doctor.activity.login.LoginLaunchActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.raltafen.yunhis_doctor.util.ResourceUtil;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.syvovex.bgabanner.BGABanner;
import com.syvovex.bgabanner.BGALocalImageSize;

import java.io.File;
import java.io.IOException;

/**
 * 启动页面 "com.raltafen.yunhis_doctor.LaunchActivity"
 */
public class LaunchActivity extends BaseActivity {

	/**
	 * After the first call to login, FIRST_LAUNCH_FALSE is stored in GlobalApp preferences under
	 * the "FIRST_LAUNCH" key, which makes later launches skip the guide.
	 */
	public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
	public static final String FIRST_LAUNCH_FALSE = "FIRST_LAUNCH_FALSE";
	private static final String TAG = "LaunchActivity";

	/**
	 * Assigned in onCreate and returned by getInstance(). It always points to the most recently
	 * created launch screen, and login passes it as the Activity for permission checks and
	 * LaunchUtil.
	 */
	private static BaseActivity instance;
	final static int delay = 5000;

	RelativeLayout banner;
	Button mainBtn, listBtn, bounceBtn;
	Button webBtn;
	Button loginBtn;

	BGABanner mBackgroundBanner;
	BGABanner mForegroundBanner;

	TextView textView;
	ImageView launchImageView;

	Handler handler = new Handler();

	/**
	 * The guide banner's enter/skip callback calls this runnable directly. It first removes any
	 * pending post of itself from the handler, so login runs once even if the runnable had also
	 * been scheduled.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(runnable);
			login();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		instance = this;

		SpUtils.put(this, "isStart", true);
		SpUtils.put(this,"frist_into",false);

		//全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		textView = $(R.id.textView);

		// 页面跳转
		mainBtn = $(R.id.goMain);
		// The goMain, goList, goBounce and goWeb buttons open the demo screens; only goMain also
		// finishes this activity.
		mainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});

		listBtn = $(R.id.goList);
		listBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ListActivity.class);
				LaunchActivity.this.startActivity(intent);
			}
		});
		bounceBtn = $(R.id.goBounce);
		bounceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BounceActivity.class);
				LaunchActivity.this.startActivity(intent);
			}
		});
		webBtn = $(R.id.goWeb);
		webBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WebActivity.class);
				LaunchActivity.this.startActivity(intent);
			}
		});

		//初始化本地文件路径
		File localFile = new File(GlobalApp.localImagePath);
		// Folders are created up front so later image and voice saves find their parent
		// directories; mkdirs also creates any missing parents.
		if (!localFile.exists()) localFile.mkdirs();
		File vioceLocalFile = new File(GlobalApp.localVoicePath);
		if (!vioceLocalFile.exists()) vioceLocalFile.mkdirs();
		File queryLocalFile = new File(GlobalApp.inquiryLocalPath);
		// The default background is copied from assets only when the file is absent, so an
		// existing file is kept; an IOException is printed and startup continues.
		if(!queryLocalFile.exists()) {
			try {
				FileCacheUtil.saveBitmapToFile(FileCacheUtil.loadAssetsBitmap(this.getApplicationContext(),"select_background.png"), GlobalApp.inquiryLocalPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File postLocalFile = new File(GlobalApp.postLocalPath);
		if(!postLocalFile.exists()) {
			try {
				// Uses getInstance() as the context, which is non-null here only because instance
				// was assigned earlier in this same onCreate.
				FileCacheUtil.saveBitmapToFile(ResourceUtil.getDrawable(LaunchActivity.getInstance(),R.drawable.yishen_moren), GlobalApp.postLocalPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 首次进入中转画面
		loginBtn = $(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		banner = $(R.id.banner);
		mBackgroundBanner = $(R.id.banner_guide_background);
		mForegroundBanner = $(R.id.banner_guide_foreground);
		launchImageView = $(R.id.launchImageView);
		// A stored value equal to FIRST_LAUNCH_FALSE means a returning user: the banner is hidden
		// and login runs at once. A null or any other value shows the guide pages, whose enter or
		// skip button leads to login.
		if(GlobalApp.getSP("FIRST_LAUNCH")!=null&&GlobalApp.getSP("FIRST_LAUNCH").equals(FIRST_LAUNCH_FALSE)){
			banner.setVisibility(View.GONE);
			login();
		}else{
			setListener();
			processLogic();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a sum of 0 means every entry was
		// granted. For example, {0, -1, 0} sums to -1 and nothing happens. The length check keeps
		// an empty, cancelled result from counting as success.
		int sumGrant = 0;//只要有一个权利被拒绝就不执行程序
		for (int i = 0; i < grantResults.length; i++) {
			sumGrant+=grantResults[i];
		}
		//所有权限请求成功
		if(grantResults.length>0&&sumGrant==0){
			FileCacheUtil.deleteCache();
			login();
		}
	}

	private void goMain() {
		// Posted with zero delay so the start and finish run after the current click handler
		// returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				LaunchActivity.this.startActivity(intent);
				LaunchActivity.this.finish();
			}
		}, 0);
	}

	private void goLogin() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(), LoginLaunchActivity.class);
				LaunchActivity.this.startActivity(intent);
				LaunchActivity.this.finish();
			}
		}, 0);
	}

	public void login(){
		// The flag is written before the permission check, so the guide is not shown again even if
		// the user then denies permissions.
		GlobalApp.setSP("FIRST_LAUNCH",FIRST_LAUNCH_FALSE);
		// verifyPermissions returns false after it fires the permission request; login then does
		// nothing, and the flow resumes in onRequestPermissionsResult.
		if(verifyPermissions(getInstance())) {
			// Credentials are read first from SpUtils and then, if either value is empty, from
			// GlobalApp preferences. Automatic login needs both a non-empty name and a non-empty
			// password; otherwise goLogin opens the login screen.
			String loginName = (String) SpUtils.get(this, "doctor.LOGIN_NAME", "");
			String passWord  = (String) SpUtils.get(this, "doctor.PASSWORD", "");
			if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(passWord)) {
				LaunchUtil.login(getInstance(), loginName, passWord);
			} else { // 如果从未注册过

				String loginName2 = GlobalApp.getSP("doctor.LOGIN_NAME");
				String passWord2  = GlobalApp.getSP("doctor.PASSWORD");
				if(!TextUtils.isEmpty(loginName2)&& !TextUtils.isEmpty(passWord2)){
					LaunchUtil.login(getInstance(), loginName2, passWord2);
				}else {
					goLogin();
				}
			}
		}
	}

	private void setListener() {
		// The enter button and the skip text both route through runnable.
		mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
			@Override
			public void onClickEnterOrSkip() {
				runnable.run();
			}
		});
	}

	private void processLogic() {
		// Supplies local image size hints to the banner, whose three guide drawables are stretched
		// with FIT_XY.
		BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320, 640);
		mForegroundBanner.setData(localImageSize, ImageView.ScaleType.FIT_XY, R.drawable.launch_1, R.drawable.launch_2, R.drawable.launch_3);
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static BaseActivity getInstance() {
		return instance;
	}
}
