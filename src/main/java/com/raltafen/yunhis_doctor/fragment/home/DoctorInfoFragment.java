/*
 * Shows the doctor's service buttons and patient ratings from data that the hosting
 * HomePageActivity already holds. onCreateView binds the ButterKnife fields, looks up the other
 * views, registers click handling and calls initView, which reads docInfo, services and rates from
 * the activity. The rates rebuild the comment list. Each known service type reveals its button and
 * fills in its text, and clinic_further prefers the activity's expseBean when it is present. The
 * fragment keeps itself in a static field for getInstance, and onDestroyView releases the
 * ButterKnife binding.
 */
package com.raltafen.yunhis_doctor.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.activity.me.InstructionActivity;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.bo.Rate;
import com.raltafen.yunhis_doctor.bo.Service;
import com.raltafen.yunhis_doctor.util.DensityUtil;

import java.util.ArrayList;

public class DoctorInfoFragment extends Fragment implements View.OnClickListener {

	static DoctorInfoFragment instance;
	LinearLayout rateList, clinicBtn_volunteer, clinicBtn_clinic, clinicBtn_clinicFurther, instructionBtn;
	TextView clinicBtn_volunteer_price, clinicBtn_volunteer_limit, clinicBtn_clinic_price, clinicBtn_clinicFurther_price, comment_count;
	DocInfo docInfo;
	/**
	 * Hold the last service of each type that initView met in services; they stay null if that
	 * type is absent.
	 */
	Service service_volunteer, service_clinic, service_clinicFurther;

	ArrayList<Service> services = new ArrayList<Service>();
	ArrayList<Rate> rates = new ArrayList<Rate>();
	Unbinder unbinder;
	@BindView(R.id.tv_clinic_name)
	TextView tvClinicName;
	@BindView(R.id.tv_clinic_dec)
	TextView tvClinicDec;

	public static DoctorInfoFragment newInstance() {
		return new DoctorInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Overwritten by each onCreateView, so getInstance returns the fragment that most recently
		// created its view.
		instance = this;

		View rootView = inflater.inflate(R.layout.fragment_doctor_info, container, false);
		unbinder = ButterKnife.bind(this, rootView);

		clinicBtn_volunteer = (LinearLayout) rootView.findViewById(R.id.clinicBtn_volunteer);
		clinicBtn_volunteer.setOnClickListener(this);
		clinicBtn_clinic = (LinearLayout) rootView.findViewById(R.id.clinicBtn_clinic);
		clinicBtn_clinic.setOnClickListener(this);
		clinicBtn_clinicFurther = (LinearLayout) rootView.findViewById(R.id.clinicBtn_clinicFurther);
		clinicBtn_clinicFurther.setOnClickListener(this);
		clinicBtn_volunteer_price = (TextView) rootView.findViewById(R.id.clinicBtn_volunteer_price);
		clinicBtn_volunteer_limit = (TextView) rootView.findViewById(R.id.clinicBtn_volunteer_limit);
		clinicBtn_clinic_price = (TextView) rootView.findViewById(R.id.clinicBtn_clinic_price);
		clinicBtn_clinicFurther_price = (TextView) rootView.findViewById(R.id.clinicBtn_clinicFurther_price);
		comment_count = (TextView) rootView.findViewById(R.id.comment_count);
		instructionBtn = (LinearLayout) rootView.findViewById(R.id.instructionBtn);
		instructionBtn.setOnClickListener(this);
		rateList = (LinearLayout) rootView.findViewById(R.id.rateList);

		initView();

		return rootView;
	}

