package com.raltafen.yunhis_doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 * The same pager as com.syvovex's, switched by setScroll.
 */
public class NoScrollViewPager extends com.syvovex.noscrollviewpager.NoScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isScroll false 禁止滑动
     */
    public void setScroll(boolean isScroll) {
        setNoScroll(!isScroll);
    }
}
