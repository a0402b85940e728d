/*
 * Checks paging in the all-articles list. Twelve extra published articles are added to the store,
 * and the first page shows ten rows. One pull-up loads the remaining five, and a further pull-up
 * that returns nothing leaves both the rows and the page counter alone. Tapping a row opens the
 * article screen with that row's article.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.bo.Article;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

public class AllArticleActivityTest extends AppTest {

    private static int rows(ListView lv) {
        // The adapter count includes the XListView's header and footer rows, which are subtracted
        // so only articles are counted.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Pull up: the XListView footer starts the next load. */
    private static void loadMore(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // The footer is the adapter's last view, and clicking it starts the same load as pulling
        // up.
        ad.getView(ad.getCount() - 1, null, lv).performClick();
    }

    @Test
    public void articlesComeTenAPageAndRowOpensArticle() {
        signIn();
        // 12 more published articles of the bloc: 15 in all
        for (int i = 10; i < 22; i++) {
            JsonObject art = new JsonObject();
            art.addProperty("id", "art-p" + i);
            art.addProperty("title_Txt", "文章" + i);
            art.addProperty("content_Txt", "内容" + i);
            art.addProperty("create_Id", "d2");
            art.addProperty("create_Time", "2024-01-" + i + " 08:00:00");
            art.addProperty("status", 1);
            Store.get().add("articles", art);
        }
        AllArticleActivity a = start(AllArticleActivity.class);
        ListView lv = a.findViewById(R.id.article_list_view);
        waitUntil(() -> rows(lv) == 10);
        // After the first page loads, the counter already holds 2, the number of the next page to
        // request.
        assertEquals(2, a.ARTICLE_PAGE_NUMBER);
        loadMore(lv);
        waitUntil(() -> rows(lv) == 15);
        loadMore(lv);
        settle(500);
        assertEquals(15, rows(lv));
        assertEquals(3, a.ARTICLE_PAGE_NUMBER);     // an empty page does not move on

        // Header count plus 14 is the last of the fifteen rows, and it must carry art-p10.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 14, null, lv).performClick();
        Intent next = started(a);
        assertEquals(DisplayArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("art-p10", ((Article) next.getSerializableExtra("ARTICLE_ITEM")).getId());
    }
}
