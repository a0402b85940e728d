/*
 * Tests IndexActivity, the tabbed main shell. The first test stores a version record so the update
 * check shows a new-version dialog. It also checks the four tabs, the locked drawer, tab switching
 * and the pop-up menu's first item, which opens MeInfoActivity. The second test walks through
 * every tab and back to the first, where the first page has to be rebuilt.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old main shell, which nothing opens. */
public class IndexActivityTest extends AppTest {

    @Test
    public void fourTabsLockedDrawerPopupAndUpdateCheck() {
        // A version record for android whose versionName shows in the dialog title as 发现新版本 1.1.
        JsonObject newer = new JsonObject();
        newer.addProperty("platform", "android");
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "1.1");
        newer.addProperty("content", "修复若干问题");
        Store.get().add("versions", newer);
        grantAll();
        signIn();
        IndexActivity a = start(IndexActivity.class);
        // The update check answers asynchronously, so the test waits for the dialog before reading
        // its title.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        assertEquals(4, tabs.getTabCount());
        // The third tab (index 2) is labelled 工作室.
        assertEquals("工作室", text(tabs.getTabAt(2).getCustomView(), R.id.tab_text));
        // The left drawer is locked closed, so it cannot be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) a.findViewById(R.id.id_drawerLayout)).getDrawerLockMode(Gravity.LEFT));
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        // Clicking the tab's parent view, not the custom view, switches the pager to page 3.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());

        // The pop-up's list view has its id in the popwindow library's R, not the app's.
        ListView items = a.popWindow.getContentView().findViewById(com.syvovex.popwindow.R.id.pop_list);
        // performItemClick on position 0 runs the menu's first action, which starts
        // MeInfoActivity.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(MeInfoActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void backToTheFirstTabAfterTheLastRebuildsItsPage() {
        grantAll();
        signIn();
        IndexActivity a = start(IndexActivity.class);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        // Visits tabs 1, 2 and 3 in turn; settle(100) after each lets the pager finish the switch
        // before the next click.
        for (int i = 1; i < 4; i++) {
            ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            settle(100);
        }
        // the first tab's view was dropped two pages away; coming back creates it again
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        // Returning to tab 0 must land on page 0 even though its view had been dropped.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
    }
}
