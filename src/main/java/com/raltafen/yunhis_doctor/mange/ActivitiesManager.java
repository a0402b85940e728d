/*
 * Tells whether a named activity of this app is the top activity of the most recent running task.
 */
package com.raltafen.yunhis_doctor.mange;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 界面状态
 */
public class ActivitiesManager {

    /**
     * 应用退到后台时该界面是否仍在任务栈顶
     * @param className 界面的类名 (相对包名, 如 Activity.getLocalClassName())
     */
    public static boolean isBackground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One task is enough, because only the newest task's top activity is compared.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
            ComponentName top = tasks.get(0).topActivity;
            // A local name of ui.Main in package a.b becomes a.b.ui.Main; when there is no task or
            // no top activity, the method returns false.
            return top.getClassName().equals(context.getPackageName() + "." + className);
        }
        return false;
    }
}
