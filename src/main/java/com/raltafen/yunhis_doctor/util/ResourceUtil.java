/*
 * Decodes a drawable resource into a Bitmap. The result is null when the resource cannot be
 * decoded, such as an XML drawable.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源图片
 */
public class ResourceUtil {

    //drawable 资源读成 Bitmap
    public static Bitmap getDrawable(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
