/*
 * Shows the signed-in doctor's profile from GlobalApp.getUser_2(), including name, gender,
 * organisation, department, title, introduction and avatar, and routes taps to other screens. The
 * avatar is first fetched by Glide from the user's picture URL. Picking a new one goes through
 * PictureActivity with request code ME_INFO_ACTIVITY, and onActivityResult then reloads the bitmap
 * from GlobalApp.postLocalPath. getInstance returns the static instance set in onCreate, and it
 * serves as the Context for Glide and for every Intent here, so it must be assigned before those
 * calls.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.demo.WebActivity;
import com.raltafen.yunhis_doctor.activity.index.QRCodeActivity;
import com.raltafen.yunhis_doctor.activity.upload.PictureActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;

/**
 * 描述：个人信息
 *
 */

public class MeInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent both as the startActivityForResult request code and as a PictureActivity extra.
	 */
	public static final int ME_INFO_ACTIVITY = 90;
	/**
	 * Set at the start of onCreate and cleared in onDestroy only if it still refers to this
	 * activity.
	 */
	private static BaseActivity instance;
	TextView qualifyBtn; // 证件
	TextView qrcodeBtn; // 二维码
	TextView groupListBtn; // 我的群聊
	TextView mainBtn; // 首页
	LinearLayout postBtn; // 头像
	RoundImageView postImage; // 头像
	TextView logoutBtn; // 退出登录
	TextView saveBtn;
	
	TextView userName; // 姓名
	TextView userGender; // 性别
	RadioButton userGenderMale;
	RadioButton userGenderFemale;
	RadioButton userGenderOther;
	TextView userOrgan; // 机构
	TextView userDept; // 科室
	TextView jobTitle; // 职称
	TextView doctorIntro; // 医生简介
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_info);
		instance = this;
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		qualifyBtn = (TextView) $(R.id.qualifyBtn);
		qualifyBtn.setOnClickListener(this);
		qrcodeBtn = (TextView) $(R.id.qrcodeBtn);
		qrcodeBtn.setOnClickListener(this);
		groupListBtn = (TextView) $(R.id.groupListBtn);
		groupListBtn.setOnClickListener(this);
		mainBtn = (TextView) $(R.id.mainBtn);
		mainBtn.setOnClickListener(this);
		postBtn = (LinearLayout) $(R.id.postBtn);
		postBtn.setOnClickListener(this);
		postImage = (RoundImageView) $(R.id.postImage);
		
		// An exception from reading the user or loading the image is printed and swallowed,
		// leaving postImage unchanged so the rest of the screen still initialises.
		try {
			// Glide starts only when NetworkUtil accepts the URL; placeholder and error both show
			// the default doctor image.
			if (NetworkUtil.isImagesTrue(GlobalApp.getUser_2().getPic_Url())) {
				Glide.with(getInstance())
						.load(GlobalApp.getUser_2().getPic_Url())
						.apply(new RequestOptions()
								.placeholder(R.drawable.yishen_moren)
								.error(R.drawable.yishen_moren)).into(postImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		logoutBtn = (TextView) $(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);
		saveBtn = (TextView) $(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		
		userName = (TextView) $(R.id.userName);
		userGender = (TextView) $(R.id.userGender);
		userGenderMale = (RadioButton) $(R.id.userGenderMale);
		userGenderFemale = (RadioButton) $(R.id.userGenderFemale);
		userGenderOther = (RadioButton) $(R.id.userGenderOther);
		userOrgan = (TextView) $(R.id.userOrgan);
		userDept = (TextView) $(R.id.userDept);
		jobTitle = (TextView) $(R.id.jobTitle);
		doctorIntro = (TextView) $(R.id.doctorIntro);
		
		userName.setText(GlobalApp.getUser_2().getName());
		userGender.setText(TypeAndStatusUtil.getGenderText(GlobalApp.getUser_2().getGender()));
		// Gender code 1 checks the male button and 2 the female button; any other value leaves the
		// radio buttons untouched.
		switch (GlobalApp.getUser_2().getGender()) {
		case 1:
			userGenderMale.setChecked(true);
			break;
		case 2:
			userGenderFemale.setChecked(true);
			break;
		default:
			break;
		}
		userOrgan.setText(GlobalApp.getUser_2().getHosp_Info());
		userDept.setText(GlobalApp.getUser_2().getDept_Info());
		jobTitle.setText(GlobalApp.getUser_2().getJob_Title());
		doctorIntro.setText(GlobalApp.getUser_2().getDoctor_Intro());
		
		//TextView多行时居左对齐
		if (doctorIntro.getText() != null) {
			int linecount = doctorIntro.getLineCount();
			System.out.println("LoginActivity.initView-----------linecount"
					+ linecount);
			// More than one line switches the introduction to left alignment, centred vertically;
			// a count of 0 or 1 keeps its current gravity.
			if (linecount > 1) {
				doctorIntro.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 退出
			finish();
			break;
		case R.id.qrcodeBtn:
			startActivity(new Intent(getInstance(), QRCodeActivity.class));
			break;
		case R.id.qualifyBtn: // 资质认证
			startActivity(new Intent(getInstance(), QualifyActivity.class));
			break;
		case R.id.postBtn: // 头像
			// Sends the local avatar path and this screen's request code as extras, and starts for
			// a result so onActivityResult can react when the picture changes.
			Intent intent = new Intent(getInstance(), PictureActivity.class);
			intent.putExtra(PictureActivity.FILE_PATH, GlobalApp.postLocalPath);
			intent.putExtra(PictureActivity.REQUEST_CODE, ME_INFO_ACTIVITY);
			startActivityForResult(intent, ME_INFO_ACTIVITY);
			break;
		case R.id.mainBtn: //  首页
			startActivity(new Intent(getInstance(), WebActivity.class));
			break;
		case R.id.logoutBtn: // 退出登陆
			LaunchUtil.logout(getInstance());
			break;
		default:
			break;
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Compared by identity so that an older instance being destroyed cannot clear a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload depends only on resultCode matching PictureActivity.PICTURE_ACTIVITY; the
		// bitmap is read again from GlobalApp.postLocalPath, and the data Intent is not used.
		if (resultCode == PictureActivity.PICTURE_ACTIVITY) {
			postImage.setImageBitmap(FileCacheUtil
					.loadBitmap(GlobalApp.postLocalPath));
		}
	}

}
