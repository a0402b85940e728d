/*
 * Shows a pull-enabled XListView of twenty placeholder rows, each with its index label and
 * randomly generated update and creation times. onCreateView rebuilds the shared items list, makes
 * the adapter and defers binding it to the list through a main-thread Handler post. The adapter
 * reads items and the shared formatter on every bind, so the generated times differ each time a
 * row is shown again.
 */
package com.raltafen.yunhis_doctor.fragment.statistic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.syvovex.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @description 未处理的
 */

public class UnfilledFragment extends Fragment implements XListView.IXListViewListener {

    XListView bounceListView;
    /**
     * Holds the row labels; onCreateView writes it and the adapter reads its size and entries.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * Renders both times on a row as year-month-day with 24-hour time, using the default locale
     * and time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    FilledAdapter mAdapter;
    public static UnfilledFragment newInstance() {
        UnfilledFragment fragment = new UnfilledFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unfilled, container, false);
        bounceListView=(XListView) view.findViewById(R.id.bounceListView);
// 设置列表可向下拉
        bounceListView.setPullRefreshEnable(true);
// 设置列表可向上滚动
        bounceListView.setPullLoadEnable(true);
// 设置监听器
        bounceListView.setXListViewListener(this);

// 设置列表项显示
        items.clear();
        // Because of the clear before it, running onCreateView again on the same fragment still
        // gives exactly twenty rows, labelled 1 to 20.
        for (int i = 1; i < 21; i++) {
            items.add("userCheckInRes "+ i);
        }
// 创建适配器并绑定至列表
        mAdapter = new FilledAdapter();
        // 通过 Handler 延后加载列表
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Posted with zero delay, so it runs after onCreateView returns and the list gets
                // its adapter once the view is back with the fragment.
                bounceListView.setAdapter(mAdapter);
            }
        }, 0);
        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private class FilledAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Whole hours, 0 to 99, are taken from the current time: a random value of 0.5 gives
            // 50, which is 180,000,000 ms. At most 356,400,000, the int product never overflows.
            long updateTime = System.currentTimeMillis()-(int)(Math.random()*100)*60*60*1000;
            // Steps back another 0 to 99 hours from updateTime, so on each row the creation time
            // is at or before the update time.
            long createTime = updateTime - (int)(Math.random()*100)*60*60*1000;
            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.list_unfilled, null);
            TextView patient_name= (TextView) rowView.findViewById(R.id.patient_name);
            patient_name.setText(items.get(position));
            TextView update_time= (TextView) rowView.findViewById(R.id.update_time);
            update_time.setText(simpleDateFormat.format(new Date(updateTime)));
            TextView create_time= (TextView) rowView.findViewById(R.id.create_time);
            create_time.setText(simpleDateFormat.format(new Date(createTime)));
            return rowView;
        }
    }
}
