/*
 * Main screen built around a bottom tab bar that drives a non-swipeable ViewPager of fragments
 * from IndexFragmentAdapter. The selected tab is marked by swapping its text colour and icon. Tab
 * clicks are caught on each tab's view and move the pager, and the pager's onPageSelected then
 * repaints every tab through setTabSelected, the one place tab looks change. The screen also owns
 * a left drawer kept locked until OpenRightMenu, a pop-up menu leading to three screens, and a
 * double-press back exit. It also handles the permission and settings round trips that feed
 * UpdateUtil.checkIsAndroidO after the update check started in onCreate.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;
import com.raltafen.yunhis_doctor.adapter.IndexFragmentAdapter;
import com.raltafen.yunhis_doctor.util.UpdateUtil;
import com.syvovex.noscrollviewpager.NoScrollViewPager;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.popwindow.PopWindowItem;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity implements View.OnClickListener {
    public DrawerLayout drawerLayout;
    public LinearLayout leftDrawer;
    public LinearLayout rightFloat;


    NoScrollViewPager mViewPager;

    TabLayout mTabLayout;

    IndexFragmentAdapter fragmentAdapter;

    ArrayList<TabLayout.Tab> tabs = new ArrayList<>();

    public PopWindow popWindow;

    public final static int REQUEST_CODE = 0;
    /**
     * 6.0以上权限申请code
     */
    public final static int INSTALL_PACKAGES_REQUESTCODE = 100;
    /**
     * 8.0以上权限申请code
     */
    public final static int GET_UNKNOWN_APP_SOURCES = 200;

    /**
     * Static reference returned by getInstance() and used as the Context for views, toasts, the
     * pop-up and UpdateUtil. onDestroy clears it unconditionally.
     */
    private static BaseActivity instance;
    /**
     * Flag for exit(). It is set on the first call and cleared by exitHandler 2000 ms later, so a
     * second call inside that window leaves the app.
     */
    boolean isExit = false;
    Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Must be set before initView and checkUpdate, because both use getInstance() as their
        // context.
        instance = this;
        initView();

        UpdateUtil.checkUpdate(getInstance());

    }

    private void initView() {
        fragmentAdapter = new IndexFragmentAdapter(getSupportFragmentManager());

        mViewPager = (NoScrollViewPager) $(R.id.mViewPager);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setNoScroll(true); //禁止左右滑动
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        mTabLayout = (TabLayout) $(R.id.mTabLayout);
        // Builds one custom tab per adapter title. Indexes 0 to 3 get an unselected icon; any
        // further index keeps the layout's default image.
        for (int i = 0; i < fragmentAdapter.getTitleLength(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabStrip = View.inflate(getInstance(), R.layout.custom_tab, null);
            TextView name = (TextView) tabStrip.findViewById(R.id.tab_text);
            name.setText(fragmentAdapter.getTitle(i));

            ((TextView) tabStrip.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getInstance(), R.color.tabGrey));

            switch (i) {
                case 0:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_zhenshiweixuanzhong);

                    break;
                case 1:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_wodehuanzheweixuanzhong);

                    break;
                case 2:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_gongzuoshiweixuanzhong);

                    break;
                case 3:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_woweixuanzhong);

                    break;
            }
            if (tab != null) {
                tab.setCustomView(tabStrip);

                if (tab.getCustomView() != null) {
                    // The listener goes on the tab's parent view, the TabLayout's own tab view,
                    // with the index as its tag, because mTabOnClickListener reads the position
                    // back from that tag.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(mTabOnClickListener);
                }

                tabs.add(tab);
                mTabLayout.addTab(tab, i);
            }
        }
        // Needed because the pager starts on page 0 without firing onPageSelected; otherwise the
        // first tab would stay grey.
        setTabSelected(0, true);//默认选中第一项

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With swiping disabled, page changes come from mTabOnClickListener. Every tab is
                // repainted, and only the new position is marked selected.
                int tabCount = mTabLayout.getTabCount();//获取标签数量
                for (int i = 0; i < tabCount; i++) {
                    setTabSelected(i, i == position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        drawerLayout = (DrawerLayout) $(R.id.id_drawerLayout);
        // The drawer starts locked closed so it can't be swiped open; only OpenRightMenu opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);

        leftDrawer = (LinearLayout) $(R.id.left_drawer);

        if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
            drawerLayout.closeDrawer(Gravity.LEFT);
        }

        // Each entry starts its screen and then dismisses popWindow. The listeners read the field
        // at click time, so it is already set when they run.
        List<PopWindowItem> items = new ArrayList<>();
        items.add(new PopWindowItem("我的资料", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MeInfoActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        items.add(new PopWindowItem("问诊设置", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ClinicSettingActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        items.add(new PopWindowItem("发布公告", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewAnnouncementActivity.class);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));

        popWindow = new PopWindow(getInstance(), null, items);
    }

    /**
     * Opens the left drawer and unlocks it, so from then on it can also be swiped; nothing here
     * locks it again.
     */
    public void OpenRightMenu() {
        drawerLayout.openDrawer(Gravity.LEFT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }


    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show the hint.
     */
    private long currentTime = 0;

    @Override
    public void onBackPressed() {
        // Example: presses at 5000 ms and 5600 ms give 600 < 1000 and exit. A second press at 6200
        // ms would instead show the hint again and restart the window from 6200. Exiting finishes
        // the static instance, brings the home screen forward and ends the process; if instance is
        // null, nothing happens.
        if (System.currentTimeMillis() - currentTime < 1000) {
            if (instance != null) {
                instance.finish();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                System.exit(0);
            }

        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            currentTime = System.currentTimeMillis();
        }
    }

    /**
     * A second form of the double-press exit, timed by exitHandler instead of currentTime, with a
     * 2000 ms window and a 16 dp hint text.
     */
    private void exit() {
        if (isExit == true) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        } else {
            isExit = true;

            Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            // Relies on the toast's default view being a LinearLayout whose first child is the
            // TextView.
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            View child = linearLayout.getChildAt(0);
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            toast.show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }


    /**
     * 底部标签监听器
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in initView holds the tab index. Moving the pager triggers
            // onPageSelected, which repaints the tabs; clicking the tab already shown changes no
            // page, so nothing is repainted.
            int position = (int) v.getTag();
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab != null) tab.select();
            mViewPager.setCurrentItem(position);
        }
    };

    /**
     * 设置指定位置标签是否被选中
     *
     * @param position 指定位置
     * @param selected 是否选中
     */
    private void setTabSelected(int position, boolean selected) {
        // Out-of-range guard: with four tabs, position 4 gives 5 > 4 and returns without touching
        // any view.
        if (position + 1 > mTabLayout.getTabCount()) return;
        View tabStrip = mTabLayout.getTabAt(position).getCustomView();
        // Selected tabs take colorPrimary and the selected-state drawables. Unselected ones go
        // back to tabGrey and the same drawables initView set.
        if (selected) {

            ((TextView) tabStrip.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getInstance(), R.color.colorPrimary));
            switch (position) {
                case 0:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_zhenshixuanzhong);

                    break;
                case 1:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_wodehuanzhexuanzhong);

                    break;
                case 2:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_gongzuoshixuanzhong);

                    break;
                case 3:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_woxuanzhong);

                    break;
            }

        } else {
            ((TextView) tabStrip.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getInstance(), R.color.tabGrey));

            switch (position) {
                case 0:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_zhenshiweixuanzhong);

                    break;
                case 1:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_wodehuanzheweixuanzhong);

                    break;
                case 2:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_gongzuoshiweixuanzhong);

                    break;
                case 3:
                    ((ImageView) tabStrip.findViewById(R.id.tab_image)).setImageResource(R.drawable.d_woweixuanzhong);

                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the install-packages request. A grant goes straight to
        // UpdateUtil.checkIsAndroidO(). A denial, or an empty result array from a cancelled
        // request, opens the unknown-sources settings screen under GET_UNKNOWN_APP_SOURCES.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateUtil.checkIsAndroidO();
            } else {//用户拒绝授权
                //跳转开启未知来源应用界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls checkIsAndroidO again without looking at the resultCode the settings screen
        // returns.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            UpdateUtil.checkIsAndroidO();
        }
    }
}
