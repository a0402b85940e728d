/*
 * Two-page pager for statistics. Position 0 builds a FilledFragment and position 1 an
 * UnfilledFragment, each new per call. The titles array sets the page count and supplies matching
 * tab labels.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.statistic.FilledFragment;
import com.raltafen.yunhis_doctor.fragment.statistic.UnfilledFragment;

public class StatisticFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "已填写", "未填写" };

    public StatisticFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new FilledFragment();
            case 1:
                return new UnfilledFragment();
        }
        // Positions other than 0 and 1 return an empty placeholder.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // pos 2 or more gives an empty label.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
