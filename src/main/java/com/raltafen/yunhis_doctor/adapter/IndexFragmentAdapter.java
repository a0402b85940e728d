/*
 * Main four-page pager: positions 0 to 3 build the index, patient, work and "me" fragments, a new
 * instance per getItem call. The titles array gives both the count and the tab labels, so adding a
 * page means extending the array and the switch together.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.index.IndexFrag;
import com.raltafen.yunhis_doctor.fragment.index.MeFragment;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;
import com.raltafen.yunhis_doctor.fragment.index.WorkFragment;

public class IndexFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "诊室", "我的患者", "工作室", "我" };

    public IndexFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {

        switch (i) {
            case 0:
                return new IndexFrag();
            case 1:
                return new PatientFragment();
            case 2:
                return new WorkFragment();
            case 3:
                return new MeFragment();

        }
        // Covers positions with no case, none of which fall below getCount.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // pos 4 or more returns an empty label.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }
}
