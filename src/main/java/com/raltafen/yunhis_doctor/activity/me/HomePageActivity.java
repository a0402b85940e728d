/*
 * Shows a doctor's home page: header text fields, a round photo, and tabs backed by
 * HomePageFragmentAdapter. The intent's flag extra decides whose page it is: with flag 1 the id
 * extra is used and the photo comes from the server, otherwise the id comes from
 * GlobalApp.getUserId_2 and the photo from a cached local file. onCreate sends two independent
 * requests. One stores fee service data in expseBean; the other fills docInfo and the public
 * lists, asks any live DoctorInfoFragment and AnnouncementFragment to redraw, and then fills the
 * header through initDoctorInfo.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.adapter.HomePageFragmentAdapter;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Announcement;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.bo.Rate;
import com.raltafen.yunhis_doctor.bo.Service;
import com.raltafen.yunhis_doctor.fragment.home.AnnouncementFragment;
import com.raltafen.yunhis_doctor.fragment.home.DoctorInfoFragment;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.DoctorExpseRes;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     */
    private static HomePageActivity instance;
    TextView doctorName;
    TextView fanNum;
    TextView rate;
    TextView deptName;
    TextView jobTitle;
    TextView organName;
    TextView doctorIntro;
    TextView speed;
    LinearLayout personalBtn;
    LinearLayout anotherPersonalBtn;
    RoundImageView postImage;

    HomePageFragmentAdapter fragmentAdapter;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    List<TabLayout.Tab> tabs = new ArrayList<>();

    /**
     * Stays null until an info response carries docInfo; the lists start empty and each is
     * replaced only when the response holds its key.
     */
    public DocInfo docInfo;
    public ArrayList<Announcement> announcements = new ArrayList<>();
    public ArrayList<Service> services = new ArrayList<>();
    public ArrayList<Rate> rates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        doctorName = (TextView) $(R.id.doctorName);
        fanNum = (TextView) $(R.id.fanNum);
        rate = (TextView) $(R.id.rate);
        deptName = (TextView) $(R.id.deptName);
        jobTitle = (TextView) $(R.id.jobTitle);
        organName = (TextView) $(R.id.organName);
        doctorIntro = (TextView) $(R.id.doctorIntro);
        speed = (TextView) $(R.id.speed);
        personalBtn = (LinearLayout) $(R.id.personalBtn);
        personalBtn.setOnClickListener(this);
        anotherPersonalBtn = (LinearLayout) $(R.id.anotherPersonalBtn);
        anotherPersonalBtn.setOnClickListener(this);
        postImage = (RoundImageView) $(R.id.postImage);
        // Without flag 1 the photo is read at once from the file at GlobalApp.postLocalPath; with
        // flag 1, Glide loads docInfo's picture later in initDoctorInfo.
        if (getIntent().getIntExtra("flag", 0) != 1) {
            postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
        }

        fragmentAdapter = new HomePageFragmentAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout = (TabLayout) $(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager has already made one tab per adapter page; each tab gets its title
        // from the adapter and is kept in tabs.
        for (int i = 0; i < fragmentAdapter.getTitleLength(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(fragmentAdapter.getTitle(i));
            tabs.add(tab);
        }
        //开始获取
        getExpservice();
        getDoctorInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_btn:
                this.finish();
                break;
            // Both buttons open the same personal page.
            case R.id.personalBtn:
            case R.id.anotherPersonalBtn:
                startActivity(new Intent(getInstance(), PersonalPageActivity.class));
                break;
        }
    }

    public static HomePageActivity getInstance() {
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
     * 医生收费服务信息获取
     */
    private void getExpservice() {
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> reqMap = new HashMap<>();
        // With flag 1 the id extra names the doctor; otherwise the id comes from
        // GlobalApp.getUserId_2.
        reqMap.put("id", getIntent().getIntExtra("flag", 0) == 1 ? getIntent().getStringExtra("id") : GlobalApp.getUserId_2());
        map.put("req", reqMap);
        OkHttpUtils.post(Api.BASE_URL + "/api/v3/doc/clinic/expservice/get.json").postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request,
                                   @Nullable Response response) {
                // An empty body is ignored, so expseBean keeps its earlier value, which is null at
                // first.
                if (TextUtils.isEmpty(s)) return;
                DoctorExpseRes res = new Gson().fromJson(s, DoctorExpseRes.class);
                // Only a successful response that carries an object replaces expseBean; no view is
                // updated here.
                if (res.isSuccess() && res.getObject() != null) {
                    expseBean = res.getObject();//保存
                }
            }
        });
    }

    public DoctorExpseRes.ObjectBean expseBean;

    //获取医生首页信息
    public void getDoctorInfo() {
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("patId", "");//患者id
        reqMap.put("docId", getIntent().getIntExtra("flag", 0) == 1 ? getIntent().getStringExtra("id") : GlobalApp.getUserId_2());//医生id
        map.put("req", reqMap);
        OkHttpUtils.post(Api.BASE_URL + "/api/app/doc/info/index.json").postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body or a status other than 200 leaves every field as it was; JSON
                // errors are caught and logged.
                if (TextUtils.isEmpty(s)) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        jsonObject = jsonObject.getJSONObject("object");
                        // Each key is optional: a missing one keeps the field's earlier value.
                        // Every Gson instance here reads dates in the yyyy-MM-dd HH:mm:ss pattern.
                        if (jsonObject.has("docInfo")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("docInfo");
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            docInfo = gson.fromJson(jsonObject1.toString(), new TypeToken<DocInfo>() {
                            }.getType());
                        }
                        if (jsonObject.has("announcements")) {
                            JSONArray array = jsonObject.getJSONArray("announcements");
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            announcements = gson.fromJson(array.toString(), new TypeToken<List<Announcement>>() {
                            }.getType());
                        }
                        if (jsonObject.has("srvs")) {
                            JSONArray array = jsonObject.getJSONArray("srvs");
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            services = gson.fromJson(array.toString(), new TypeToken<List<Service>>() {
                            }.getType());
                        }
                        if (jsonObject.has("rates")) {
                            JSONArray array = jsonObject.getJSONArray("rates");
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            rates = gson.fromJson(array.toString(), new TypeToken<List<Rate>>() {
                            }.getType());
                        }
                        // The fragments are refreshed through their static instances, and only
                        // when those exist.
                        if (DoctorInfoFragment.getInstance() != null) {
                            DoctorInfoFragment.getInstance().initView();//刷新View
                        }
                        if (AnnouncementFragment.getInstance() != null) {
                            AnnouncementFragment.getInstance().initView();//刷新View
                        }
                        // initDoctorInfo reads docInfo, so it is called only after a 200 response
                        // has been parsed.
                        initDoctorInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog appears before the request is sent; onAfter dismisses it
                // whether the call succeeded or failed.
                LoadingDialog.showProgressDialog(instance, R.string.loading);
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                LoadingDialog.dismissDialog();
            }
        });
    }

    //获取到医生信息之后再进行初始化
    public void initDoctorInfo() {
        // Needs docInfo to be filled by getDoctorInfo before this runs.
        doctorName.setText(docInfo.getName());
        if (getIntent().getIntExtra("flag", 0) == 1) {
            Glide.with(this).load(docInfo.getPic_Url()).apply(new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren)).into(postImage);
        }
        // Appending "" turns the value into text, so setText never reads a number as a string
        // resource id.
        fanNum.setText(docInfo.getFansNumber() + "");
        rate.setText(docInfo.getRateNumber());
        deptName.setText(docInfo.getDept_Info());
        jobTitle.setText(docInfo.getJob_Title());
        organName.setText(docInfo.getHosp_Info());
        speed.setText(docInfo.getReturnSpeed() + "");
        // The intro passes through StringUtil.getStringByLength with 16 as its length.
        doctorIntro.setText(StringUtil.getStringByLength(docInfo.getGood_At(), 16));
    }
}
