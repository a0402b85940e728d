// Stand-in for PictureSelector (com.luck.picture.lib): where the image of a SubsamplingScaleImageView comes from.
package com.luck.picture.lib.widget.longimage;

import android.net.Uri;

public final class ImageSource {

    final Uri uri;
    final int resource;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }
}
