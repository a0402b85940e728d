/*
 * Displays the image named by the "image_path" extra in a zoomable view that decodes it by
 * subsampling. Glide first downloads the source to a file, and that file is then handed to the
 * view by Uri. The view starts at a scale computed by UploadImageUtils, and the same scale is its
 * minimum zoom, so the user cannot zoom out below the starting view. If the load fails, an error
 * icon is shown instead.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.util.UploadImageUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

public class ZoomImageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate; used as the Glide context and by the scale calculation.
     */
    private static BaseActivity instance;
    private SubsamplingScaleImageView ivImg;
    private Bitmap bitmap;
    Dialog loading;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_zoom_image);
        final String path = getIntent().getStringExtra("image_path");
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        ivImg = (SubsamplingScaleImageView) $(R.id.iv_img);
        // downloadOnly yields a file rather than a decoded bitmap, so the subsampling view can
        // decode large images itself.
        Glide.with(instance).load(path).downloadOnly(new SimpleTarget<File>() {
            // Called once the file is ready: the view opens at the computed scale with centre at
            // (0,0) and orientation 0.
            @Override
            public void onResourceReady(File resource,
                                        final Transition<? super File> transition) {
                //获取图片缩小倍数
                float scale = UploadImageUtils.getInitImageScale(instance,resource);
                //设置最小缩小倍数
                ivImg.setMinScale(scale);
                //根据Uri设置图片展示
                ivImg.setImage(ImageSource.uri(Uri.fromFile(resource)),new ImageViewState(scale,new PointF(0,0),0));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The bundled error icon replaces the image so the screen is not left empty.
                ivImg.setImage(ImageSource.resource(R.mipmap.icon_error_img));
            }
        });
    }

    /**
     * Returns the most recently created instance, or null before any onCreate.
     */
    public static BaseActivity getInstance(){
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only handled click; it simply closes the viewer.
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
