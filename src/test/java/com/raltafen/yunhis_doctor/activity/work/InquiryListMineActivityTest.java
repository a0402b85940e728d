/*
 * Walks the inquiry form screens: the doctor's own list, the department and organisation lists of
 * forms others share, the form pages, the department picker and copying a shared form. The own
 * list is read from its LinearLayout children. The department and picker lists are XListViews,
 * read through their adapters past the header. Form pages load one local HTML page and expose the
 * form id to it through a JavaScript interface named android. Copying adds the form to the
 * doctor's templates in the store and makes the still-open own list reload, unless the server
 * refuses.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.patient.SelectDepartmentActivity;
import com.raltafen.yunhis_doctor.bo.InquiryForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InquiryListMineActivityTest extends AppTest {

    /**
     * Every form page loads this same asset; which form it shows comes from the interface's
     * getSheetId method.
     */
    private static final String FORM_PAGE = "file:///android_asset/inquiry/inquiry_detail.html";

    /**
     * Collects the inquiry_name label of each child row, in display order.
     */
    private static List<String> titles(LinearLayout list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            t.add(((TextView) list.getChildAt(i).findViewById(R.id.inquiry_name)).getText().toString());
        }
        return t;
    }

    /** Row i of an XListView (past its header), as its adapter builds it. */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /**
     * Opens the own list and waits for the doctor's two forms to load, so later counts start from
     * two.
     */
    private static InquiryListMineActivity openMine() {
        InquiryListMineActivity a = start(InquiryListMineActivity.class);
        LinearLayout list = a.findViewById(R.id.inquiryList);
        waitUntil(() -> list.getChildCount() == 2);
        return a;
    }

    private static InquiryForm form(String id, String title) {
        InquiryForm f = new InquiryForm();
        f.setId(id);
        f.setTitle(title);
        return f;
    }

    @Test
    public void myFormsListAndRowOpensFormPage() throws Exception {
        signIn();
        InquiryListMineActivity a = openMine();
        LinearLayout list = a.findViewById(R.id.inquiryList);
        assertEquals("[高血压随访表, 初诊问诊表]", titles(list).toString());
        // Clicking the second row opens the own-form page, whose sheet id must read tpl-1.
        list.getChildAt(1).performClick();
        Intent next = started(a);
        assertEquals(InquiryFormMineActivity.class.getName(), next.getComponent().getClassName());
        InquiryFormMineActivity page = start(InquiryFormMineActivity.class, next);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(FORM_PAGE, shadowOf(web).getLastLoadedUrl());
        // getSheetId is called by reflection because the interface object's class is not known to
        // the test.
        Object js = shadowOf(web).getJavascriptInterface("android");
        assertEquals("tpl-1", js.getClass().getMethod("getSheetId").invoke(js));
    }

    @Test
    public void departmentFormsListSharedFormsCopyOneAndPickerRelabels() throws Exception {
        signIn();
        InquiryListMineActivity mine = openMine();
        mine.findViewById(R.id.inquiryListDepartmentBtn).performClick();
        Intent next = started(mine);
        assertEquals(InquiryListDepartmentActivity.class.getName(), next.getComponent().getClassName());
        InquiryListDepartmentActivity a = start(InquiryListDepartmentActivity.class, next);
        ListView lv = a.findViewById(R.id.bounceListView);
        // The adapter appears only after loading, hence the null check; the count leaves out the
        // header and footer rows.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        assertEquals("糖尿病随访表", text(row(lv, 0), R.id.inquiry_name));
        assertEquals("头痛问诊表", text(row(lv, 1), R.id.inquiry_name));
        row(lv, 1).performClick();
        Intent toForm = started(a);
        assertEquals(InquiryFormOthersActivity.class.getName(), toForm.getComponent().getClassName());
        InquiryFormOthersActivity page = start(InquiryFormOthersActivity.class, toForm);
        Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
        assertEquals("tpl-3", js.getClass().getMethod("getSheetId").invoke(js));
        // Copying from the form page must make the own list opened earlier reload, from two rows
        // to three.
        page.findViewById(R.id.copyBtn).performClick();
        LinearLayout list = mine.findViewById(R.id.inquiryList);
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(titles(list).contains("头痛问诊表"));

        a.findViewById(R.id.selectDepartmentBtn).performClick();
        Intent pick = started(a);
        assertEquals(SelectDepartmentActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's result, code 1 with the department name, becomes the department label.
        shadowOf(a).receiveResult(pick, 1, new Intent().putExtra(SelectDepartmentActivity.DEPERTMENT, "二级科室 3 1"));
        assertEquals("二级科室 3 1", ((TextView) a.findViewById(R.id.departmentTextview)).getText().toString());
    }

    @Test
    public void selectDepartmentReturnsTheTappedSecondLevel() {
        signIn();
        SelectDepartmentActivity a = start(SelectDepartmentActivity.class);
        settle(50);
        ListView first = a.findViewById(R.id.departmentList);
        ListView second = a.findViewById(R.id.subDepartmentList);
        assertEquals("一级科室 0", ((TextView) row(first, 0).findViewById(R.id.department_name)).getText().toString());
        // Tapping the fifth first-level entry fills the second list with its sub-departments,
        // whose labels carry the parent index 4.
        row(first, 4).performClick();
        View sub = row(second, 0);
        assertEquals("二级科室 4 0", ((TextView) sub.findViewById(R.id.department_name)).getText().toString());
        // Tapping a sub-department finishes the picker at once with result code 1 and its name
        // under DEPERTMENT.
        sub.performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("二级科室 4 0", shadowOf(a).getResultIntent().getStringExtra(SelectDepartmentActivity.DEPERTMENT));
    }

    @Test
    public void organisationFormsListOthersSharedForms() {
        signIn();
        InquiryListMineActivity mine = openMine();
        mine.findViewById(R.id.inquiryListOrganBtn).performClick();
        Intent next = started(mine);
        assertEquals(InquiryListOragnActivity.class.getName(), next.getComponent().getClassName());
        InquiryListOragnActivity a = start(InquiryListOragnActivity.class, next);
        LinearLayout list = a.findViewById(R.id.inquiryList);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("中医体质问诊表", titles(list).get(0));
        list.getChildAt(0).performClick();
        Intent row = started(a);
        assertEquals(InquiryFormOthersActivity.class.getName(), row.getComponent().getClassName());
        // The row's form travels as a serializable InquiryForm under INQUIRY_FORM.
        assertEquals("tpl-4", ((InquiryForm) row.getSerializableExtra(InquiryFormOthersActivity.INQUIRY_FORM)).getId());
    }

    @Test
    public void copyMakesTheFormMineAndReloadsMyList() {
        signIn();
        InquiryListMineActivity mine = openMine();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryFormOthersActivity.class);
        // Builds the form as a list row would pass it, with just its id and title.
        intent.putExtra(InquiryFormOthersActivity.INQUIRY_FORM, form("tpl-3", "头痛问诊表"));
        InquiryFormOthersActivity a = start(InquiryFormOthersActivity.class, intent);
        assertEquals(FORM_PAGE, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.copyBtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals(InquiryFormOthersActivity.INQUIRY_FORM_OTHERS_ACTIVITY, shadowOf(a).getResultCode());
        LinearLayout list = mine.findViewById(R.id.inquiryList);
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(titles(list).contains("头痛问诊表"));
        // The store now holds three templates for d1: the original two plus the copy.
        assertEquals(3, Store.get().where("sheetTemplates", "doc_Id", "d1").size());
    }

    @Test
    public void copyRefusedByServerShowsItsMessageAndStays() {
        signIn();
        openMine();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryFormOthersActivity.class);
        intent.putExtra(InquiryFormOthersActivity.INQUIRY_FORM, form("tpl-1", "初诊问诊表"));
        InquiryFormOthersActivity a = start(InquiryFormOthersActivity.class, intent);
        a.findViewById(R.id.copyBtn).performClick();
        // tpl-1 is already one of the doctor's own forms, so the server refuses. The message shows
        // as a toast, the page stays open and the store still has two templates.
        waitUntil(() -> "该问诊表已在我的问诊表中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(2, Store.get().where("sheetTemplates", "doc_Id", "d1").size());
    }
}
