package com.raltafen.yunhis_doctor.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;

/**
 * The title bar of a screen: a back button on the left, the title in the middle and an optional
 * text button on the right.
 */
public class TopView extends RelativeLayout {

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private OnClickTopListener listener;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top, this, true);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        tvLeft = (TextView) findViewById(R.id.top_view_left);
        tvTitle = (TextView) findViewById(R.id.top_view_title);
        tvRight = (TextView) findViewById(R.id.top_view_right);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeft();
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight();
                }
            }
        });
    }

    /**
     * @param showBack   显示返回按钮
     * @param titleRes   标题
     * @param rightRes   右侧文字, 0 = 不显示
     * @param listener   左右按钮点击
     */
    public void init(boolean showBack, int titleRes, int rightRes, OnClickTopListener listener) {
        this.listener = listener;
        tvLeft.setVisibility(showBack ? View.VISIBLE : View.GONE);
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
        }
        if (rightRes != 0) {
            tvRight.setText(rightRes);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the right-hand text and shows it.
     */
    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightTextVisvible(int visibility) {
        tvRight.setVisibility(visibility);
    }

    /**
     * Replaces onRight for taps on the right-hand text.
     */
    public void setRightTextClickListener(View.OnClickListener l) {
        tvRight.setOnClickListener(l);
    }

    /**
     * Taps on the bar's buttons; override the side that does something.
     */
    public static class OnClickTopListener {
        public void onLeft() {
        }

        public void onRight() {
        }
    }
}
