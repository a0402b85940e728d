/*
 * Extends ListView so vertical pulls past the first or last item are allowed up to a fixed
 * distance, and the list's own over-scroll handling brings it back on release.
 */
package com.raltafen.yunhis_doctor.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

/**
 * ListView that may be pulled past its ends by up to 100 dp and springs back on release.
 */
public class BounceListView extends ListView {

    private static final int MAX_OVERSCROLL_DP = 100;

    /**
     * Vertical over-scroll limit in pixels, converted once from MAX_OVERSCROLL_DP; at density 3.0
     * it is 300.
     */
    private int maxOverscroll;

    public BounceListView(Context context) {
        super(context);
        init();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast drops any fraction. Both constructors call init, so the limit is set whichever
        // one the layout inflater uses.
        maxOverscroll = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MAX_OVERSCROLL_DP, getResources().getDisplayMetrics());
        // OVER_SCROLL_ALWAYS lets even a list whose content fits on screen be pulled past its
        // ends.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal arguments pass through unchanged, so
        // each scroll step is capped at maxOverscroll pixels past either end.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverscroll, isTouchEvent);
    }
}
