/*
 * Shows Android toasts through one shared Toast instance, so a new message replaces the visible
 * text instead of queueing behind it. The instance is created lazily on first use and reused
 * afterwards. When isShow is false, every method does nothing.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示Toast工具类
 */
public class ToastUtils {

    private static Toast mToast;  // 全局唯一的Toast，解决不同toast还有排队等待显示的问题
    public static boolean isShow = true;  // 控制toast开关的标志位

    public static void showShort(Context context, int resId) {
        if(isShow){
            if(mToast ==null) {  // 只有mToast==null时才重新创建，否则只需更改提示文字
                // makeText gets the application context, so the static Toast does not keep a
                // reference to the Activity that was passed in. The text is set after creation.
                mToast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
                mToast.setText( resId);
                mToast.show();
            } else {
                mToast.setText(resId);
                mToast.show();
            }
        }
    }

       public static void showShort(Context context, String msg) {
        if(isShow){
            if(mToast ==null) {  // 只有mToast==null时才重新创建，否则只需更改提示文字
                mToast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
                mToast.setText(msg);
                mToast.show();
            } else {
                mToast.setText(msg);
                mToast.show();
            }

        }
    }

    public static void showCenter(Context context, String msg) {
        if(isShow){
            if(mToast ==null) {  // 只有mToast==null时才重新创建，否则只需更改提示文字
                mToast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
                mToast.setText(msg);
                // 设置Toast居中显示，X轴、Y轴均不偏移
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            } else {
                mToast.setText(msg);
                // Gravity stays set on the shared Toast, so after one showCenter call, later
                // showShort calls also appear centered.
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }

        }
    }

}
