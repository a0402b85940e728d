/*
 * Counts activities that are started but not yet stopped. Every start clears the stored
 * unread-message count and the launcher badge. It also sets the stored "mainShow" flag to true,
 * which is rewritten only when the count falls back to zero.
 */
package com.raltafen.yunhis_doctor.mange;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.raltafen.yunhis_doctor.util.BadgeUtil;
import com.raltafen.yunhis_doctor.util.SpUtils;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so zero means no
     * activity is currently between start and stop.
     */
    private int refCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SpUtils.put(activity, "msgRedNum", 0);
        BadgeUtil.setBadgeCount(activity, 0, 0);
        refCount++;
        SpUtils.put(activity, "mainShow", true);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        refCount--;
        // Only the stop that brings the count to zero rewrites the flag, using
        // ActivitiesManager.isBackground's result for this activity.
        if(refCount==0){
            if(!ActivitiesManager.isBackground(activity, activity.getLocalClassName())){
                SpUtils.put(activity, "mainShow", false);
            }else {
                SpUtils.put(activity, "mainShow", true);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
