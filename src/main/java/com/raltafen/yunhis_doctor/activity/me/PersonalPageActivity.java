/*
 * Displays the signed-in doctor's public page. onCreate caches GlobalApp.getUser_2() in doctor,
 * binds the views, sets the avatar from the bitmap at GlobalApp.postLocalPath, and then calls
 * initDoctorInfo to fill the text fields. The static instance backs getInstance and is cleared on
 * destroy only while it still points here.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;

/**
 * 描述：个人信息
 *
 */

public class PersonalPageActivity extends BaseActivity implements View.OnClickListener {
	private static BaseActivity instance;
	RoundImageView postImage; // 头像
	TextView jobTitle; // 职称
	TextView organName; // 机构
	TextView deptName; // 科室
	TextView doctorName; // 医生姓名
	TextView doctorOrganName; // 执业医院
	TextView doctorDeptName; // 所在科室
	TextView doctorIntro; // 医生简介
	TextView goodAt; // 擅长
	DocInfo doctor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_page);
		instance = this;
		// Captured once, so the page shows the user as of creation; later changes to the global
		// user appear only after initDoctorInfo runs again on a new instance.
		doctor = GlobalApp.getUser_2();
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		doctorName = (TextView) $(R.id.doctorName);
		deptName = (TextView) $(R.id.deptName);
		jobTitle = (TextView) $(R.id.jobTitle);
		organName = (TextView) $(R.id.organName);
		doctorIntro = (TextView) $(R.id.doctorIntro);
		doctorOrganName = (TextView) $(R.id.doctorOrganName);
		doctorDeptName = (TextView) $(R.id.doctorDeptName);
		goodAt = (TextView) $(R.id.goodAt);
		postImage = (RoundImageView) $(R.id.postImage);
		// The avatar comes from the locally cached file, the same path MeInfoActivity reloads
		// after a picture change, not from the user's picture URL.
		postImage.setImageBitmap(FileCacheUtil
				.loadBitmap(GlobalApp.postLocalPath));
		initDoctorInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: 
			finish();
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
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Needs onCreate to have bound every view and set doctor first. Hospital and department info
	 * each fill two separate views, for example organName and doctorOrganName.
	 */
	public void initDoctorInfo() {
		doctorName.setText(doctor.getName());
		jobTitle.setText(doctor.getJob_Title());
		organName.setText(doctor.getHosp_Info());
		deptName.setText(doctor.getDept_Info());
		doctorIntro.setText(doctor.getDoctor_Intro());
		doctorOrganName.setText(doctor.getHosp_Info());
		doctorDeptName.setText(doctor.getDept_Info());
		goodAt.setText(doctor.getGood_At());
	}

}
