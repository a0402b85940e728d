/*
 * Hosts two fragment pages: MyReferFrg at index 0 and MyConsulFrg at index 1. The header tabs
 * rl_one and rl_two switch between them through onViewClicked, which also recolors both labels and
 * moves the underline. Two EventBus handlers update each tab's badge count. The screen registers
 * in onCreate and unregisters in onDestroy.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.event.UpdataConRedEvent;
import com.raltafen.yunhis_doctor.event.UpdataReferRedEvent;
import com.raltafen.yunhis_doctor.fragment.chat.MyConsulFrg;
import com.raltafen.yunhis_doctor.fragment.chat.MyReferFrg;
import com.raltafen.yunhis_doctor.view.NoScrollViewPager;
import com.raltafen.yunhis_doctor.view.TopView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyReferConsAct extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.rl_one)
    RelativeLayout rlOne;
    @BindView(R.id.tv_one_red)
    TextView tvOneRed;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.view_one)
    View viewOne;
    @BindView(R.id.rl_two)
    RelativeLayout rlTwo;
    @BindView(R.id.tv_two_red)
    TextView tvTwoRed;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.view_comm)
    View viewComm;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    /**
     * List order defines the page indexes that onViewClicked passes to setCurrentItem.
     */
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_refer_consultation);
        // Must run before initView and initFrag, which both use bound views.
        ButterKnife.bind(this);
        // Only events posted after this registration update the badges; earlier ones are not
        // delivered to this screen.
        EventBus.getDefault().register(this);
        initView();
        initFrag();
    }

    private void initView() {
        topView.init(true, R.string.referral_consu, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });

    }

    private void initFrag() {
        //创建转诊和会诊的Fragment
        tabFragments.add(new MyReferFrg());
        tabFragments.add(new MyConsulFrg());
        //fragment adapter
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Here pages change through setCurrentItem in onViewClicked, which also updates the
        // header. A page change by any other route would leave the header unchanged.
        viewPager.setScroll(false);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate their views.
        viewPager.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.rl_one, R.id.rl_two})
    public void onViewClicked(View v) {
        // Each case gives the chosen tab the primary color and its underline, and resets the other
        // tab to the title color with its underline hidden.
        switch (v.getId()) {
            case R.id.rl_one:
                //我的转诊
                tvOne.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewOne.setVisibility(View.VISIBLE);
                tvTwo.setTextColor(getResources().getColor(R.color.colorTitleText));
                viewComm.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_two:
                //我的会诊
                tvTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewComm.setVisibility(View.VISIBLE);
                tvOne.setTextColor(getResources().getColor(R.color.colorTitleText));
                viewOne.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same two instances every time. FragmentPagerAdapter asks for an item
            // only when the manager has no fragment for that position.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }
    }

    //转诊申请
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOneRed(UpdataReferRedEvent referRedEvent) {
        // A count above zero shows the number on the first tab's badge; zero or below hides the
        // badge.
        if (referRedEvent.num > 0) {
            tvOneRed.setText(String.valueOf(referRedEvent.num));
            tvOneRed.setVisibility(View.VISIBLE);
        } else {
            tvOneRed.setVisibility(View.GONE);
        }
    }

    //会诊申请
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOneRed(UpdataConRedEvent consultationRedEvent) {
        // Shares the method name with the handler above. EventBus picks a handler by parameter
        // type, so UpdataConRedEvent drives the second tab's badge.
        if (consultationRedEvent.num > 0) {
            tvTwoRed.setText(String.valueOf(consultationRedEvent.num));
            tvTwoRed.setVisibility(View.VISIBLE);
        } else {
            tvTwoRed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
