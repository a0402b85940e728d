/*
 * Hosts three WaitingRoomFragment pages in a ViewPager, passing each one WAITING_ROOM_TYPE 0, 1 or
 * 2 in its arguments, under a top bar whose left button finishes the activity. The tab headers and
 * the pager stay in sync both ways: tapping a header calls switchTab and moves the pager, and a
 * swipe fires onPageSelected, which calls switchTab. ButterKnife.bind must run before initView and
 * initFrag, because both use the bound fields. The static instance is set in onCreate and cleared
 * in onDestroy.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.fragment.waiting.WaitingRoomFragment;
import com.raltafen.yunhis_doctor.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:首页-就诊列表
 */
public class WaitingRoomActivity extends BaseActivity {

    @BindView(R.id.topView)
    TopView topView;
    public ArrayList<Clinic> items = new ArrayList<>();
    @BindView(R.id.tv_line1)
    TextView tvLine1;
    @BindView(R.id.line1)
    LinearLayout line1;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.tv_line2)
    TextView tvLine2;
    @BindView(R.id.line2)
    LinearLayout line2;
    @BindView(R.id.ll_two)
    LinearLayout llTwo;
    @BindView(R.id.tv_line3)
    TextView tvLine3;
    @BindView(R.id.line3)
    LinearLayout line3;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.activity_launch)
    LinearLayout activityLaunch;

    /**
     * Pages in tab order: index i holds the fragment for WAITING_ROOM_TYPE i and matches the
     * header that switchTab(i) highlights.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    public static WaitingRoomActivity instance;

    public static WaitingRoomActivity getInstance() {
        return instance;
    }

    /**
     * The order matters: the views exist only after setContentView, the fields are filled only by
     * bind, and initView and initFrag read those fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_waiting_room);
        ButterKnife.bind(this);
        instance = this;
        this.initView();
        this.initFrag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after super.onDestroy(), so getInstance() returns null from then on.
        instance = null;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    private void initView(){
        // The left-button callback runs the listener's own onLeft before finishing the activity;
        // the title text is then set explicitly to 就诊室.
        this.topView.init(true,R.string.patient_check, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        this.topView.setTitleText("就诊室");
    }

    private void initFrag(){
        Bundle bundle = new Bundle();
        WaitingRoomFragment page1 = new WaitingRoomFragment();
        bundle = new Bundle();
        // Type 0 goes to page index 0, and the two pages below follow the same pattern with types
        // 1 and 2.
        bundle.putInt(WaitingRoomFragment.WAITING_ROOM_TYPE, 0);
        page1.setArguments(bundle);
        tabFragments.add(page1);

        WaitingRoomFragment page2 = new WaitingRoomFragment();
        bundle = new Bundle();
        bundle.putInt(WaitingRoomFragment.WAITING_ROOM_TYPE, 1);
        page2.setArguments(bundle);
        tabFragments.add(page2);

        WaitingRoomFragment page3 = new WaitingRoomFragment();
        bundle = new Bundle();
        bundle.putInt(WaitingRoomFragment.WAITING_ROOM_TYPE, 2);
        page3.setArguments(bundle);
        tabFragments.add(page3);

        // The adapter reads tabFragments, so the list must be filled before the adapter is set.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The page listener is added only below, so this call does not run switchTab. The header
        // colors for page 0 at start come from the layout.
        viewPager.setCurrentItem(0);

        // A limit of 2 with three pages keeps all of them created while any one is showing, so
        // swiping between them does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes reach switchTab through this callback, while header taps reach it through
                // onViewClicked.
                switchTab(i);
            }
        });
    }

    /**
     * Serves the fragments straight from tabFragments, so getCount and the page order follow that
     * list.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return (Fragment) tabFragments.get(i);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }
    }

    @OnClick({R.id.ll_one, R.id.ll_two, R.id.ll_three})
    public void onViewClicked(View view) {
        // Each case calls switchTab and then setCurrentItem. When the page actually changes,
        // onPageSelected calls switchTab again with the same index, which only reapplies the same
        // colors.
        switch (view.getId()) {
            case R.id.ll_one:
                switchTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_two:
                switchTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_three:
                switchTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Highlights header i with colorPrimary and shows its underline, while the other two get
     * colorTitleText and hidden lines. For example, i = 1 colors tvLine2 and shows line2 while
     * hiding line1 and line3. Any index other than 0 to 2 changes nothing.
     */
    private void switchTab(int i){
        switch (i){
            case 0:
                tvLine1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvLine2.setTextColor(getResources().getColor(R.color.colorTitleText));
                tvLine3.setTextColor(getResources().getColor(R.color.colorTitleText));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                break;
            case 1:
                tvLine1.setTextColor(getResources().getColor(R.color.colorTitleText));
                tvLine2.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvLine3.setTextColor(getResources().getColor(R.color.colorTitleText));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                break;
            case 2:
                tvLine1.setTextColor(getResources().getColor(R.color.colorTitleText));
                tvLine2.setTextColor(getResources().getColor(R.color.colorTitleText));
                tvLine3.setTextColor(getResources().getColor(R.color.colorPrimary));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
