// Stand-in for PictureSelector (com.luck.picture.lib): the scale an image opens at (the stand-in view always opens at the top left).
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    private final float scale;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
