/*
 * Serves as the main screen after login. It shows four tab fragments in a ViewPager with swiping
 * turned off, switched by radio buttons. An unread-message badge on the message button is updated
 * from EventBus NoReadMsgEvent posts, and startup runs an update check, records whether
 * notifications are enabled, and connects the push agent. Both the install-permission result and
 * the return from the unknown-sources settings screen lead back to UpdateUtil.checkIsAndroidO. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.raltafen.yunhis_doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.event.NoReadMsgEvent;
import com.raltafen.yunhis_doctor.fragment.index.IndexFrag;
import com.raltafen.yunhis_doctor.fragment.index.MeFragment;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;
import com.raltafen.yunhis_doctor.fragment.index.WorkFragment;
import com.raltafen.yunhis_doctor.util.QTLog;
import com.raltafen.yunhis_doctor.util.SpUtils;
import com.raltafen.yunhis_doctor.util.UpdateUtil;
import com.raltafen.yunhis_doctor.view.BadgeView;
import com.raltafen.yunhis_doctor.view.NoScrollViewPager;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexAct extends BaseActivity {
    /**
     * Time of the last back press; a second press within 1000 ms exits.
     */
    private long currentTime = 0;//退出时间戳

    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_buttom)
    RelativeLayout rlButtom;
    @BindView(R.id.btn_msg)
    Button btnMsg;
    @BindView(R.id.btn_my)
    Button btnMy;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.rb_four)
    RadioButton rbFour;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;

    /**
     * List order sets the page index (0 IndexFrag, 1 PatientFragment, 2 WorkFragment, 3
     * MeFragment), which matches rb_one through rb_four in onViewClicked.
     */
    private List<Fragment> tabFragments = new ArrayList<Fragment>();
    public static final int REQUEST_CODE = 0;
    /**
     * INSTALL_PACKAGES_REQUESTCODE is checked in onRequestPermissionsResult, and
     * GET_UNKNOWN_APP_SOURCES marks the return from the settings screen.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 100;
    public static final int GET_UNKNOWN_APP_SOURCES = 200;
    private BadgeView badge1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_index);
        // Binding must come before initView and remind, which use the bound viewPager and btnMsg.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        instance = this;
        initView();
        remind(btnMsg);
        initPush(this);
    }

    private static void initPush(Activity activity) {
        // 连接华为移动服务并获取推送token
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                QTLog.e("dev--rst1"+rst);
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rst) {
                        QTLog.e("dev--rst2"+rst);
                    }
                });
            }
        });
    }

    /**
     * 消息提醒      只在 onCreate 方法中调用
     * @param view
     */
    private void remind(View view){
        // The badge is created once, here, and stays hidden until noReadMsg receives a positive
        // count; noReadMsg depends on badge1 existing.
        badge1 = new BadgeView(this, view);
        badge1 .setBadgePosition(2);//显示的位置
        badge1 .setTextColor(Color.WHITE);
        badge1 .setBadgeBackgroundColor(Color.RED);                   //背景颜色
        badge1 .setTextSize(12);
        badge1 .setBadgeMargin(5);

        badge1 .hide();
    }

    @Override
    public void onBackPressed() {
        // A second press 600 ms after the first finishes the activity and opens the home screen; a
        // press 1500 ms later shows the toast again and resets currentTime.
        if (System.currentTimeMillis() - currentTime < 1000) {
            finish();
            Intent intent= new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            currentTime = System.currentTimeMillis();
        }
    }

    private void initView(){
        initFrag();
        UpdateUtil.checkUpdate(this);
        getNoticePermissions();
    }

    private void getNoticePermissions() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(GlobalApp.context);
        // 记录通知权限是否开启
        boolean isOpened = manager.areNotificationsEnabled();
        // Saves the current notification-enabled state under "Notice" each time this screen is
        // created.
        SpUtils.put(this, "Notice", isOpened);
    }

    private static IndexAct instance;

    public static IndexAct getInstance() {
        return instance;
    }

    /**
     * fragment 添加
     */
    private void initFrag() {
        tabFragments.add(new IndexFrag());
        tabFragments.add(new PatientFragment());
        tabFragments.add(new WorkFragment());
        tabFragments.add(new MeFragment());
        // With four pages and an offscreen limit of 3, the pager keeps all four fragments alive at
        // once.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setScroll(false);     //禁止viewPager滑动
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);   //Fragment 预加载
    }

    @OnClick({R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_three:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rb_four:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only INSTALL_PACKAGES_REQUESTCODE is handled, and only the first grant result is
        // checked; a denial sends the user to the unknown-app-sources settings screen.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateUtil.checkIsAndroidO();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noReadMsg(NoReadMsgEvent event){
        // Counts of 0 or less hide the badge, 1 to 99 show the number, and 100 or more show "99+";
        // for example, 7 shows "7" and 150 shows "99+".
        if (event.num <= 0) {
            badge1.hide();
        } else if (event.num < 100) {
            badge1.show();
            badge1.setText(String.valueOf(event.num));
        } else {
            badge1.show();
            badge1.setText("99+");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static field is cleared only if it still points to this activity, so a newer
        // IndexAct's reference survives an older one's destruction.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case GET_UNKNOWN_APP_SOURCES:
                // Rechecks no matter what resultCode is, because the user may have changed the
                // setting on that screen.
                UpdateUtil.checkIsAndroidO();
                break;
            default:
                break;
        }

    }

    /**
     * Returns the prebuilt fragments from tabFragments rather than creating new ones, so getCount
     * is the list size (four).
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }
    }
}
