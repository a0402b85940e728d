/*
 * Opens another doctor's prescription template by combo id. It checks that the screen loads the
 * preview page with an "android" JavaScript bridge, gets the WebView back into its place after the
 * page enters and leaves full screen, and passes the same combo id on to the share screen.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Another doctor's prescription template, which nothing opens. */
public class PrescriptionDetailOthersActivityTest extends AppTest {

    @Test
    public void previewsTheTemplateAndSharesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrescriptionDetailOthersActivity.class);
        // The combo id under COMBO_ID is the screen's only input, and the share Intent must carry
        // it out unchanged.
        intent.putExtra(PrescriptionDetailOthersActivity.COMBO_ID, "cb-2");
        PrescriptionDetailOthersActivity a = start(PrescriptionDetailOthersActivity.class, intent);
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/inquiry/prescription_preview.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        // the page asks three times for full screen, then leaves it: the preview comes back
        ViewGroup parent = (ViewGroup) web.getParent();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Three show requests come before a single hide. After the hide the WebView must be back
        // in its original parent, not detached or left elsewhere. The callbacks are empty because
        // nothing here needs them.
        for (int i = 0; i < 3; i++) {
            chrome.onShowCustomView(new View(a), () -> { });
        }
        chrome.onHideCustomView();
        assertEquals(parent, web.getParent());
        a.findViewById(R.id.shareBtn).performClick();
        Intent share = started(a);
        assertEquals(PrescriptionShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("cb-2", share.getStringExtra(PrescriptionDetailOthersActivity.COMBO_ID));
    }
}
