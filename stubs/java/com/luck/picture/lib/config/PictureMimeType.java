// Stand-in for PictureSelector (com.luck.picture.lib): the kinds of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type the system picker is asked for. */
    public static String toMimeType(int type) {
        return type == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
