// Stand-in for PictureSelector (com.luck.picture.lib): an ImageView that shows a large image sampled down, at a given scale (no zoom or pan).
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SubsamplingScaleImageView extends ImageView {

    /** Longest side of the bitmap decoded for display. */
    private static final int MAX_SIDE = 2048;

    private float minScale;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setImage(ImageSource imageSource) {
        setImage(imageSource, null);
    }

    /** Without a state the image is fitted into the view; with one it opens at its scale, top left. */
    public void setImage(ImageSource imageSource, ImageViewState state) {
        setScaleType(ScaleType.FIT_CENTER);
        if (imageSource.uri == null) {
            setImageResource(imageSource.resource);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imageSource, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(imageSource, options);
        if (state != null) {
            float scale = Math.max(state.getScale(), minScale) * options.inSampleSize;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        setImageBitmap(bitmap);
    }

    private Bitmap decode(ImageSource imageSource, BitmapFactory.Options options) {
        try (InputStream in = getContext().getContentResolver().openInputStream(imageSource.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
