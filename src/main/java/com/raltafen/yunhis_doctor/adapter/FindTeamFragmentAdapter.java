/*
 * Two-page pager adapter in which position 0 builds a TeamPersonalFragment and position 1 a
 * TeamAllFragment, each as a new instance per call. The titles array sets the page count and
 * supplies tab labels in the same order.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.work.TeamAllFragment;
import com.raltafen.yunhis_doctor.fragment.work.TeamPersonalFragment;

public class FindTeamFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "个人", "现有团队" };

    public FindTeamFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new TeamPersonalFragment();
            case 1:
                return new TeamAllFragment();
        }
        // Positions other than 0 and 1 get an empty placeholder.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // Labels stop at the array end: pos 2 returns an empty string.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
