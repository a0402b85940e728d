package com.raltafen.yunhis_doctor.activity.work;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** All articles (index copy), which nothing opens: the bloc's published articles, pull-up loads the next page. */
public class AllArticleIndexActivityTest extends AppTest {

    @Test
    public void listsPublishedArticlesAndPullUpLoadsTheNextPage() {
        grantAll();
        signIn();
        AllArticleIndexActivity a = start(AllArticleIndexActivity.class);
        ListView list = a.findViewById(R.id.article_list_view);
        waitUntil(() -> adapter(list).getCount() == 3);
        View first = adapter(list).getView(0, null, list);
        assertEquals("术后伤口护理要点", text(first, R.id.article_title));
        first.performClick();
        assertEquals(DisplayArticleActivity.class.getName(), started(a).getComponent().getClassName());

        // the next page is empty: no row is added twice
        a.onLoadMore();
        settle(500);
        assertEquals(3, adapter(list).getCount());
    }

    /** XListView wraps the adapter with its header and footer. */
    private static ListAdapter adapter(ListView list) {
        ListAdapter ad = list.getAdapter();
        return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }
}
