/*
 * Shows a picture fitted and centred in the view and lets the user pinch to zoom between the
 * fitted scale and four times that, and drag with one finger. All state is held in one Matrix:
 * fitImage resets it whenever the picture or the view size changes, and pinch and drag steps add
 * to it. After each step, keepInView shifts the picture back so it covers the view or is centred,
 * and only then is the matrix applied.
 */
package com.raltafen.yunhis_doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and lets the user pinch to zoom (1x to 4x)
 * and drag the zoomed picture.
 */
public class ZoomImageView extends ImageView {

    /**
     * Relative to baseScale, not to the picture's pixel size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Every change is post-concatenated onto this matrix, and setImageMatrix is called afterwards
     * to show it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The fit-to-view scale from fitImage; it is the lowest zoom allowed.
     */
    private float baseScale = 1f;
    /**
     * The last touch point, used to turn each move event into a drag distance.
     */
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Keeps the zoom between the fitted size and MAX_SCALE times it.
                if (current * factor < baseScale) {
                    // For example, with baseScale 0.5, current 0.6 and factor 0.5, the result 0.3
                    // is too small, so the factor becomes 0.5 / 0.6 and the zoom lands on 0.5
                    // exactly.
                    factor = baseScale / current;
                } else if (current * factor > baseScale * MAX_SCALE) {
                    // For example, with baseScale 0.5 and current 1.8, a factor of 1.2 would give
                    // 2.16, more than 2.0, so the factor becomes 2.0 / 1.8 ≈ 1.11.
                    factor = baseScale * MAX_SCALE / current;
                }
                // Scaling about the pinch's focus point keeps the spot under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture discards the current zoom and is fitted afresh; the two setters below do
        // the same.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change also discards the zoom, because baseScale depends on the view size.
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Returns while there is no drawable, the view has no size yet, or the drawable has no
        // intrinsic size (a colour drawable reports -1).
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // For example, a 1080x1920 view and a 2000x1000 picture give min(0.54, 1.92) = 0.54. The
        // picture becomes 1080x540 and is moved down by (1920 - 540) / 2 = 690.
        baseScale = Math.min((float) w / dw, (float) h / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((w - dw * baseScale) / 2f, (h - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scaling is always uniform, so the X scale also stands for Y.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture back so it covers the view where it is big enough, else centres it.
     */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's bounds through the matrix to get where it is drawn now.
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // For example, in a 1080-wide view a 600-wide picture is centred at left 240. A 1500-wide
        // picture with left 20 is moved by -20 so no gap shows on the left.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so it can track pinches alongside drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch and with two or more fingers down.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                    setImageMatrix(matrix);
                }
                // The last point is updated even while pinching, so a drag that follows a pinch
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen continues the drag from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }
}
