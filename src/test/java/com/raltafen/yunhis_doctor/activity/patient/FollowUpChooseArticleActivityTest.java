/*
 * Tests choosing an article for a follow-up. Tapping a listed article opens its detail page with
 * the article in ARTICLE_ITEM. The detail page loads the article's web page, and confirming
 * finishes it. Handing that result back finishes the list screen too, with the same article and
 * the FOLLOW_UP_CHOOSE_ARTICLE code.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Article;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpChooseArticleActivityTest extends AppTest {

    @Test
    public void confirmedArticleIsHandedBack() {
        signIn();
        FollowUpChooseArticleActivity a = start(FollowUpChooseArticleActivity.class);
        ListView list = a.findViewById(R.id.articleList);
        // The list loads asynchronously; three articles are expected.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).performClick();
        Intent toDetail = started(a);
        Article picked = (Article) toDetail.getSerializableExtra(FollowUpChooseArticleActivity.ARTICLE_ITEM);
        // The picked article's stored create_Id is d1, which ties the list to the signed-in
        // doctor's articles.
        assertEquals("d1", stubserver.Store.get().find("articles", "id", picked.getId()).get("create_Id").getAsString());

        FollowUpChooseArticleDetailActivity detail = start(FollowUpChooseArticleDetailActivity.class, toDetail);
        WebView web = detail.findViewById(R.id.webview);
        // The web view's URL ends with the article detail path followed by the picked id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/article/detail/" + picked.getId()));
        detail.findViewById(R.id.confirmBtn).performClick();
        assertTrue(detail.isFinishing());

        // Only after this result reaches the list screen does the list screen finish and pass the
        // article on.
        shadowOf(a).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(FollowUpChooseArticleActivity.FOLLOW_UP_CHOOSE_ARTICLE, shadowOf(a).getResultCode());
        Article back = (Article) shadowOf(a).getResultIntent().getSerializableExtra(FollowUpChooseArticleActivity.ARTICLE_ITEM);
        assertEquals(picked.getId(), back.getId());
    }
}
