/*
 * Covers the medical-record template list and the add/edit screen it opens, checking what reaches
 * the stub server's emrTemplates collection. One add screen serves both uses. Started without
 * extras it is blank and editable; started with a template id and name it loads that template,
 * locked until the top-right edit button is pressed. Saving finishes the screen, and the list that
 * is still running underneath reloads. A name made only of spaces is refused before anything is
 * sent.
 */
package com.raltafen.yunhis_doctor.activity.work.templates;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MedicalRecordTemplatesActTest extends AppTest {

    private static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Reads the item count directly. Unlike the room tests' helper, it expects the adapter to be
     * set already.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void listShowsTemplatesAndOpensAddOrDetail() {
        signIn();
        MedicalRecordTemplatesAct a = start(MedicalRecordTemplatesAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The doctor starts with two templates in the stub store.
        waitUntil(() -> count(rv) == 2);
        assertEquals("高血压复诊", text(row(rv, 1), R.id.tv_title));

        // Row 1's card passes both the template id and its name on to the add screen.
        row(rv, 1).findViewById(R.id.ll_doc).performClick();
        Intent detail = started(a);
        assertEquals(AddMedicalRecordTemplatesAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("emr-2", detail.getStringExtra("id"));
        assertEquals("高血压复诊", detail.getStringExtra("name"));

        // The top-right button opens the same screen with no id, which means a new template.
        a.findViewById(R.id.top_view_right).performClick();
        Intent add = started(a);
        assertEquals(AddMedicalRecordTemplatesAct.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("id"));
    }

    @Test
    public void newTemplateIsSavedAndListReloads() {
        signIn();
        MedicalRecordTemplatesAct list = start(MedicalRecordTemplatesAct.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 2);

        // The list activity stays alive, so its reload after saving can be watched on rv.
        AddMedicalRecordTemplatesAct a = start(AddMedicalRecordTemplatesAct.class);
        ((EditText) a.findViewById(R.id.et_name)).setText(" 胃炎 ");
        ((EditText) a.findViewById(R.id.et_10002)).setText("胃痛两天");
        ((EditText) a.findViewById(R.id.et_10012)).setText("急性胃炎");
        // The name is saved trimmed, as the later lookup by content without spaces shows.
        a.findViewById(R.id.tv_save).performClick();
        waitUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JsonObject saved = Store.get().find("emrTemplates", "content", "胃炎");
        // The template carries 11 answers even though only two fields were filled, so empty fields
        // are sent too. The diagnosis field et_10012 lands at index 8.
        assertEquals(11, saved.getAsJsonArray("answers").size());
        assertEquals("急性胃炎", saved.getAsJsonArray("answers").get(8).getAsJsonObject().get("answer_Content").getAsString());
        // Two templates plus the new one give three rows, with the new one last.
        waitUntil(() -> count(rv) == 3);
        assertEquals("胃炎", text(row(rv, 2), R.id.tv_title));
    }

    @Test
    public void detailIsLockedUntilEditThenUpdates() {
        signIn();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AddMedicalRecordTemplatesAct.class);
        it.putExtra("id", "emr-2");
        it.putExtra("name", "高血压复诊");
        AddMedicalRecordTemplatesAct a = start(AddMedicalRecordTemplatesAct.class, it);
        EditText diagnosis = a.findViewById(R.id.et_10012);
        waitUntil(() -> "原发性高血压".equals(diagnosis.getText().toString()));
        assertEquals("高血压复诊", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        // Fields stay disabled and Save stays hidden until edit mode is entered.
        assertFalse(diagnosis.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());

        a.findViewById(R.id.top_view_right).performClick();
        assertTrue(diagnosis.isEnabled());
        diagnosis.setText("高血压2级");
        a.findViewById(R.id.tv_save).performClick();
        waitUntil(a::isFinishing);
        // Saving an existing id updates it in place: the answer at index 8 changes and no second
        // template with that name appears.
        JsonObject saved = Store.get().find("emrTemplates", "id", "emr-2");
        assertEquals("高血压2级", saved.getAsJsonArray("answers").get(8).getAsJsonObject().get("answer_Content").getAsString());
        assertEquals(1, Store.get().where("emrTemplates", "content", "高血压复诊").size());
    }

    @Test
    public void blankNameIsRefusedBeforeSending() {
        signIn();
        AddMedicalRecordTemplatesAct a = start(AddMedicalRecordTemplatesAct.class);
        ((EditText) a.findViewById(R.id.et_name)).setText("  ");
        // The refusal toast appears at once, before any request could be answered.
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("模板名称不能为空", ShadowToast.getTextOfLatestToast());
        // After a pause the screen is still open and the store still holds only its two starting
        // templates.
        settle(300);
        assertFalse(a.isFinishing());
        assertEquals(2, Store.get().coll("emrTemplates").size());
    }

    @Test
    public void noTemplatesShowsNoDataView() {
        // Removing every template of doctor d1 leaves the list empty.
        Store.get().remove("emrTemplates", "docId", "d1");
        signIn();
        MedicalRecordTemplatesAct a = start(MedicalRecordTemplatesAct.class);
        View noData = a.findViewById(R.id.ll_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
    }
}
