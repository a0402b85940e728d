/*
 * Shows a patient header above a tab strip whose pages come from HistoryFragmentAdapter. onCreate
 * copies the user, doctor and clinic ids and the user name from the intent into public fields,
 * then links the ViewPager to the TabLayout and labels each tab with the adapter's titles. The
 * header stays empty until initPatient is called with a PatientInfo, which fills it and keeps the
 * patient in the public patient field. getInstance exposes the most recently created page, cleared
 * when that page is destroyed.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.HistoryFragmentAdapter;
import com.raltafen.yunhis_doctor.bo.PatientInfo;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/*
* 历史记录列表页面
* */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    public static final String USER_ID = "USER_ID";                                 // 用户id
    public static final String USER_NAME = "USER_NAME";                             // 用户名
    public static final String DOCTOR_ID = "DOCTOR_ID";                             // 医生id
    public static final String CLINIC_ID = "CLINIC_ID";                             // 诊所id
    public static final String PATIENT_ITEM = "PATIENT_ITEM";


    /**
     * The last created page, cleared when that page is destroyed.
     */
    private static BaseActivity instance;

    RoundImageView patientPost;

    TextView patientName;
    TextView patientGender;
    TextView patientAge;
    TextView patientDistrict;
    TextView patientHeight;
    TextView patientWeight;

    TabLayout mTabLayout;
    ViewPager mViewPager;
    List<TabLayout.Tab> tabs = new ArrayList<>();

    HistoryFragmentAdapter fragmentAdapter;

    /**
     * Public so code holding this page can read the intent values; each is null when its extra was
     * not supplied.
     */
    public String userId;
    public String userName;
    public String doctorId;
    public String clinicId;
    public PatientInfo patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        instance = this;
        userId = getIntent().getStringExtra(USER_ID);
        userName = getIntent().getStringExtra(USER_NAME);
        doctorId = getIntent().getStringExtra(DOCTOR_ID);
        clinicId = getIntent().getStringExtra(CLINIC_ID);

        patientPost = $(R.id.patient_post);
        patientName = $(R.id.patient_name);
        patientGender = $(R.id.patient_gender);
        patientAge = $(R.id.patient_age);
        patientDistrict = $(R.id.patient_district);
        patientHeight = $(R.id.patient_height);
        patientWeight = $(R.id.patient_weight);

        // 返回按钮
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        fragmentAdapter = new HistoryFragmentAdapter(getSupportFragmentManager());

        mViewPager = $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);

        mTabLayout = $(R.id.mTabLayout);
        // setupWithViewPager builds one tab per adapter page, so the loop below only relabels
        // existing tabs.
        mTabLayout.setupWithViewPager(mViewPager);

        // getTitleLength must not exceed the adapter's page count, since getTabAt returns null
        // past the last tab and setText would then throw.
        for (int i = 0; i < fragmentAdapter.getTitleLength(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(fragmentAdapter.getTitle(i));
            tabs.add(tab);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back_btn) {
            finish();

        }

    }

    /**
     * Fills the header from the given patient; it must not be null, as every line dereferences it.
     */
    public void initPatient(PatientInfo patient) {
        this.patient = patient;
        patientName.setText(this.patient.getName());
        patientGender.setText(TypeAndStatusUtil.getGenderText(this.patient.getGender()));
        // Appending "" turns the numeric value into text for setText.
        patientAge.setText(this.patient.getAge() + "");
        patientDistrict.setText(this.patient.getLive_Addr());
        patientHeight.setText(this.patient.getHeight() + "");
        patientWeight.setText(this.patient.getWeight() + "");
        try {
            // The avatar is loaded only when NetworkUtil.isImagesTrue accepts the URL; otherwise
            // the layout's own image stays. The same default drawable serves as placeholder and
            // error image, and the catch keeps the text fields filled even if this step throws.
            if (NetworkUtil.isImagesTrue(this.patient.getImg_Url())) {
                Glide.with(this)
                        .load(this.patient.getImg_Url())
                        .apply(new RequestOptions().placeholder(R.drawable.huanzhe_moren).error(R.drawable.huanzhe_moren))
                        .into(patientPost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