	public void initView() {
		docInfo = ((HomePageActivity) getActivity()).docInfo;
		services = ((HomePageActivity) getActivity()).services;
		rates = ((HomePageActivity) getActivity()).rates;

		// When rates is null, rateList and comment_count are left as the layout defines them.
		if (rates != null) {
			initRateList();
		}
		if (services != null) {
			// Buttons are only ever made visible here, never hidden, and types not listed below
			// are ignored. If a type repeats, the later service overwrites the text and the stored
			// field.
			for (int i = 0; i < services.size(); i++) {
				// A switch on a String calls equals on the type, so a null type throws
				// NullPointerException and stops initView.
				switch (services.get(i).getType()) {
				case "volunteer": {
					clinicBtn_volunteer.setVisibility(View.VISIBLE);
					clinicBtn_volunteer_price.setText(services.get(i).getPrice() + "");
					// The quota text is built from limit and remain; for example, limit 10 and
					// remain 3 put 10 and 3 into the sentence.
					clinicBtn_volunteer_limit.setText("问诊名额共" + services.get(i).getLimit() + "名，现剩余" + services.get(i).getRemain() + "名");
					service_volunteer = services.get(i);
				}
					break;
				case "clinic": {
					clinicBtn_clinic.setVisibility(View.VISIBLE);
					clinicBtn_clinic_price.setText(services.get(i).getPrice() + "");
					service_clinic = services.get(i);
				}
					break;
				case "clinic_further": {
					clinicBtn_clinicFurther.setVisibility(View.VISIBLE);
					// When the activity's expseBean is set, it supplies the name, description and
					// fee. Otherwise only the price comes from the service, and the name and
					// description views keep their layout text.
					if (HomePageActivity.getInstance().expseBean != null) {
						tvClinicName.setText(HomePageActivity.getInstance().expseBean.getSrve_Name());
						tvClinicDec.setText(HomePageActivity.getInstance().expseBean.getSrve_desc());
						clinicBtn_clinicFurther_price.setText(String.valueOf(HomePageActivity.getInstance().expseBean.getFee()));
					} else {
						clinicBtn_clinicFurther_price.setText(String.valueOf(services.get(i).getPrice()));
					}
					service_clinicFurther = services.get(i);
				}
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only instructionBtn starts a screen here; clicks on the other registered views match no
		// case and do nothing.
		switch (view.getId()) {
		case R.id.instructionBtn:
			startActivity(new Intent(getActivity(), InstructionActivity.class));
			break;
		}
	}

	public static DoctorInfoFragment getInstance() {
		return instance;
	}

	// 初始化首页评论列表
	public void initRateList() {
		// Clearing the container first lets repeated calls rebuild the list without adding
		// duplicate rows.
		rateList.removeAllViews();
		comment_count.setText(rates.size() + "");
		for (int i = 0; i < rates.size(); i++) {
			View inflate = View.inflate(getActivity(), R.layout.list_doctor_info, null);
			String rateName = rates.get(i).getUser_Name();
			// A null or empty user name is replaced with a fixed anonymous label.
			if (rateName == null || rateName.equals("")) {
				rateName = "匿名用户";
			}
			((TextView) inflate.findViewById(R.id.rate_name)).setText(rateName);
			((TextView) inflate.findViewById(R.id.rate_time)).setText(rates.get(i).getCreate_Time());
			((TextView) inflate.findViewById(R.id.rate_content)).setText(rates.get(i).getComment());
			// Type 1 and type 2 each reveal their own badge, and every other value reveals the
			// normal badge; only one badge is made visible per row.
			switch (rates.get(i).getType()) {
			case 1:
				inflate.findViewById(R.id.patient_is_further).setVisibility(View.VISIBLE);
				break;
			case 2:
				inflate.findViewById(R.id.patient_is_volunteer).setVisibility(View.VISIBLE);
				break;
			default:
				inflate.findViewById(R.id.patient_is_normal).setVisibility(View.VISIBLE);
				break;
			}

			// A rate of 1 to 5 lights that many stars: each lit star spends two of rate_count.
			int rate_count = rates.get(i).getRate() * 2;
			LinearLayout countLayout = (LinearLayout) inflate.findViewById(R.id.rate_count);
			// For a rate of 3, rate_count starts at 6 and stars 1 to 3 see 6, 4 and 2, so they are
			// lit, while stars 4 and 5 see 0 and -2, so they are unlit. A rate of 0 or less leaves
			// all five unlit, and a rate above 5 still lights only five.
			for (int j = 0; j < 5; j++) {
				ImageView img = new ImageView(getActivity());
				// Each star is a 12dp square with a 3dp right margin, with dp converted to pixels
				// by DensityUtil.dip2px.
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 12), DensityUtil.dip2px(getActivity(), 12));
				mParams.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
				img.setLayoutParams(mParams);

				if (rate_count >= 2) {
					img.setImageResource(R.drawable.im_xingxingdianliangzhuangtai);
				} else {
					img.setImageResource(R.drawable.im_xingxingweidianliangzhuangtai);
				}
				rate_count -= 2;
				countLayout.addView(img);
			}

			rateList.addView(inflate);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After unbind, the @BindView fields are null, so initView must not run again until the
		// view is recreated.
		unbinder.unbind();
	}
}
