/*
 * Checks the 工作室 tab of IndexAct: the doctor's name, the poster image, the recommended-article
 * rows, and the buttons to DisplayArticleActivity, AllArticleActivity and
 * PrescriptionListActivity. The test edits doctor d1 in the stub Store between two sign-ins. The
 * first sign-in runs without pic_Url, so the tab is built with no picture. The value is then put
 * back and signIn runs again, so the picture's download ends after the tab exists. That is the
 * case the wait on the image's intrinsic width checks.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.IndexAct;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.activity.work.AllArticleActivity;
import com.raltafen.yunhis_doctor.activity.work.PrescriptionListActivity;
import com.raltafen.yunhis_doctor.bo.Article;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The 工作室 tab of IndexAct. */
public class WorkFragmentTest extends AppTest {

    private ActivityController<IndexAct> controller;

    @After
    public void close() {
        // let the answers still on their way land before the next test
        settle(300);
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void recommendedArticlesListAndOpen() {
        // no picture to download at this login
        JsonObject doctor = Store.get().find("doctors", "id", "d1");
        // remove returns the removed element, kept in face so the same value can be restored
        // before the second sign-in.
        JsonElement face = doctor.remove("pic_Url");
        signIn();
        controller = Robolectric.buildActivity(IndexAct.class).setup();
        IndexAct index = controller.get();
        index.findViewById(R.id.rb_three).performClick();
        View work = WorkFragment.getInstance().getView();
        assertEquals("张明", text(work, R.id.doctorName));
        // a picture whose download ends once the tab is made shows there
        doctor.add("pic_Url", face);
        signIn();
        ImageView post = work.findViewById(R.id.postImage);
        // Waits until the ImageView holds a drawable of the expected width, which shows the late
        // download reached the existing view.
        waitUntil(() -> post.getDrawable().getIntrinsicWidth() == 64);
        ListView list = work.findViewById(R.id.article_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter with no recycled view, so every item is
            // checked whether or not the ListView has laid it out.
            View v = list.getAdapter().getView(i, null, list);
            if ("高血压患者的日常饮食".equals(text(v, R.id.article_title))) {
                row = v;
            }
        }
        assertNotNull(row);
        assertEquals("张明", text(row, R.id.article_author));
        assertEquals("主任医师", text(row, R.id.article_job_title));

        // This row is not attached to the ListView, so its click reaches only handlers on the row
        // itself, not the list's item-click listener.
        row.performClick();
        Intent intent = started(index);
        assertEquals(DisplayArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("art-1", ((Article) intent.getSerializableExtra("ARTICLE_ITEM")).getId());

        // Each started(index) call reads the activity started by the click just before it.
        work.findViewById(R.id.allArticleBtn).performClick();
        assertEquals(AllArticleActivity.class.getName(), started(index).getComponent().getClassName());
        work.findViewById(R.id.icon_prescription_list).performClick();
        assertEquals(PrescriptionListActivity.class.getName(), started(index).getComponent().getClassName());
    }
}
