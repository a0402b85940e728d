/*
 * Supplies a three-page pager whose page count comes from the titles array, with getItem building
 * a new fragment on each call: medical records at 0, chat at 1, services at 2. getTitle and
 * getTitleLength give a tab strip the labels for the same positions.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.chat.ChatFragment;
import com.raltafen.yunhis_doctor.fragment.chat.ServiceFragment;
import com.raltafen.yunhis_doctor.fragment.history.MedicalRecordFragment;

public class ChatFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "诊疗记录", "患者聊天", "服务及随访" };

    public ChatFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MedicalRecordFragment();
            case 1:
                return new ChatFragment();
            case 2:
                return new ServiceFragment();
        }
        // Reached only for positions with no case above, outside 0 to 2, which lie beyond what
        // getCount reports.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // Only the upper end is checked: pos 3 or more yields an empty string instead of an array
        // error.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
