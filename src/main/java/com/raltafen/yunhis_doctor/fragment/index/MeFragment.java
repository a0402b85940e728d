/*
 * Shows the doctor's profile screen: avatar, name, WeChat QR code, app version, an in-service
 * switch and statistics, plus rows that open other activities, dial customer service or log out.
 * onCreateView finds every view, makes this fragment their click listener, fills what it can from
 * GlobalApp's user and then requests the statistics. Both network calls POST JSON built from
 * GlobalApp.getDeviceInfo() with a "req" entry added. One loads figures for initStatistic; the
 * other saves the switch and keeps GlobalApp.isInService() in step with it. The static instance
 * points at the fragment whose view was last created.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.index.InstationMessageActivity;
import com.raltafen.yunhis_doctor.activity.index.QRCodeActivity;
import com.raltafen.yunhis_doctor.activity.index.StatisticActivity;
import com.raltafen.yunhis_doctor.activity.me.AboutUsActivity;
import com.raltafen.yunhis_doctor.activity.me.ChangePasswordActivity;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;
import com.raltafen.yunhis_doctor.activity.me.PrescriptionAct;
import com.raltafen.yunhis_doctor.activity.me.StrategyActivity;
import com.raltafen.yunhis_doctor.activity.work.ChargeSettingActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.MeStatistic;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.UpdateUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.syvovex.switchbutton.SwitchButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
	public static final String TOTAL_NUM = "TOTAL_NUM";
	public static final String RATE = "RATE";
	/**
	 * Shown with its hyphen in the confirmation dialog and dialled with hyphens removed.
	 */
	public static final String CUSTOM_SERVICE_NUMBER = "000-12345678";
	LinearLayout meInfo;
	LinearLayout chargeSetting;
	LinearLayout homePage;
	TextView logoutBtn;
	LinearLayout qrcodeBtn;
	LinearLayout prescriptionBtn;
	LinearLayout changePasswordBtn;
	LinearLayout customServiceBtn;
	LinearLayout aboutUsBtn;
	LinearLayout clinicSettingBtn;
	LinearLayout messageBtn;
	RoundImageView postImage;
	LinearLayout updateBtn;
	TextView updateText;
	LinearLayout strategy;
	TextView newAnnouncementBtn;
	ImageView qrcodeImage;
	SwitchButton switchBtn;
	Dialog loading;
	/**
	 * Set only by a successful statistics response; initStatistic reads it and assumes it is
	 * non-null.
	 */
	MeStatistic meStatistic;
	TextView fansNumber;
	TextView rFee;
	TextView clinicFee;
	TextView clinicNum;
	TextView vFee;
	TextView recipeFee;
	TextView cFee;
	TextView fFee;
	TextView doctorName;
	TextView performanceBtn;
	LinearLayout goStatistic;
	/**
	 * Assigned in onCreateView, so it holds the latest fragment whose view was built and stays
	 * null until then.
	 */
	public static MeFragment instance;

	/**
	 * Builds the fragment with no arguments; all state comes from GlobalApp when the view is
	 * created.
	 */
	public static MeFragment newInstance() {
		MeFragment meFragment = new MeFragment();
		return meFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recorded before any view work, so getInstance returns this fragment from here on.
		instance = this;
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		meInfo = (LinearLayout) view.findViewById(R.id.icon_me_info);
		meInfo.setOnClickListener(this);
		chargeSetting = (LinearLayout) view.findViewById(R.id.icon_charge_setting);
		chargeSetting.setOnClickListener(this);
		homePage = (LinearLayout) view.findViewById(R.id.icon_home_page);
		homePage.setOnClickListener(this);
		logoutBtn = (TextView) view.findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);
		qrcodeBtn = (LinearLayout) view.findViewById(R.id.qrcodeBtn);
		qrcodeBtn.setOnClickListener(this);
		prescriptionBtn = (LinearLayout) view.findViewById(R.id.prescriptionBtn);
		prescriptionBtn.setOnClickListener(this);
		changePasswordBtn = (LinearLayout) view.findViewById(R.id.changePasswordBtn);
		changePasswordBtn.setOnClickListener(this);
		customServiceBtn = (LinearLayout) view.findViewById(R.id.customServiceBtn);
		customServiceBtn.setOnClickListener(this);
		aboutUsBtn = (LinearLayout) view.findViewById(R.id.aboutUsBtn);
		aboutUsBtn.setOnClickListener(this);
		updateBtn = (LinearLayout) view.findViewById(R.id.updateBtn);
		updateBtn.setOnClickListener(this);
		updateText = (TextView) view.findViewById(R.id.updateText);
		clinicSettingBtn = (LinearLayout) view.findViewById(R.id.clinicSettingBtn);
		clinicSettingBtn.setOnClickListener(this);
		strategy = (LinearLayout) view.findViewById(R.id.icon_strategy);
		strategy.setOnClickListener(this);
		messageBtn = (LinearLayout) view.findViewById(R.id.messageBtn);
		messageBtn.setOnClickListener(this);
		switchBtn = (SwitchButton) view.findViewById(R.id.switchBtn);
		// Turning the switch on saves at once; turning it off first asks for confirmation. In this
		// dialog the positive button carries the cancel label and puts the switch back on without
		// a request. The negative button carries the OK label and sends the off state.
		switchBtn.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void OnCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("你确认要关闭就诊吗?");
					builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switchBtn.setChecked(true);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							updateClinicSetting();
						}
					});
					builder.create().show();
				} else {
					updateClinicSetting();
				}
			}
		});
		// Any non-zero stored value shows the switch on; 0 shows it off.
		switchBtn.setChecked(GlobalApp.isInService() == 0 ? false : true);
		fansNumber = (TextView) view.findViewById(R.id.fansNumber);
		rFee = (TextView) view.findViewById(R.id.rFee);
		clinicFee = (TextView) view.findViewById(R.id.clinicFee);
		clinicNum = (TextView) view.findViewById(R.id.clinicNum);
		vFee = (TextView) view.findViewById(R.id.vFee);
		recipeFee = (TextView) view.findViewById(R.id.recipeFee);
		cFee = (TextView) view.findViewById(R.id.cFee);
		fFee = (TextView) view.findViewById(R.id.fFee);
		doctorName = (TextView) view.findViewById(R.id.doctorName);
		// The name is replaced only when a user is stored and its name is non-empty; otherwise the
		// layout's text stays.
		if (GlobalApp.getUser_2() != null && !TextUtils.isEmpty(GlobalApp.getUser_2().getName())) {
			doctorName.setText(GlobalApp.getUser_2().getName());
		}
		postImage = (RoundImageView) view.findViewById(R.id.postImage);
		// The default doctor drawable stands in while the avatar loads and if loading fails.
		if (GlobalApp.getUser_2() != null) {
			Glide.with(getActivity())
					.load(GlobalApp.getUser_2().getPic_Url())
					.apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren))
					.into(postImage);
		}
		qrcodeImage = (ImageView) view.findViewById(R.id.qrcodeImage);
		// The QR image is loaded only when the stored URL is non-null and NetworkUtil.isImagesTrue
		// accepts it. An IOException from that check is printed, and the layout's image stays.
		try {
			if (GlobalApp.getUser_2() != null && GlobalApp.getUser_2().getWechat_Qrcode() != null
					&& NetworkUtil.isImagesTrue(GlobalApp.getUser_2().getWechat_Qrcode())) {
				RoundImageView patient_post = (RoundImageView) view.findViewById(R.id.patient_post);
				Glide.with(getActivity())
						.load(GlobalApp.getUser_2().getWechat_Qrcode())
						.apply(new RequestOptions().placeholder(R.drawable.erweima).error(R.drawable.erweima))
						.into(qrcodeImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure reading the version name is printed and leaves updateText as inflated.
		try {
			updateText.setText(UpdateUtil.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		goStatistic = (LinearLayout) view.findViewById(R.id.goStatistic);
		goStatistic.setOnClickListener(this);
		// Runs after every statistics TextView is found, since the response handler writes into
		// them.
		getStatistic();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the stored service state on each resume; the null check skips this when
		// onCreateView has not built the switch.
		if (switchBtn != null) {
			switchBtn.setChecked(GlobalApp.isInService() == 0 ? false : true);
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the 14 views registered in onCreateView has a case here; any other id falls
		// through without action.
		switch (v.getId()) {
			case R.id.icon_me_info:
				startActivity(new Intent(getActivity(), MeInfoActivity.class));
				break;
			case R.id.icon_home_page:
				startActivity(new Intent(getActivity(), HomePageActivity.class));
				break;
			case R.id.icon_charge_setting:
				startActivity(new Intent(getActivity(), ChargeSettingActivity.class));
				break;
			case R.id.icon_strategy:
				startActivity(new Intent(getActivity(), StrategyActivity.class));
				break;
			case R.id.qrcodeBtn:
				startActivity(new Intent(getActivity(), QRCodeActivity.class));
				break;
			case R.id.prescriptionBtn:
				startActivity(new Intent(getActivity(), PrescriptionAct.class));
				break;
			case R.id.changePasswordBtn:
				Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
				intent.putExtra("FORGET_OR_CHANGE", "CHANGE");
				startActivity(intent);
				break;
			case R.id.customServiceBtn:
				call();
				break;
			case R.id.aboutUsBtn:
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				break;
			case R.id.clinicSettingBtn:
				// Only a toast is shown; no screen is opened for this row.
				ToastUtils.showCenter(getActivity(), "该功能暂未开放");
				break;
			case R.id.logoutBtn:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage("确认要退出吗?");
				// Logout runs only on confirmation, and getActivity() is cast to IndexAct, so this
				// fragment must be hosted by that activity.
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LaunchUtil.logout((IndexAct) getActivity());
					}
				});
				// Cancel leaves everything as is; the dialog closes on its own after the click.
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
				break;
			case R.id.messageBtn:
				startActivity(new Intent(getActivity(), InstationMessageActivity.class));
				break;
			case R.id.updateBtn:
				UpdateUtil.checkUpdate(getActivity());
				break;
			case R.id.goStatistic:
				startActivity(new Intent(getActivity(), StatisticActivity.class));
				break;
		}
	}

	/**
	 * Fetches the doctor's summary figures, sending the device-info map with "req" = {"id": user
	 * id}. Only a non-empty reply with status 200 is parsed. Any other reply, or a JSONException,
	 * leaves the TextViews unchanged.
	 */
	public void getStatistic() {
		Map stringMap = GlobalApp.getDeviceInfo();
		Map<String, Object> req = new HashMap<>();
		req.put("id", GlobalApp.getUserId_2());
		stringMap.put("req", req);
		OkHttpUtils.post(Api.BASE_URL + "/api/doc/info/statistics/mini.json")
				.postJson(new Gson().toJson(stringMap))
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						if (!TextUtils.isEmpty(s)) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								int status = jsonObject.getInt("status");
								if (status == 200) {
									JSONObject obj = jsonObject.getJSONObject("object");
									// Dates in the payload are read with the pattern yyyy-MM-dd
									// HH:mm:ss when the "object" node is mapped onto MeStatistic.
									Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
									meStatistic = gson.fromJson(obj.toString(), new TypeToken<MeStatistic>() {
									}.getType());
									initStatistic();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Copies each MeStatistic figure into its TextView. It needs meStatistic set and onCreateView
	 * done, which both hold when called from the statistics response.
	 */
	public void initStatistic() {
		fansNumber.setText(meStatistic.getFansNum());
		rFee.setText(meStatistic.getrFee());
		clinicFee.setText(meStatistic.getClinicFee());
		clinicNum.setText(meStatistic.getClinicNum());
		vFee.setText(meStatistic.getvFee());
		recipeFee.setText(meStatistic.getRecipeFee());
		cFee.setText(meStatistic.getcFee());
		fFee.setText(meStatistic.getfFee());
	}

	/**
	 * Saves the switch's current position as the clinic's in-service flag, sending docId and
	 * inService (1 when checked, 0 otherwise) as read when the request is built. Example:
	 * switching off with a stored 1 sends 0. A 200 reply stores 0. A non-200 reply flips the
	 * switch back on and shows the server's msg. An empty reply or bad JSON leaves the switch off
	 * until onAfter resets it to the stored 1.
	 */
	public void updateClinicSetting() {
		Map stringMap = GlobalApp.getDeviceInfo();
		Map<String, Object> req = new HashMap<>();
		req.put("docId", GlobalApp.getUserId_2());
		req.put("inService", switchBtn.isChecked() ? 1 : 0);
		stringMap.put("req", req);
		OkHttpUtils.post(Api.BASE_URL + "/api/setting/update/clinicOpen.json")
				.postJson(new Gson().toJson(stringMap))
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						if (!TextUtils.isEmpty(s)) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								int status = jsonObject.getInt("status");
								if (status == 200) {
									// GlobalApp now matches the switch, so the check in onAfter
									// finds nothing to change.
									GlobalApp.setInService(switchBtn.isChecked() ? 1 : 0);
								} else {
									// Reverses the toggle so the switch again shows the value
									// GlobalApp still holds.
									switchBtn.setChecked(!switchBtn.isChecked());
									ToastUtils.showShort(getActivity(), jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
						// The progress dialog opened here is closed in onAfter.
						LoadingDialog.showProgressDialog(getActivity(), "提交中...");
					}

					@Override
					public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onAfter(isFromCache, s, call, response, e);
						LoadingDialog.dismissDialog();
						// When nothing was saved, the switch returns to the stored state.
						boolean stored = GlobalApp.isInService() != 0;
						if (switchBtn.isChecked() != stored) {
							switchBtn.setChecked(stored);
						}
					}
				});
	}

	/**
	 * Shows the avatar cached at GlobalApp.postLocalPath; it needs the view created first, since
	 * postImage is null before onCreateView.
	 */
	public void setPost() {
		postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
	}

	/**
	 * Asks before dialling. ACTION_CALL places the call without opening the dialer, so the app
	 * needs the CALL_PHONE permission. Removing hyphens turns 000-12345678 into tel:00012345678.
	 */
	public void call() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("确认拨打" + CUSTOM_SERVICE_NUMBER + "?");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CUSTOM_SERVICE_NUMBER.replaceAll("-", "")));
				startActivity(intent);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Returns the fragment whose view was created most recently, or null if none has been.
	 */
	public static MeFragment getInstance() {
		return instance;
	}

}
