/*
 * Shows a small red count bubble over a corner of another view. The constructor styles the bubble,
 * hides it, and moves the target into a new FrameLayout that takes the target's slot, id and
 * layout params in the parent. The badge is added to that frame after the target, so it is drawn
 * on top. Position and margin only change the badge's FrameLayout gravity and margins, and show
 * and hide toggle its visibility.
 */
package com.raltafen.yunhis_doctor.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count bubble drawn over a corner of another view. The target view is wrapped in a
 * FrameLayout that takes its place in the parent, and the badge sits in that frame.
 */
public class BadgeView extends TextView {

    /**
     * The corner constants feed setBadgePosition; any other value falls back to the top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Kept in pixels; setBadgeMargin converts from dp before storing it.
     */
    private int badgeMargin;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the same rounded shape.
     */
    private GradientDrawable background;

    public BadgeView(Context context, View target) {
        super(context);
        background = new GradientDrawable();
        // With an 8dp radius, 4dp side padding and a 16dp minimum width, a one-digit count becomes
        // a circle-like pill.
        background.setCornerRadius(dip2px(8));
        background.setColor(0xFFFF0000);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setMinWidth(dip2px(16));
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        // Starts hidden; show must be called once there is a count to display.
        setVisibility(View.GONE);
        // Runs last, so the bubble is fully styled before it is placed in the frame.
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // Without a parent, the target is still moved into the new frame, but that frame is
        // attached to nothing here.
        if (parent != null) {
            // The frame takes the target's place, id and layout params so its siblings keep their
            // positions.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            // Same index and layout params, so siblings and layout rules such as RelativeLayout
            // anchors keep working.
            parent.addView(container, index, params);
            // The frame takes over the target's id so lookups by that id and layout rules that
            // point at it now find the frame. The target then gets a fresh generated id so the two
            // ids never clash.
            container.setId(target.getId());
            target.setId(View.generateViewId());
        }
        // The target fills the frame, so the frame keeps the size the target used to have.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the badge draws above the target.
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default branch covers POSITION_TOP_RIGHT and any unknown value.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int margin) {
        // The argument is in dp; for example, 5 at density 2.0 is stored as 10 pixels.
        this.badgeMargin = dip2px(margin);
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        // invalidate makes the view redraw with the new colour straight away.
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dip2px(float dip) {
        // The cast truncates; for example, 4dp at density 1.5 gives 6px and 8dp at 2.75 gives
        // 22px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
