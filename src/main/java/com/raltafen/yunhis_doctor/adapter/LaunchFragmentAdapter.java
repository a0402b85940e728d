/*
 * Holds the pages of a launch pager in a list, either built here or supplied by the caller.
 * getItem and getCount read that list directly.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltafen.yunhis_doctor.fragment.launch.LaunchFragment;

import java.util.ArrayList;

public class LaunchFragmentAdapter extends FragmentPagerAdapter {

    public static final String INDEX = "INDEX";

    /**
     * Static, so it is shared by every instance and reset by each call to the building
     * constructor.
     */
    public static int LAUNCH_LENGTH = 3;

    ArrayList<Fragment> fragments;

    public LaunchFragmentAdapter(FragmentManager fragmentManager, int launchLength) {
        super(fragmentManager);

        fragments = new ArrayList<>();

        // The given length overwrites the shared value before the loop uses it. For example, 4
        // sets it to 4 and creates pages 0 to 3.
        LAUNCH_LENGTH = launchLength;
        for (int index = 0; index < LAUNCH_LENGTH; index++) {
            LaunchFragment launchFragment = new LaunchFragment();

            Bundle bundle = new Bundle();
            // Each page carries its own position in its arguments under the INDEX key.
            bundle.putInt(INDEX, index);
            launchFragment.setArguments(bundle);

            fragments.add(launchFragment);
        }
    }

    public LaunchFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList) {
        super(fragmentManager);
        // The list reference is kept as passed, so getItem and getCount see whatever the caller's
        // list holds.
        fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
