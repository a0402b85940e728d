package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.patient.SelectDepartmentActivity;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;

/**
 * Lists twenty fixed entries. Pull refresh and load more are both disabled, so onRefresh and
 * onLoadMore are never triggered.
 */
public class InquiryListDepartmentActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {
    private static BaseActivity instance;
    XListView bounceListView;
    ArrayList<String> items = new ArrayList<String>();
    InquiryListAdapter mAdapter;
    LinearLayout selectDepartmentBtn;
    TextView departmentTextview;

    public static final int SELECT_DEPARTMENT_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list_department);
        instance = this;
        bounceListView = (XListView) $(R.id.bounceListView);
        bounceListView.setPullRefreshEnable(false); //是否可以下拉刷新
        bounceListView.setPullLoadEnable(false);
        bounceListView.setXListViewListener(this);
        selectDepartmentBtn = (LinearLayout) $(R.id.selectDepartmentBtn);
        selectDepartmentBtn.setOnClickListener(this);
        departmentTextview = (TextView) $(R.id.departmentTextview);

        // i runs from 1 to 20, giving "inquiry form 1" through "inquiry form 20".
        for (int i = 1; i < 21; ++i) {
            items.add("inquiry form " + i);
        }
        mAdapter = new InquiryListAdapter();

        Handler handler = new Handler();
        // A zero delay still defers setAdapter to a later pass of the main looper, after onCreate
        // has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bounceListView.setAdapter(mAdapter);
            }
        }, 0);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.selectDepartmentBtn:
                Intent getDepartment = new Intent(InquiryListDepartmentActivity.getInstance(), SelectDepartmentActivity.class);
                startActivityForResult(getDepartment, SELECT_DEPARTMENT_ACTIVITY);
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_DEPARTMENT_ACTIVITY:
                // A null Intent, as when the picker is left with back, leaves the label unchanged.
                // resultCode is not checked.
                if (data != null)
                    departmentTextview.setText(data.getStringExtra(SelectDepartmentActivity.DEPERTMENT));
                break;

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private class InquiryListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // arg1 is never reused, so each call inflates a new row view.
            View mView = LayoutInflater.from(getInstance()).inflate(R.layout.list_inquiry_list, null);
            TextView text = (TextView) mView.findViewById(R.id.inquiry_name);
            text.setText(items.get(position));
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getInstance(), InquiryFormOthersActivity.class);
                    startActivity(intent);
                }
            });
            return mView;
        }

    }
}
