/*
 * Draws a two-state switch entirely in onDraw from one checked flag, using a track colour read
 * from the SwitchButton_buttonColor attribute with a fallback constant. The view measures to a
 * default 50 x 28 dp unless its parent sets the size, and the track and knob scale with the padded
 * area.
 */
package com.syvovex.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, coloured with buttonColor when on. A tap
 * toggles it and tells the OnCheckedChangeListener; setChecked from code only changes the state.
 */
public class SwitchButton extends View {

    private static final int DEFAULT_ON_COLOR = 0xFF1E88E5;
    private static final int OFF_COLOR = 0xFFBDBDBD;

    private boolean checked;
    private int buttonColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        buttonColor = a.getColor(R.styleable.SwitchButton_buttonColor, DEFAULT_ON_COLOR);
        a.recycle();
        // Without clickable, a tap would not reach performClick.
        setClickable(true);
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so the listener receives the new state; super
        // then runs any OnClickListener and sends the accessibility click event.
        checked = !checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.OnCheckedChanged(checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dp default under UNSPECIFIED, shrinks it to fit an AT_MOST limit,
        // and uses an EXACTLY size as given.
        int w = resolveSize(dip2px(50), widthMeasureSpec);
        int h = resolveSize(dip2px(28), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using half the shorter side as the corner radius makes both track ends full semicircles.
        float radius = Math.min(w, h) / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked ? buttonColor : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = dip2px(2);
        float knobRadius = radius - inset;
        // For a 50 x 28 dp track, radius is 14 dp and the knob radius 12 dp, with its centre 14 dp
        // in from the left end when off or from the right end when on.
        float cx = checked ? rect.right - radius : rect.left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, rect.centerY(), knobRadius, paint);
    }

    private int dip2px(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
