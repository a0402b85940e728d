/*
 * Checks that the article hub lists three articles with their review states and that the published
 * row opens the article page with that article. It also checks that the article page loads its
 * detail URL from the article id alone.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Article;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArticleActivityTest extends AppTest {

    @Test
    public void hubListsOwnArticlesWithStatusAndRowOpensArticle() {
        signIn();
        ArticleActivity a = start(ArticleActivity.class);
        ListView lv = a.findViewById(R.id.article_list_view);
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.no_record).getVisibility());
        // Rows are built by calling getView on the adapter directly, without laying out the
        // ListView. Row 0 shows status 未通过 and row 1 shows 审核中.
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("感冒就要吃抗生素吗", text(newest, R.id.article_title));
        assertEquals("未通过", text(newest, R.id.article_status));
        assertEquals("审核中", text(lv.getAdapter().getView(1, null, lv), R.id.article_status));
        View published = lv.getAdapter().getView(2, null, lv);
        assertEquals("已发布", text(published, R.id.article_status));
        published.performClick();
        Intent next = started(a);
        assertEquals(DisplayArticleActivity.class.getName(), next.getComponent().getClassName());
        // The article travels as a Serializable under ARTICLE_ITEM; the published row is art-1.
        assertEquals("art-1", ((Article) next.getSerializableExtra(DisplayArticleActivity.ARTICLE_ITEM)).getId());
    }

    @Test
    public void articlePageLoadsTheArticleById() {
        Article art = new Article();
        art.setId("art-4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArticleActivity.class);
        intent.putExtra(DisplayArticleActivity.ARTICLE_ITEM, art);
        DisplayArticleActivity a = start(DisplayArticleActivity.class, intent);
        // Only the id is set, and the loaded URL ends with it: art-4 gives
        // …/page/article/detail/art-4.
        assertEquals("http://api.clinic.example:8084/page/article/detail/art-4",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
