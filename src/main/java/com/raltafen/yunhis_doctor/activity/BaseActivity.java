/*
 * Provides a shared base for the app's screens. It locks the screen to portrait, infers
 * soft-keyboard show/hide from root layout changes, checks and requests a fixed set of runtime
 * permissions, and runs a pick-or-capture image flow that ends in PreviewActivity. choosePhoto and
 * takePhoto store the caller's context and request code in fields, and onActivityResult reads them
 * back to resolve the image path and call goUpload, so each activity runs one image flow at a
 * time. Subclasses override OnKeyBoardUp and OnKeyBoardDown; the layout listener is attached in
 * onResume.
 */
package com.raltafen.yunhis_doctor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.activity.upload.PreviewActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.RealPathFromUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends AppCompatActivity implements View.OnLayoutChangeListener {
    /**
     * This is the request code passed to requestPermissions, and it is what
     * onRequestPermissionsResult receives in subclasses.
     */
    private static final int PERMISSIONS_GRANTED = 1;
    private static final String TAG = "BaseActivity";
    //开启权限 存储权限、录音权限、相机权限、防止设备休眠、震动、访问网络
    //application、services、manage-sdk 获取应用列表
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_TASKS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Activity resume的时候家缩放监听
     */
    private View activityRootView;
    /**
     * Set in onCreate. A change in the root view's bottom edge larger than keyHeight (one third of
     * the screen height) counts as the keyboard opening or closing; a 1920 px screen, for example,
     * gives 640 px.
     */
    protected int screenHeight = 0;//屏幕高度
    protected int keyHeight = 0; //软件盘弹起后所占高度


    /**
     * The file the camera writes into; takePhoto sets it and the CROP_PHOTO result reads it.
     */
    String takePhotoPath;// 照片路径

    // UI组件
    public LinearLayout backBtn;// 返回按钮


    // UI功能
    public Dialog loading;// 加载进度

    // 常量 -------------------------------------------------------
    public static final int CROP_PHOTO = 2;
    public static final int REQUEST_CODE_PICK_IMAGE = 3;
    /**
     * Saved by choosePhoto and takePhoto. requestCode is passed on to PreviewActivity as
     * "REQUEST_CODE" and is separate from the code used to start the picker or camera.
     */
    Context context;
    int requestCode ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定屏幕方向为竖屏

        //          屏幕高度         3屏 分之一为软键盘高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    /**
     * 隐藏键盘
     */
    public void hintKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when an input method is active and some view has focus; if the focused view
        // has no window token, it toggles the keyboard instead of hiding it.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Listens on the first child of the content frame, the inflated layout root; any
            // exception, such as no content view, is swallowed so the resume still completes.
            activityRootView = ((ViewGroup) $(android.R.id.content))
                    .getChildAt(0);
            activityRootView.addOnLayoutChangeListener(this);
        } catch (Exception e) {
        }
    }

    protected  <T extends View> T $(int id) {
        // Unchecked cast to the caller's expected view type: a wrong type fails with
        // ClassCastException where the result is assigned, and an unknown id returns null.
        return (T) super.findViewById(id);
    }

    /**
     * 检查权限
     * @param activity
     */
    public static boolean verifyPermissions(Activity activity) {
        // Check if we have all permissions
        for (String permission : PERMISSIONS) {
            // Stops at the first permission not granted, requests the whole PERMISSIONS array in
            // one dialog, and returns false. It returns true only when every entry is already
            // granted; the user's answer arrives later in onRequestPermissionsResult.
            int permissionRead = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS,
                        PERMISSIONS_GRANTED
                );
                return false;
            }
        }
        return true;
    }

    // 选择相册照片
    public void choosePhoto(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picker always reports back under REQUEST_CODE_PICK_IMAGE, whatever requestCode the
        // caller passed.
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    // 拍照
    public void takePhoto(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 启动前置摄像头
            Camera mCamera = null;
            // CAMERA_FACING_FRONT equals 1, so the front camera is opened and released only when
            // the device has at least two cameras; the back camera is then opened and released
            // before the system camera starts.
            if (Camera.getNumberOfCameras() > Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                // 释放摄像头
                mCamera.release();
            }
            // 启动后置摄像头
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            // 释放摄像头
            mCamera.release();
            //调用系统相机
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            //图片名字
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            takePhotoPath = GlobalApp.localAlbumPath + timeStamp + ".jpg";
            File out = new File(takePhotoPath);
            try {
                if(out.exists()) {
                    out.delete();
                }
                out.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri u1 = FileProvider.getUriForFile(this, "com.raltafen.yunhis_doctor.fileprovider", out);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, u1);
            }else {
                //7.0以下直接将file转换为Uri
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            }

            startActivityForResult(imageIntent, CROP_PHOTO);

        } else {
            Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    // 选择文件后进入上传页面
    public void goUpload (String filePath, int requestCode) {

        // Sends the path and the caller's requestCode to PreviewActivity, started with request
        // code 0, which this class's onActivityResult does not handle.
        Intent intent = new Intent(context, PreviewActivity.class);
        String filetype = FileCacheUtil.getFileType(filePath);
        //文件类型校验：暂定为jpg
        if (filetype != null) {
            if (!filetype.equals("jpg")) {
                Toast.makeText(context, "只能上传jpg格式图片", Toast.LENGTH_LONG).show();
            }
        }
        intent.putExtra("FILE_PATH", filePath);
        intent.putExtra("REQUEST_CODE", requestCode);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    try {
                        // Turns the picked content URI into a file path using the saved context;
                        // any exception, including null data, shows a toast instead of crashing.
                        Uri name = data.getData();
                        // 1根据Uri获取绝对路径
                        String realPath = RealPathFromUriUtils.getRealPathFromUri(context, name);
                        goUpload(realPath, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("tag", e.getMessage());
                        Toast.makeText(context, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i(TAG, "失败");
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // With EXTRA_OUTPUT set, the image is already at takePhotoPath, so data is
                        // not read.
                        goUpload(takePhotoPath, requestCode);
                    } catch (Exception e) {
                        Toast.makeText(context, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i("tag", "失败");
                }
            default:
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped so the first layout pass is not taken as a keyboard change. For
        // example, with keyHeight 640, a bottom that moves from 1800 to 1000 (a drop of 800) calls
        // OnKeyBoardUp, while a 300 px change does nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            OnKeyBoardUp();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            OnKeyBoardDown();
        }
    }

    /**
     * 柔性键盘收起
     */
    public void OnKeyBoardDown() {
    }

    /**
     * 柔性键盘弹起
     */
    public void OnKeyBoardUp() {
    }
}
