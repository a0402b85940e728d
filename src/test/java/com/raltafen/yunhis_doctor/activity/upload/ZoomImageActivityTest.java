/*
 * Opens the zoom screen with a path in the image_path extra and waits for the image view to fill.
 * A loadable URL must show the downloaded bitmap. A URL that yields no image must show the app's
 * error image instead.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZoomImageActivityTest extends AppTest {

    static ImageView open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class);
        intent.putExtra("image_path", path);
        return start(ZoomImageActivity.class, intent).findViewById(R.id.iv_img);
    }

    @Test
    public void showsTheImageAtItsUrl() {
        ImageView img = open("http://files.clinic.example:8285/files/qrcode-d1.png");
        // Loading is asynchronous, so the test waits until a bitmap drawable is set; the 64 pixel
        // width identifies the served image.
        waitUntil(() -> img.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aMissingImageShowsTheErrorImage() {
        ImageView img = open("http://files.clinic.example:8285/files/missing.doc");
        waitUntil(() -> img.getDrawable() != null);
        // The error image is decoded from the same resource, so sameAs compares pixels rather than
        // drawable objects.
        Bitmap error = BitmapFactory.decodeResource(img.getResources(), R.mipmap.icon_error_img);
        assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(error));
    }
}
