/*
 * Home-page pager of three tabs whose fragments are created once, together with the adapter, and
 * handed back by getItem. The titles array gives the page count and the tab labels; positions 0 to
 * 2 match the doctor-info, announcement and article fragments.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.BlankFragment;
import com.raltafen.yunhis_doctor.fragment.home.AnnouncementFragment;
import com.raltafen.yunhis_doctor.fragment.home.ArticleFragment;
import com.raltafen.yunhis_doctor.fragment.home.DoctorInfoFragment;

public class HomePageFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles = { "问诊专区", "医生公告", "患教文章" };

    /**
     * Field initialisers run at construction, so each adapter owns one instance per page and
     * getItem returns the same object on every call for a position.
     */
    DoctorInfoFragment doctorInfoFragment = new DoctorInfoFragment();

    AnnouncementFragment announcementFragment = new AnnouncementFragment();

    ArticleFragment articleFragment = new ArticleFragment();

    public HomePageFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {

        switch (i) {
            case 0:
                return doctorInfoFragment;
            case 1:
                return announcementFragment;
            case 2:
                return articleFragment;
        }
        // Only positions outside 0 to 2 reach this fresh placeholder.
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public String getTitle(int pos) {
        // Any pos at or past 3 maps to an empty string.
        if (pos >= titles.length)
            return "";
        return titles[pos];
    }

    public int getTitleLength() {
        return titles.length;
    }


}
