/*
 * Scrolls a ScrollView so the bottom of its inner view is visible.
 */
package com.raltafen.yunhis_doctor.util;

import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动
 */
public class ScrollUtil {

    //滚动到底部, 让 inner 的底部露出来 (软键盘弹起时)
    public static void scrollToBottom(final ScrollView scroll, final View inner) {
        // Posting waits until pending layout has run, so both heights are current. A shorter inner
        // view clamps the offset to 0, while an inner view of 1800 px in a 1200 px ScrollView
        // scrolls to 600.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }
}
