/*
 * Checks the doctor's home page after a signed-in start. The tests cover the profile and service
 * panel, filled from two server answers that the activity keeps in docInfo and expseBean, then the
 * announcement and article tabs, then the link to the personal page. Tests wait on the activity's
 * fields or on adapters rather than fixed delays, because the data arrives asynchronously. The
 * fragment helper finds a tab's fragment among those held by the support FragmentManager.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.fragment.home.AnnouncementFragment;
import com.raltafen.yunhis_doctor.fragment.home.ArticleFragment;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageActivityTest extends AppTest {

    @Before
    public void logIn() {
        grantAll();
        signIn();
    }

    @Test
    public void showsTheDoctorServicesAndRatings() {
        HomePageActivity a = start(HomePageActivity.class);
        // Both answers must be in before any view is read; waiting on only one could read a
        // half-filled panel.
        waitUntil(() -> a.docInfo != null && a.expseBean != null);
        assertEquals("张明", text(a, R.id.doctorName));
        assertEquals("内科", text(a, R.id.deptName));
        assertEquals("主任医师", text(a, R.id.jobTitle));
        assertEquals("云海市第一人民医院", text(a, R.id.organName));
        assertEquals("95", text(a, R.id.speed));
        assertEquals(View.VISIBLE, a.findViewById(R.id.clinicBtn_clinic).getVisibility());
        assertEquals("30", text(a, R.id.clinicBtn_clinic_price));
        assertEquals("问诊名额共10名，现剩余6名", text(a, R.id.clinicBtn_volunteer_limit));
        assertEquals("2", text(a, R.id.comment_count));
        LinearLayout rates = a.findViewById(R.id.rateList);
        assertEquals("陈晓", text(rates.getChildAt(0), R.id.rate_name));
        assertEquals("医生很耐心，解释得很清楚。", text(rates.getChildAt(0), R.id.rate_content));
        // 刘洋 rated 4: four stars lit of five
        LinearLayout stars = rates.getChildAt(1).findViewById(R.id.rate_count);
        // For a rating of 4, positions 0 to 3 must use the first drawable and position 4 the
        // second; each image is identified by the resource it was created from.
        for (int j = 0; j < 5; j++) {
            assertEquals(j < 4 ? R.drawable.im_xingxingdianliangzhuangtai : R.drawable.im_xingxingweidianliangzhuangtai,
                    shadowOf(((ImageView) stars.getChildAt(j)).getDrawable()).getCreatedFromResId());
        }
        // the follow-up service shows the expert service once both answers are in
        a.getDoctorInfo();
        // The label is polled because the second getDoctorInfo answer arrives asynchronously.
        waitUntil(() -> "专家咨询".equals(text(a, R.id.tv_clinic_name)));
        assertEquals("50", text(a, R.id.clinicBtn_clinicFurther_price));
    }

    @Test
    public void announcementAndArticleTabs() {
        HomePageActivity a = start(HomePageActivity.class);
        waitUntil(() -> a.docInfo != null);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        // Tab 1 is the announcement tab; tab 0 is not checked here.
        assertEquals("医生公告", tabs.getTabAt(1).getText());
        ListView notes = fragment(a, AnnouncementFragment.class).getView().findViewById(R.id.announcement_list);
        // The adapter is only set once the announcements arrive, hence the null check before
        // counting.
        waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 2);
        assertEquals("本周五下午门诊停诊一次，线上问诊照常。",
                text(notes.getAdapter().getView(0, null, notes), R.id.announcement_content));

        // Selecting tab 2 brings up the article fragment; settle lets the switch run so fragment()
        // can find it.
        tabs.getTabAt(2).select();
        settle(100);
        ListView articles = fragment(a, ArticleFragment.class).getView().findViewById(R.id.article_list_view);
        waitUntil(() -> articles.getAdapter().getCount() == 3);
        View row = articles.getAdapter().getView(0, null, articles);
        row.performClick();
        Intent next = started(a);
        assertEquals(DisplayArticleActivity.class.getName(), next.getComponent().getClassName());
        // The Article passed on must carry the same time as the clicked row, which shows the click
        // sends that row's own item.
        Article article = (Article) next.getSerializableExtra("ARTICLE_ITEM");
        assertEquals(text(row, R.id.article_time), article.getCreate_Time());
    }

    @Test
    public void personalPageShowsTheLoggedInDoctor() {
        HomePageActivity home = start(HomePageActivity.class);
        home.findViewById(R.id.personalBtn).performClick();
        assertEquals(PersonalPageActivity.class.getName(), started(home).getComponent().getClassName());

        PersonalPageActivity a = start(PersonalPageActivity.class);
        assertEquals("张明", text(a, R.id.doctorName));
        assertEquals("云海市第一人民医院", text(a, R.id.doctorOrganName));
        assertEquals("内科", text(a, R.id.doctorDeptName));
        assertEquals("从事内科临床工作二十年。", text(a, R.id.doctorIntro));
        assertEquals("高血压、糖尿病等慢性病的诊治", text(a, R.id.goodAt));
    }

    /**
     * Returns the first fragment of the given class held by the activity's FragmentManager. If
     * none is attached yet, it fails the test with the class name.
     */
    private static <T extends Fragment> T fragment(HomePageActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }
}
