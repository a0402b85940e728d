/*
 * Adds doctors to an IM group, or removes them from it, through the Hyphenate group manager,
 * driven only by intent extras. IntentService runs onHandleIntent on a worker thread, one intent
 * at a time, so the blocking SDK calls stay off the main thread.
 */
package com.raltafen.yunhis_doctor.service;

import android.app.IntentService;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.raltafen.yunhis_doctor.util.QTLog;

import java.util.ArrayList;

/**
 * 会诊IM群成员: 把 "list" 中的医生加入群 "gid", "flag" 为 1 时移出
 */
public class InviteDoctorInGroupService extends IntentService {

    public InviteDoctorInGroupService() {
        super("InviteDoctorInGroupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String groupId = intent.getStringExtra("gid");
        ArrayList<String> list = intent.getStringArrayListExtra("list");
        int flag = intent.getIntExtra("flag", 0);
        // A missing group id, or an absent or empty member list, ends the work with no SDK call.
        if (groupId == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            // Removal goes user by user, so one failure is logged and the remaining users are
            // still tried. Any flag other than 1, including the default 0, means add.
            if (flag == 1) {
                for (String userId : list) {
                    try {
                        EMClient.getInstance().groupManager().removeUserFromGroup(groupId, userId);
                    } catch (HyphenateException e) {
                        QTLog.e("group " + groupId + ": " + e.getErrorCode() + " " + e.getMessage());
                    }
                }
            } else {
                // Adding is a single batch call. If it throws, the outer catch logs once and
                // nothing is retried.
                EMClient.getInstance().groupManager().addUsersToGroup(groupId, list.toArray(new String[list.size()]));
            }
        } catch (HyphenateException e) {
            QTLog.e("group " + groupId + ": " + e.getErrorCode() + " " + e.getMessage());
        }
    }
}
