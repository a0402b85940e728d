/*
 * Shows one picture full-screen and lets the user replace it by taking or choosing a new photo. A
 * path in the FILE_PATH extra is shown at once when it names an existing file. Otherwise that path
 * goes to FileCacheUtil.saveBitmap on a worker thread while a loading dialog is up, and the
 * handler shows the saved copy once the thread signals it is done. The top-right button opens a
 * two-item menu that passes the REQUEST_CODE extra on, and a child result carrying
 * PreviewActivity's code is forwarded to the caller before this activity closes.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.DensityUtil;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.ResourceUtil;
import com.raltafen.yunhis_doctor.view.ZoomImageView;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.popwindow.PopWindowItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code this activity sets on its caller when it forwards a preview result, together
     * with the child's data.
     */
    public static final int PICTURE_ACTIVITY = 100;
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String URL = "URL";

    /**
     * Set in onCreate and returned by getInstance, so menu callbacks and dialogs get the most
     * recently created instance.
     */
    private static BaseActivity instance;
    LinearLayout header;
    ZoomImageView zoomImageView;
    ImageView rightFloatBtn;
    String pictureFilePath;
    int requestCodePictureActivity;
    PopWindow popWindow;
    /**
     * Written by the worker thread before it sends its message, so the handler always reads the
     * finished cached path.
     */
    String localPath;
    /**
     * Created on the thread running onCreate, so handleMessage runs there and may touch views; it
     * ignores the message contents and only closes the dialog and shows localPath.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingUtil.closeDialog(loading);
            loading = null;
            zoomImageView.setImageBitmap(FileCacheUtil.loadBitmap(localPath));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        instance = this;
        pictureFilePath = getIntent().getStringExtra(FILE_PATH);
        // Defaults to 0 when the extra is absent; it is passed unchanged to takePhoto and
        // choosePhoto.
        requestCodePictureActivity = getIntent().getIntExtra(REQUEST_CODE, 0);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        header = (LinearLayout) $(R.id.header);

        rightFloatBtn = (ImageView) $(R.id.right_float_btn);
        rightFloatBtn.setOnClickListener(this);

        zoomImageView = (ZoomImageView) $(R.id.zoom_image_view);
        // Without a path the default drawable is shown and no loading happens.
        if (pictureFilePath == null) {
            zoomImageView.setImageBitmap(ResourceUtil.getDrawable(getInstance(), R.drawable.yishen_moren));
        } else {
            File file = new File(pictureFilePath);
            if (file.exists()) {
                zoomImageView.setImageBitmap(FileCacheUtil.loadBitmap(pictureFilePath));
            } else {
                // The path is not a local file, so a blank placeholder is shown while a copy is
                // saved off the main thread.
                zoomImageView.setImageBitmap(ResourceUtil.getDrawable(getInstance(), R.drawable.blank));
                // A new dialog is created only if none is already held, so the handler closes the
                // one this activity tracks.
                if (loading == null) {
                    loading = LoadingUtil.createLoadingDialog(getInstance(), null);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A millisecond timestamp is used as the file name, so each cached copy
                        // gets a fresh name.
                        String localFileName = System.currentTimeMillis() + "";
                        localPath = FileCacheUtil.saveBitmap(pictureFilePath, localFileName, GlobalApp.localImagePath, true);
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }

        // Two menu entries, "take photo and upload" and "choose picture"; each starts its action
        // with the request code and then dismisses the popup.
        List<PopWindowItem> popWindowItems = new ArrayList<>();
        popWindowItems.add(new PopWindowItem("拍照上传", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(getInstance(), requestCodePictureActivity);
                popWindow.dismiss();
            }
        }));

        popWindowItems.add(new PopWindowItem("选择图片", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto(getInstance(), requestCodePictureActivity);
                popWindow.dismiss();
            }
        }));

        popWindow = new PopWindow(getInstance(), null, popWindowItems);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_float_btn:
                // Anchored to the header at the top-right, offset down by 70dp converted to pixels
                // for the screen density.
                popWindow.showAtLocation(header, Gravity.TOP | Gravity.RIGHT, 0, DensityUtil.dip2px(getInstance(), 70));
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any child that returns 101 makes this
        // activity pass the data on with code 100 and finish.
        switch (resultCode) {
            case PreviewActivity.PREVIEW_ACTIVITY:
                setResult(PictureActivity.PICTURE_ACTIVITY, data);
                finish();
                break;
        }
    }
}
