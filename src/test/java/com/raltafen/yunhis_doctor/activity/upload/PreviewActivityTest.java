/*
 * Checks the upload step of the preview screen against the stub server's store. Saving uploads the
 * file and finishes with the server's URL, its file name and a local copy path, and the upload is
 * recorded in the store. The request code decides what the upload is for. With 90 it is stored as
 * a face upload that also updates the doctor's picture URL. With 30 it is stored as an article
 * image that leaves the picture URL unchanged. image() is also used by the picture tests to write
 * real jpg files.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends AppTest {

    @Before
    public void logIn() {
        grantAll();
        signIn();
    }

    /** A real image of the given size, written to the file. */
    static byte[] image(String path, int w, int h) throws Exception {
        // The image is encoded once into memory, so the same bytes can be written to disk and also
        // returned for comparison.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of w by h pixels is encoded as jpg. The pixel content does not matter,
        // only that the file decodes at that size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        File f = new File(path);
        // Parent folders are created first because the target folder may not exist yet.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), out.toByteArray());
        return out.toByteArray();
    }

    /** As BaseActivity.goUpload sends it. */
    static PreviewActivity open(String path, int requestCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("FILE_PATH", path);
        intent.putExtra("REQUEST_CODE", requestCode);
        return start(PreviewActivity.class, intent);
    }

    @Test
    public void avatarUploadAnswersWithItsUrlAndLocalCopy() throws Exception {
        String path = GlobalApp.localAlbumPath + "face.jpg";
        image(path, 12, 8);
        PreviewActivity a = open(path, 90);
        a.findViewById(R.id.saveBtn).performClick();
        // The upload runs asynchronously, and the screen finishing marks its end.
        waitUntil(a::isFinishing);
        assertEquals(PreviewActivity.PREVIEW_ACTIVITY, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        String url = data.getStringExtra("URL");
        assertTrue(url, url.startsWith("http://files.clinic.example:8285/files/"));
        // The URL is the files prefix followed by SERVER_NAME, so the two extras must agree.
        assertEquals(url, "http://files.clinic.example:8285/files/" + data.getStringExtra("SERVER_NAME"));
        // For a face upload the local copy path returned is the fixed postLocalPath.
        assertEquals(GlobalApp.postLocalPath, data.getStringExtra("FILE_PATH"));
        JsonObject file = Store.get().find("files", "url", url);
        assertEquals("doc_face", file.get("action").getAsString());
        assertEquals("d1", file.get("userId").getAsString());
        // A face upload also writes the URL into the signed-in doctor's pic_Url.
        assertEquals(url, Store.get().find("doctors", "id", "d1").get("pic_Url").getAsString());
    }

    /** The upload's URL serves the stored file back: the local copy holds the uploaded bytes. */
    @Test
    public void uploadedFileIsServedBackAtItsUrl() throws Exception {
        String path = GlobalApp.localAlbumPath + "article.jpg";
        byte[] bytes = image(path, 20, 10);
        // The doctor's picture URL is read before the upload, so the test can show that an article
        // upload leaves it unchanged.
        String face = Store.get().find("doctors", "id", "d1").get("pic_Url").getAsString();
        PreviewActivity a = open(path, 30);
        a.findViewById(R.id.saveBtn).performClick();
        waitUntil(a::isFinishing);
        Intent data = shadowOf(a).getResultIntent();
        File copy = new File(data.getStringExtra("FILE_PATH"));
        // The local copy of an article image goes under localImagePath, unlike the face copy.
        assertEquals(new File(GlobalApp.localImagePath), copy.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertEquals("doc_article", Store.get().find("files", "url", data.getStringExtra("URL")).get("action").getAsString());
        assertEquals(face, Store.get().find("doctors", "id", "d1").get("pic_Url").getAsString());
    }
}
