/*
 * Tests the prescribing WebView screen. It opens with a clinic and a phone number in its intent
 * and checks that the local recipe page loads. It then takes the object registered as the
 * "android" JavaScript interface and calls it the way the page would. Submit closes the screen at
 * once. Exit first asks for confirmation on the UI thread.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Clinic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExtractingActivityTest extends AppTest {

    private ExtractingActivity a;
    private ExtractingActivity.AndroidtoJs page;

    @Before
    public void open() {
        // Permissions are granted before the activity starts.
        grantAll();
        signIn();
        Clinic clinic = new Clinic();
        clinic.setClinic_Id("c2");
        clinic.setRegister_Id("reg-p2");
        clinic.setUser_Name("刘洋");
        // The activity reads the phone number under PHONE_NUMBER and the clinic under
        // PATIENT_ITEM.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtractingActivity.class);
        intent.putExtra("PHONE_NUMBER", "13900000002");
        intent.putExtra("PATIENT_ITEM", clinic);
        a = start(ExtractingActivity.class, intent);
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/inquiry/recipe_home.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is looked up by the name the page uses, "android", so the tests call the same
        // object the page would.
        page = (ExtractingActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void submitClosesThePage() throws Exception {
        // Called straight from the test thread; submitting finishes the activity without a dialog.
        page.doSubmit();
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        // the page calls the bridge on the WebView's own thread, which has no Looper
        Thread bridge = new Thread(() -> {
            try {
                page.doExit();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // join makes sure doExit has returned before settle runs, so anything it posted to the
        // main looper is already queued.
        bridge.start();
        bridge.join();
        // Running the main looper shows the dialog that doExit requested.
        settle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出开方吗", shadowOf(dialog).getMessage());
        // Nothing closes until the user confirms.
        assertFalse(a.isFinishing());
        // Confirming is what finishes the activity; settle lets the click's work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(a.isFinishing());
    }
}
