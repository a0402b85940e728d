/*
 * Layers a full-size ViewPager under a row of dot views and keeps the two in step through one
 * page-change listener. In infinite mode the first and last adapter positions act as padding, so
 * the listener jumps off them once scrolling stops, and the dot index is shifted by one. Auto-play
 * is a main-thread Runnable that reposts itself; setAutoPlay and the attach and detach hooks start
 * and stop it, so it runs only while the view is attached.
 */
package com.syvovex.viewpagerwithindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner pager with a row of dots, one per real page. With an infinite InfiniteAdapter it
 * wraps around from the last page to the first and back; setAutoPlay turns the pages by itself.
 */
public class ViewPagerWithIndicator extends FrameLayout {

    private static final int DOT_ON = 0xFFFFFFFF;
    private static final int DOT_OFF = 0x80FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InfiniteAdapter adapter;
    private int autoPlaySeconds;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With one page or none the turn is skipped but the Runnable still reposts, so play
            // resumes if a larger adapter is set later.
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last position this wraps to 0; in infinite mode the last position is
                // padding, so the idle handler then moves the pager on to position 1.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // The long multiply keeps large second counts from overflowing int.
            handler.postDelayed(this, autoPlaySeconds * 1000L);
        }
    };

    public ViewPagerWithIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dip2px(8);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The padding pages at both ends are copies: once the pager rests on one, it
                // jumps to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && adapter != null && adapter.isInfinite()) {
                    int position = viewPager.getCurrentItem();
                    if (position == 0) {
                        // Both jumps pass false, so the switch to the copied real page happens
                        // without animation.
                        viewPager.setCurrentItem(adapter.getCount() - 2, false);
                    } else if (position == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setAdapter(InfiniteAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        indicator.removeAllViews();
        int realCount = adapter.getRealCount();
        // A single real page gets no dots, and updateIndicator then returns at once.
        if (realCount > 1) {
            for (int i = 0; i < realCount; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(6), dip2px(6));
                lp.leftMargin = dip2px(3);
                lp.rightMargin = dip2px(3);
                indicator.addView(dot, lp);
            }
        }
        // Infinite mode starts on position 1, the first real page after the leading pad.
        viewPager.setCurrentItem(adapter.isInfinite() ? 1 : 0, false);
        updateIndicator();
    }

    /**
     * Turns to the next page every given number of seconds; replaces any earlier setting.
     */
    public void setAutoPlay(int seconds) {
        autoPlaySeconds = seconds;
        handler.removeCallbacks(autoPlay);
        // Removing first keeps two chains from running at once; when not yet attached nothing is
        // posted, and onAttachedToWindow calls back here with the saved seconds.
        if (seconds > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoPlay, seconds * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlay(autoPlaySeconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are removed so the handler stops posting once the view leaves the window.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        int count = indicator.getChildCount();
        if (adapter == null || count == 0) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // With three dots in infinite mode, position 1 lights dot 0 and position 3 lights dot 2,
        // while the leading pad at 0 gives (0 - 1 + 3) % 3 = 2, the last dot, matching the real
        // page it copies.
        int real = adapter.isInfinite() ? (position - 1 + count) % count : position % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == real ? DOT_ON : DOT_OFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dip2px(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
