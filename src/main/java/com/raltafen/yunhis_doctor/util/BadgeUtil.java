/*
 * Broadcasts the app's unread count to launchers that listen for the badge-count intent, naming
 * the package and its launcher activity so the icon can be matched.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 通过启动器的角标广播设置未读数, 0 清除
     * @param iconResId 通知栏图标 (以通知显示角标的启动器用; 这里不发通知)
     */
    public static void setBadgeCount(Context context, int count, int iconResId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent there is no component to name, so nothing is sent.
        if (launch == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A negative count is clamped to 0, the value that clears the badge.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
