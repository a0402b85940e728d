package com.raltafen.yunhis_doctor.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The hint window shown while a voice message is recorded. It takes no focus, so the finger
 * holding the record button keeps its touch stream.
 */
public class RecordPopupWindow extends PopupWindow {

    public RecordPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
        setTouchable(false);
    }
}
