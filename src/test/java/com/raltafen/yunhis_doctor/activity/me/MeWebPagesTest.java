/*
 * Checks that each web-page activity loads its expected page and registers the "android"
 * JavaScript interface. loaded() reads both from the WebView's Robolectric shadow. The
 * instructions page is also reached through its button on the home page, which needs granted
 * permissions and a signed-in doctor.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.Activity;
import android.webkit.WebView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The web pages of 我: about us, instructions, strategy. */
public class MeWebPagesTest extends AppTest {

    /**
     * Asserts that the interface is registered before returning the last URL, so every test that
     * calls it checks both.
     */
    public static String loaded(Activity a) {
        WebView web = a.findViewById(R.id.webview);
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aboutUsLoadsTheAboutPage() {
        assertEquals("http://api.clinic.example:8084/page/doc/about", loaded(start(AboutUsActivity.class)));
    }

    @Test
    public void instructionsOpenFromTheHomePageServicesTab() {
        grantAll();
        signIn();
        HomePageActivity home = start(HomePageActivity.class);
        home.findViewById(R.id.instructionBtn).performClick();
        assertEquals(InstructionActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals("http://api.clinic.example:8084/page/doc/serv", loaded(start(InstructionActivity.class)));
    }

    @Test
    public void strategyLoadsTheUsagePage() {
        assertEquals("http://api.clinic.example:8084/page/doc/use", loaded(start(StrategyActivity.class)));
    }
}
