/*
 * Tests the chat's history screen and the pages it leads to. open() goes through a real chat
 * screen for the given clinic and clicks its history entry, so the history screen gets the intent
 * the chat builds. page() finds a tab's view by fragment class, and row() builds list rows
 * straight from the adapter so items can be checked before layout. The tests cover the
 * current-record tab, the filled inquiry form page, past records and past consultations with their
 * permission URLs, and a patient without a clinic.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.fragment.history.ClinicRecordFragment;
import com.raltafen.yunhis_doctor.fragment.history.CurrentMedicalRecordFragment;
import com.raltafen.yunhis_doctor.fragment.history.HistoryRecordFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.chat;
import static com.raltafen.yunhis_doctor.activity.chat.ChatActReferralTest.clinic;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 历史记录 of the chat: 本次病历, 历史病历, 历史问诊 and the pages they open. */
public class HistoryActivityTest extends AppTest {

    /** The history screen as the chat's ll_lishijilu opens it. */
    static HistoryActivity open(String clinicId) {
        ChatAct c = chat(clinic("clinics", clinicId), 0);
        // The chat is given time to finish starting before its history entry is clicked.
        settle(300);
        c.findViewById(R.id.ll_lishijilu).performClick();
        // started(c) yields the intent the chat just launched, and the history screen is started
        // from it.
        return start(HistoryActivity.class, started(c));
    }

    static View page(HistoryActivity a, Class<? extends Fragment> tab) {
        // Returns null when no fragment of that class is attached, and callers then fail on the
        // view lookup.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    static View row(ListView list, int i) {
        // Passing null as convertView makes the adapter inflate a new row on each call.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void currentRecordShowsPatientAnswersFormsDiagnosesAndRecipes() {
        signIn();
        HistoryActivity a = open("c2");
        // The patient header sits outside the tab pages, so it is read from the activity content;
        // waiting on the name covers the load.
        waitUntil(() -> "刘洋".equals(text(a.findViewById(android.R.id.content), R.id.patient_name)));
        assertEquals("160", text(a.findViewById(android.R.id.content), R.id.patient_height));
        View page = page(a, CurrentMedicalRecordFragment.class);
        LinearLayout answers = page.findViewById(R.id.answerList);
        // Three answers, two diagnoses (西 then 中) and the recipe row all come from clinic c2's
        // current record.
        assertEquals(3, answers.getChildCount());
        assertEquals("上腹不适一周", text(answers.getChildAt(0), R.id.answer_value));
        LinearLayout diagnoses = page.findViewById(R.id.diagnoseList);
        assertEquals(2, diagnoses.getChildCount());
        assertEquals("西", text(diagnoses.getChildAt(0), R.id.diagnose_classify));
        assertEquals("中", text(diagnoses.getChildAt(1), R.id.diagnose_classify));
        LinearLayout recipes = page.findViewById(R.id.prescriptionList);
        assertEquals("香砂六君子汤加减 7剂", text(recipes.getChildAt(0), R.id.recipe_name));
        // The click goes to the whole prescription list, not a row, and must open
        // DisplayPrescriptionActivity with CLINIC_ID c2.
        recipes.performClick();
        Intent viewer = started(a);
        assertEquals(DisplayPrescriptionActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("c2", viewer.getStringExtra("CLINIC_ID"));

        // the filled inquiry form
        LinearLayout forms = page.findViewById(R.id.inquiryList);
        assertEquals(1, forms.getChildCount());
        assertEquals("胃病问诊表", text(forms.getChildAt(0), R.id.inquiry_name));
        // Tapping the form row passes the InquiryForm itself as a serializable extra, and the form
        // page needs its id s-2.
        forms.getChildAt(0).performClick();
        Intent form = started(a);
        assertEquals("s-2", ((InquiryForm) form.getSerializableExtra("INQUIRY_FORM_ITEM")).getId());
    }

    @Test
    public void filledFormPageGetsTheSheet() throws Exception {
        signIn();
        InquiryForm form = new InquiryForm();
        form.setId("s-2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryFormMedicalRecordActivity.class);
        intent.putExtra(CurrentMedicalRecordFragment.INQUIRY_FORM, form);
        InquiryFormMedicalRecordActivity a = start(InquiryFormMedicalRecordActivity.class, intent);
        WebView web = a.findViewById(R.id.webview);
        // The form page loads a local asset page and exposes a JavaScript object named android;
        // getSheetId is reached by reflection and must return the form's id.
        assertEquals("file:///android_asset/inquiry/inquiry_fill.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method getSheetId = bridge.getClass().getMethod("getSheetId");
        assertEquals("s-2", getSheetId.invoke(bridge));
    }

    @Test
    public void pastRecordsAndConsultationsOpenTheirAskPermissionPages() {
        signIn();
        HistoryActivity a = open("c2");
        ListView records = page(a, HistoryRecordFragment.class).findViewById(R.id.history_list);
        waitUntil(() -> records.getAdapter().getCount() == 1);
        View record = row(records, 0);
        assertEquals("慢性胃炎", text(record, R.id.history_diagnose));
        // The past record's row shows its diagnosis and sharing status before it is opened.
        assertEquals("急需共享", text(record, R.id.history_status));
        record.performClick();
        HistoryRecordDetailActivity detail = start(HistoryRecordDetailActivity.class, started(a));
        // The detail URL is assembled from ids in the clicked record and the session, so the exact
        // string checks every path segment.
        assertEquals("http://api.clinic.example:8084/page/emr/apply/patientAllow/e-3/d1/p2",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(2);
        settle(50);
        ListView clinics = page(a, ClinicRecordFragment.class).findViewById(R.id.clinic_list);
        waitUntil(() -> clinics.getAdapter().getCount() == 1);
        View visit = row(clinics, 0);
        assertEquals("张明", text(visit, R.id.clinic_doctor_name));
        visit.performClick();
        ClinicRecordDetailActivity chatLog = start(ClinicRecordDetailActivity.class, started(a));
        // The consultation log URL is checked whole in the same way, down to its last segment.
        assertEquals("http://api.clinic.example:8084/page/clinicChat/apply/patientAllow/c2/d1/reg-p2",
                shadowOf((WebView) chatLog.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void patientWithoutClinicGetsTheRefusalAndEmptyLists() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        // Started directly with USER_ID p5 and DOCTOR_ID d1 but no clinic id, the screen must show
        // the 缺少问诊id toast.
        intent.putExtra(HistoryActivity.USER_ID, "p5");
        intent.putExtra(HistoryActivity.DOCTOR_ID, "d1");
        HistoryActivity a = start(HistoryActivity.class, intent);
        waitUntil(() -> "缺少问诊id".equals(ShadowToast.getTextOfLatestToast()));
        ListView records = page(a, HistoryRecordFragment.class).findViewById(R.id.history_list);
        // Settling lets any pending load finish, so the zero count is final and not just early.
        settle(300);
        assertEquals(0, records.getAdapter().getCount());
        // With no rows the list shows its empty view with the 暂无历史数据 placeholder.
        assertEquals(View.VISIBLE, records.getEmptyView().getVisibility());
        assertEquals("暂无历史数据", text(records.getEmptyView(), R.id.listview_placeholder_text));
    }
}
