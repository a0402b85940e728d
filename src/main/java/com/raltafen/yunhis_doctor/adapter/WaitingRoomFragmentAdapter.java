/*
 * Pager over waiting-room pages taken from a caller-supplied list of WaitingRoomFragment. The
 * three titles set the page count and tab labels, and getWaitingRoomPatientList lets the owner
 * refresh every page at once.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.waiting.WaitingRoomFragment;

import java.util.ArrayList;

public class WaitingRoomFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "待接诊", "问诊中", "已完成" };

    /**
     * Set only by the two-argument constructor. getItem and getWaitingRoomPatientList both read
     * it.
     */
    ArrayList<WaitingRoomFragment> fragments;

    public WaitingRoomFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public WaitingRoomFragmentAdapter(FragmentManager fragmentManager, ArrayList<WaitingRoomFragment> fragmentList) {
        super(fragmentManager);

        fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        // getCount reports the three titles, so the list needs an entry for each of positions 0 to
        // 2.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }

    /**
     * Walks the supplied list in order and calls getWaitingRoomPatientList(10) on each fragment.
     */
    public void getWaitingRoomPatientList() {
        for (WaitingRoomFragment fragment : fragments) {
            fragment.getWaitingRoomPatientList(10);
        }
    }
}
