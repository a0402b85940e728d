/*
 * Exercises the picture screen that leads into an upload. Its overflow menu starts either the
 * camera or the gallery picker. Whatever image comes back is sent on to the preview screen with
 * the request code the picture screen was opened with. The static helpers open the screen, tap a
 * menu item and check the hand-off to preview. The last test follows a finished upload back out of
 * the picture screen and into the personal info screen, which must then show the new image.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.raltafen.yunhis_doctor.activity.upload.PreviewActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureActivityTest extends AppTest {

    @Before
    public void logIn() {
        // Runs before each test: permissions are granted and external storage is reported as
        // mounted before any screen is opened.
        grantAll();
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static PictureActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class);
        // The request code is carried through to the preview intent, and preview() checks it
        // there.
        intent.putExtra("REQUEST_CODE", MeInfoActivity.ME_INFO_ACTIVITY);
        // With no path the screen opens empty. A path, a URL in the last test, is loaded into the
        // zoom view.
        if (path != null) {
            intent.putExtra("FILE_PATH", path);
        }
        return start(PictureActivity.class, intent);
    }

    /** ⋮ then the popup's item. */
    static Intent menu(PictureActivity a, int item) {
        // Opens the popup from the top-right button and clicks the list row at item. The tests use
        // item 0 to start the camera and item 1 to start the gallery.
        a.findViewById(R.id.right_float_btn).performClick();
        ListView list = a.popWindow.getContentView().findViewById(com.syvovex.popwindow.R.id.pop_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // Returns the intent the activity started in response; the caller checks it and answers
        // it.
        return started(a);
    }

    static Intent preview(Activity a) {
        Intent next = started(a);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MeInfoActivity.ME_INFO_ACTIVITY, next.getIntExtra("REQUEST_CODE", 0));
        return next;
    }

    @Test
    public void takePhotoCapturesIntoTheAlbumThenPreviews() throws Exception {
        PictureActivity a = open(null);
        Intent camera = menu(a, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.raltafen.yunhis_doctor.fileprovider", out.getAuthority());
        // The capture file exists before the camera returns. Exactly one file in the album folder
        // whose name is fourteen digits followed by .jpg is expected.
        File[] album = new File(GlobalApp.localAlbumPath).listFiles((d, n) -> n.matches("\\d{14}\\.jpg"));
        assertEquals(1, album.length);
        // A 4 by 4 jpg is written into the capture file, so a decodable image is there when the
        // result arrives.
        image(album[0].getPath(), 4, 4);
        // RESULT_OK comes with no data, so the path handed to preview can only come from the
        // capture file the activity created itself.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(album[0].getPath(), preview(a).getStringExtra("FILE_PATH"));
    }

    @Test
    public void pickedPictureGoesToPreviewWithAWarningWhenNotJpg() throws Exception {
        PictureActivity a = open(null);
        Intent pick = menu(a, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        String path = GlobalApp.localImagePath + "picked.png";
        image(path, 4, 4);
        // The picked image comes back as a file URI in the result data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // The warning is shown, but the png still goes on to preview.
        assertEquals("只能上传jpg格式图片", ShadowToast.getTextOfLatestToast());
        assertEquals(path, preview(a).getStringExtra("FILE_PATH"));
    }

    @Test
    public void newAvatarReturnsResult100AndPersonalInfoReloadsIt() throws Exception {
        PictureActivity a = open("http://files.clinic.example:8285/files/face-d1.png");
        // The URL is downloaded asynchronously, and localPath is set once the local copy has been
        // written.
        waitUntil(() -> a.localPath != null);
        assertTrue(new File(a.localPath).length() > 0);
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.zoom_image_view)).getDrawable()).getBitmap());

        Intent uploaded = new Intent().putExtra("FILE_PATH", GlobalApp.postLocalPath);
        // Hands back an upload result directly. The screen must then finish and pass the same
        // FILE_PATH on under its own result code.
        a.onActivityResult(0, PreviewActivity.PREVIEW_ACTIVITY, uploaded);
        assertTrue(a.isFinishing());
        assertEquals(PictureActivity.PICTURE_ACTIVITY, shadowOf(a).getResultCode());
        assertEquals(GlobalApp.postLocalPath, shadowOf(a).getResultIntent().getStringExtra("FILE_PATH"));

        // A 9 by 7 image replaces the file at postLocalPath, so the avatar the info screen reloads
        // can be told apart by its width of 9.
        image(GlobalApp.postLocalPath, 9, 7);
        MeInfoActivity info = start(MeInfoActivity.class);
        info.findViewById(R.id.postBtn).performClick();
        // The info screen reloads the avatar from FILE_PATH when it receives the picture screen's
        // result with the PICTURE_ACTIVITY code.
        shadowOf(info).receiveResult(started(info), PictureActivity.PICTURE_ACTIVITY, uploaded);
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) info.findViewById(R.id.postImage)).getDrawable();
        assertEquals(9, avatar.getBitmap().getWidth());
    }
}
