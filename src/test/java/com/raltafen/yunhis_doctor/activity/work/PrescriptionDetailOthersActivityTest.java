package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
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
        intent.putExtra(PrescriptionDetailOthersActivity.COMBO_ID, "cb-2");
        PrescriptionDetailOthersActivity a = start(PrescriptionDetailOthersActivity.class, intent);
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/inquiry/prescription_preview.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        a.findViewById(R.id.shareBtn).performClick();
        Intent share = started(a);
        assertEquals(PrescriptionShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("cb-2", share.getStringExtra(PrescriptionDetailOthersActivity.COMBO_ID));
    }
}
