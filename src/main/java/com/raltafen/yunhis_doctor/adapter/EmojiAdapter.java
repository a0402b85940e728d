/*
 * Serves a fixed list of prepared page views to a ViewPager: each page's key object is the view
 * itself, which is why isViewFromObject compares by identity, and pages are added to or removed
 * from the container as the pager asks.
 */
package com.raltafen.yunhis_doctor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel's ViewPager, one prepared view per page.
 */
public class EmojiAdapter extends PagerAdapter {

    private List<View> pages;

    public EmojiAdapter(List<View> pages) {
        // The list is stored as given; if its size changes later, notifyDataSetChanged must be
        // called on this adapter.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
