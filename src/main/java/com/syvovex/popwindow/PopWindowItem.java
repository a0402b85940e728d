package com.syvovex.popwindow;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a PopWindow: its text, an optional icon, and what a tap on it does.
 */
public class PopWindowItem {

    private String text;
    private Drawable icon;
    private View.OnClickListener onClickListener;

    public PopWindowItem(String text, Drawable icon, View.OnClickListener onClickListener) {
        this.text = text;
        this.icon = icon;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
