/*
 * Shows the signed-in doctor's profile card and QR code. onCreate copies the name, gender,
 * hospital, department and job title from GlobalApp.getUser_2() into text views, then has Glide
 * fetch the portrait and the QR image into their views. The static instance is set at the start of
 * onCreate and cleared in onDestroy. getInstance() supplies the context for the loading dialog and
 * both Glide requests, so it must be assigned before any of them is created. The back button only
 * finishes the activity.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.syvovex.loading.LoadingUtil;

/**
 * 说明:我的二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Refers to the live activity between onCreate and onDestroy, and is null otherwise.
     */
    private static BaseActivity instance;
    ImageView qrcodeImage;
    RoundImageView doctorPost;
    TextView userName;
    TextView userGender;
    TextView userOrgan;
    TextView userDept;
    TextView jobTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Must come before the next line and the Glide calls, which all take getInstance() as
        // their context.
        instance = this;
        loading = LoadingUtil.createLoadingDialog(getInstance(), null);
        qrcodeImage = $(R.id.qrcode_image);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        doctorPost = $(R.id.doctorPost);
        userName = $(R.id.userName);
        userGender = $(R.id.userGender);
        userOrgan = $(R.id.userOrgan);
        userDept = $(R.id.userDept);
        jobTitle = $(R.id.jobTitle);

        userName.setText(GlobalApp.getUser_2().getName());
        // The stored gender value goes through TypeAndStatusUtil to get the text shown, rather
        // than being displayed raw.
        userGender.setText(TypeAndStatusUtil.getGenderText(GlobalApp.getUser_2().getGender()));
        userOrgan.setText(GlobalApp.getUser_2().getHosp_Info());
        userDept.setText(GlobalApp.getUser_2().getDept_Info());
        jobTitle.setText(GlobalApp.getUser_2().getJob_Title());
        try {
            // Each image is requested only when NetworkUtil.isImagesTrue accepts its URL.
            // Otherwise the view keeps whatever the layout gives it, and the placeholder and error
            // drawables are never applied.
            if (NetworkUtil.isImagesTrue(GlobalApp.getUser_2().getPic_Url())) {
                Glide.with(getInstance())
                        .load(GlobalApp.getUser_2().getPic_Url())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.yishen_moren) // 默认图片
                                .error(R.drawable.yishen_moren))  // 加载失败显示的图片
                        .into(doctorPost);
            }
            if (NetworkUtil.isImagesTrue(GlobalApp.getUser_2().getWechat_Qrcode())) {
                Glide.with(getInstance())
                        .load(GlobalApp.getUser_2().getWechat_Qrcode())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.erweima) // 默认图片
                                .error(R.drawable.erweima))  // 加载失败显示的图片
                        .into(qrcodeImage);

            }
            LoadingUtil.closeDialog(loading);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the loading dialog even when building the image requests
            // throws.
            LoadingUtil.closeDialog(loading);
        }
    }

    public static BaseActivity getInstance(){
        return instance;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity, so a newer
        // instance that has already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_btn){
            finish();
        }
    }
}
