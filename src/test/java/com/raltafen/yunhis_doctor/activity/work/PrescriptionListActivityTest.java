/*
 * Covers the prescription template list and the screens reached from it: the detail preview with
 * its ⋮ menu, the new and edit pages that run in a WebView, delete, and sharing to organ,
 * departments and teams. Each tab is a PrescriptionListFragment reached through
 * fragmentAdapter.fragmentList. names() reads rows straight from each ListView's adapter, so tab
 * contents can be checked without scrolling. Screens talk back through activity results: the new
 * page's result reloads the list, and the edit page's result makes the detail finish with
 * PRESCRIPTION_DETAIL_ACTIVITY. Templates are seeded and checked through Store's "combos"
 * collection.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.share.ShareDeptListActivity;
import com.raltafen.yunhis_doctor.activity.share.ShareTeamListActivity;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.raltafen.yunhis_doctor.fragment.prescription.PrescriptionListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrescriptionListActivityTest extends AppTest {

    /** The template names a tab's list shows. */
    private static List<String> names(PrescriptionListActivity a, int tab) {
        // getView is null until the pager has created that tab's fragment view, so calling this
        // for an unshown tab throws.
        ListView lv = a.fragmentAdapter.fragmentList.get(tab).getView().findViewById(R.id.bounceListView);
        List<String> n = new ArrayList<>();
        // Header and footer rows are skipped. For example, with 1 header, 2 templates and 1
        // footer, the adapter count is 4 and the loop reads positions 1 and 2.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row on each call.
            n.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.prescription_name)).getText().toString());
        }
        return n;
    }

    /** Opens the tab's row i and starts the detail with the Intent the row sends. */
    private static PrescriptionDetailActivity openRow(PrescriptionListActivity a, int tab, int i) {
        PrescriptionListFragment f = a.fragmentAdapter.fragmentList.get(tab);
        ListView lv = f.getView().findViewById(R.id.bounceListView);
        // The position is shifted by the header count so that i counts templates only.
        // performClick on the built row fires the row's own listener, not the ListView's item
        // click.
        lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).performClick();
        // This is the Intent the row click started. The test checks it names the detail screen,
        // then starts the detail with it so its extras carry over.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), next.getComponent().getClassName());
        return start(PrescriptionDetailActivity.class, next);
    }

    private static PrescriptionListActivity openList() {
        PrescriptionListActivity a = start(PrescriptionListActivity.class);
        // The seed puts two templates on tab 0 and one on tab 1. Waiting for both counts stops a
        // loaded first tab from passing while the second is still empty.
        waitUntil(() -> names(a, 0).size() == 2 && names(a, 1).size() == 1);
        return a;
    }

    private static PrescriptionDetailActivity detail(String comboId, String itemType) {
        // Builds the detail Intent directly and skips the list. The tests that use the ⋮ menu pass
        // "doctor" as the item type.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrescriptionDetailActivity.class);
        i.putExtra(PrescriptionDetailActivity.COMBO_ID, comboId);
        i.putExtra(PrescriptionDetailActivity.ITEM_TYPE, itemType);
        return start(PrescriptionDetailActivity.class, i);
    }

    /** Taps ⋮ and the menu entry at pos (0 分享, 1 编辑, 2 删除). */
    private static void menu(PrescriptionDetailActivity d, int pos) {
        d.findViewById(R.id.right_float_btn).performClick();
        // The popup is read as the application's latest popup window, so each call sees the menu
        // it has just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // pop_list comes from the popup library's own R class, not from the app's.
        ListView items = pop.getContentView().findViewById(com.syvovex.popwindow.R.id.pop_list);
        // The built row, its position, and the position again as the id are passed in, which fires
        // the list's item click listener for that entry.
        items.performItemClick(items.getAdapter().getView(pos, null, items), pos, pos);
    }

    @Test
    public void tabsShowTemplatesOfEachScopeAndRowOpensPreview() {
        signIn();
        PrescriptionListActivity a = openList();
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        // Four tabs: the first is "我的" (mine) and the last is "团队" (team).
        assertEquals(4, tabs.getTabCount());
        assertEquals("我的", tabs.getTabAt(0).getText().toString());
        assertEquals("团队", tabs.getTabAt(3).getText().toString());
        assertEquals("[感冒清热方, 降压方]", names(a, 0).toString());
        assertEquals("[降压方]", names(a, 1).toString());
        // Moving to tab 3 makes the pager create that fragment, which then loads its own list. The
        // wait covers both the view appearing and the load finishing.
        a.<android.support.v4.view.ViewPager>findViewById(R.id.mViewPager).setCurrentItem(3);
        waitUntil(() -> a.fragmentAdapter.fragmentList.get(3).getView() != null && names(a, 3).size() == 1);
        assertEquals("安神调理方", names(a, 3).get(0));

        PrescriptionDetailActivity d = openRow(a, 0, 0);
        assertEquals("cb-1", d.comboId);
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("file:///android_asset/inquiry/prescription_preview.html"));
        // On the doctor's own template the ⋮ menu is shown.
        assertEquals(View.VISIBLE, d.findViewById(R.id.right_float_btn).getVisibility());
        // another's template (科室) has no ⋮ menu
        assertEquals(View.GONE, openRow(a, 1, 0).findViewById(R.id.right_float_btn).getVisibility());
    }

    @Test
    public void newTemplateResultReloadsAllTabs() throws Exception {
        signIn();
        PrescriptionListActivity a = openList();
        a.findViewById(R.id.newPrescriptionBtn).performClick();
        Intent next = started(a);
        assertEquals(NewPrescriptionActivity.class.getName(), next.getComponent().getClassName());
        NewPrescriptionActivity n = start(NewPrescriptionActivity.class, next);
        WebView web = n.findViewById(R.id.webview);
        assertEquals("file:///android_asset/inquiry/recipe_edit.html", shadowOf(web).getLastLoadedUrl());
        // the page saves the template itself, then calls doSubmit
        JsonObject cb = new JsonObject();
        cb.addProperty("combo_Id", "cb-new");
        cb.addProperty("combo_Name", "清肺止咳方");
        cb.addProperty("doc_Id", "d1");
        cb.addProperty("classify", 2);
        // The new combo is put into the Store before doSubmit runs, so the reload that follows
        // finds three templates on tab 0.
        Store.get().add("combos", cb);
        Object js = shadowOf(web).getJavascriptInterface("android");
        // The bridge's class is not named here, so doSubmit is looked up and invoked by
        // reflection; it takes no arguments.
        js.getClass().getMethod("doSubmit").invoke(js);
        assertTrue(n.isFinishing());
        // The new page finishes with NEW_PRESCRIPTION_ACTIVITY as its result code. Passing that
        // code on to the list is what triggers the reload.
        assertEquals(NewPrescriptionActivity.NEW_PRESCRIPTION_ACTIVITY, shadowOf(n).getResultCode());

        shadowOf(a).receiveResult(next, shadowOf(n).getResultCode(), null);
        waitUntil(() -> names(a, 0).size() == 3);
        assertTrue(names(a, 0).contains("清肺止咳方"));
    }

    @Test
    public void editOpensTheEditPageAndItsSubmitClosesTheDetail() throws Exception {
        signIn();
        PrescriptionDetailActivity d = detail("cb-1", "doctor");
        // Menu entry 1 is 编辑 (edit), and the edit Intent carries the same combo id.
        menu(d, 1);
        Intent next = started(d);
        assertEquals(PrescriptionEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cb-1", next.getStringExtra(PrescriptionEditActivity.COMBO_ID));
        PrescriptionEditActivity e = start(PrescriptionEditActivity.class, next);
        WebView web = e.findViewById(R.id.webview);
        assertEquals("file:///android_asset/inquiry/recipe_edit.html", shadowOf(web).getLastLoadedUrl());
        Object js = shadowOf(web).getJavascriptInterface("android");
        js.getClass().getMethod("doSubmit").invoke(js);
        assertTrue(e.isFinishing());
        // Handing the edit page's result code to the detail makes the detail finish too, with
        // PRESCRIPTION_DETAIL_ACTIVITY.
        shadowOf(d).receiveResult(next, shadowOf(e).getResultCode(), null);
        assertTrue(d.isFinishing());
        assertEquals(PrescriptionDetailActivity.PRESCRIPTION_DETAIL_ACTIVITY, shadowOf(d).getResultCode());
    }

    @Test
    public void deleteAsksThenRemovesTheTemplate() {
        signIn();
        PrescriptionDetailActivity d = detail("cb-1", "doctor");
        menu(d, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除该处方吗?", shadowOf(ask).getMessage().toString());
        // Confirming removes cb-1 from the Store, and the detail closes with
        // PRESCRIPTION_DETAIL_ACTIVITY as its result.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(d::isFinishing);
        assertEquals(PrescriptionDetailActivity.PRESCRIPTION_DETAIL_ACTIVITY, shadowOf(d).getResultCode());
        assertNull(Store.get().find("combos", "combo_Id", "cb-1"));
    }

    @Test
    public void deleteRefusedByServerShowsItsMessage() {
        signIn();
        PrescriptionDetailActivity d = detail("cb-1", "doctor");
        Store.get().remove("combos", "combo_Id", "cb-1");   // gone meanwhile
        menu(d, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast shows the server's message text for the missing template, and the detail stays
        // open.
        waitUntil(() -> "处方模板不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());
    }

    @Test
    public void shareSendsOrganDeptsAndTeams() {
        signIn();
        PrescriptionDetailActivity d = detail("cb-1", "doctor");
        menu(d, 0);
        Intent next = started(d);
        assertEquals(PrescriptionShareActivity.class.getName(), next.getComponent().getClassName());
        PrescriptionShareActivity s = start(PrescriptionShareActivity.class, next);
        // The organ toggle needs no picker. The dept and team toggles each start a picker,
        // answered here with request codes 103 and 104 and lists under "DEPT_LIST" and
        // "TEAM_LIST".
        s.findViewById(R.id.organToggle).performClick();
        s.findViewById(R.id.deptToggle).performClick();
        Intent pickDept = started(s);
        assertEquals(ShareDeptListActivity.class.getName(), pickDept.getComponent().getClassName());
        Dept dept = new Dept();
        dept.setDeptId("dept2");
        dept.setDeptName("外科");
        ArrayList<Dept> depts = new ArrayList<>();
        depts.add(dept);
        // The single chosen department's name then appears in deptText.
        shadowOf(s).receiveResult(pickDept, 103, new Intent().putExtra("DEPT_LIST", depts));
        s.findViewById(R.id.teamToggle).performClick();
        Intent pickTeam = started(s);
        assertEquals(ShareTeamListActivity.class.getName(), pickTeam.getComponent().getClassName());
        UserTeam team = new UserTeam();
        team.setTeam_Id("t1");
        team.setTeam_Name("心血管工作室");
        ArrayList<UserTeam> teams = new ArrayList<>();
        teams.add(team);
        shadowOf(s).receiveResult(pickTeam, 104, new Intent().putExtra("TEAM_LIST", teams));
        assertEquals("外科", ((TextView) s.findViewById(R.id.deptText)).getText().toString());
        assertEquals("心血管工作室", ((TextView) s.findViewById(R.id.teamText)).getText().toString());

        s.findViewById(R.id.shareBtn).performClick();
        waitUntil(s::isFinishing);
        assertEquals(PrescriptionShareActivity.PRESCRIPTION_SHARE_ACTIVITY, shadowOf(s).getResultCode());
        String shares = Store.get().find("combos", "combo_Id", "cb-1").get("shares").toString();
        // shares must hold o1 from the organ toggle, plus dept2 and t1 from the two pickers. The
        // whole value is the failure message, so a miss prints what was stored.
        assertTrue(shares, shares.contains("\"o1\"") && shares.contains("\"dept2\"") && shares.contains("\"t1\""));
    }
}
