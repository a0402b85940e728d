package com.syvovex.sidesliplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show an action (e.g. delete). A row's root is a horizontal
 * layout whose last child, of fixed width, lies beyond the right edge; a left swipe scrolls the
 * row by that width, a right swipe or turnNormal() slides it back. One row is open at a time.
 */
public class SideslipListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean isSliding;
    /** The row under the current touch, and the row that is open. */
    private View touchView;
    private View openView;

    public SideslipListView(Context context) {
        this(context, null);
    }

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Slides the open row back.
     */
    public void turnNormal() {
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
    }

    private int getMenuWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSlideIfHorizontal(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        isSliding = false;
        int position = pointToPosition((int) downX, (int) downY);
        touchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (openView != null && openView != touchView) {
            turnNormal();
        }
        downScrollX = touchView == null ? 0 : touchView.getScrollX();
    }

    private boolean startSlideIfHorizontal(MotionEvent ev) {
        if (!isSliding && touchView != null && getMenuWidth(touchView) > 0) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                isSliding = true;
            }
        }
        return isSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlideIfHorizontal(ev)) {
                    int menuWidth = getMenuWidth(touchView);
                    int scrollX = (int) (downScrollX - (ev.getX() - downX));
                    touchView.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    // The list must not also scroll or treat this as a row tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    isSliding = false;
                    int menuWidth = getMenuWidth(touchView);
                    // Past half of the action's width the row opens, else it slides back.
                    if (touchView.getScrollX() > menuWidth / 2) {
                        touchView.scrollTo(menuWidth, 0);
                        openView = touchView;
                    } else {
                        touchView.scrollTo(0, 0);
                        openView = null;
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
