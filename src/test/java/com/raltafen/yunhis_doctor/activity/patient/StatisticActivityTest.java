/*
 * Starts the statistics screen and checks that it offers exactly two tabs with the expected
 * labels. It then selects each page of the ViewPager in turn and checks that the list on that page
 * holds the same row count.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatisticActivityTest extends AppTest {

    @Test
    public void tabsShowFilledAndUnfilledLists() {
        StatisticActivity a = start(StatisticActivity.class);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("已填写", tabs.getTabAt(0).getText().toString());
        assertEquals("未填写", tabs.getTabAt(1).getText().toString());
        settle(0);
        ViewPager pager = a.findViewById(R.id.mViewPager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            settle(0);
            // The list is looked up inside the pager child at the same index as the page just
            // selected, after settle has run for that page.
            ListView list = pager.getChildAt(page).findViewById(R.id.bounceListView);
            // twenty rows between the list's header and footer
            assertEquals(22, list.getAdapter().getCount());
        }
    }
}
