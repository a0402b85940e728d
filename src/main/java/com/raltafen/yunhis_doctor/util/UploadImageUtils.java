/*
 * Chooses the path to use for a picked image, and computes the zoom that fits a large image to the
 * screen width.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;

/**
 * 选图和大图显示
 */
public class UploadImageUtils {

    //选中的图片: 压缩后的优先, 其次裁剪后的, 否则原图
    public static String getPath(LocalMedia media) {
        if (media.isCompressed()) {
            return media.getCompressPath();
        }
        if (media.isCut()) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    /**
     * 大图初始缩放: 宽度铺满屏幕
     */
    public static float getInitImageScale(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size and allocates no pixels. A file that cannot
        // be decoded leaves outWidth non-positive, and the scale falls back to 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0) {
            return 1.0f;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The scale is screen width over image width: a 2160 px image on a 1080 px screen gives
        // 0.5, and a 540 px image gives 2.0.
        return screenWidth * 1.0f / options.outWidth;
    }
}
