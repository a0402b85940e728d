/*
 * Demo screen that fills a BounceListView with twenty items, "text 0" through "text 19", through
 * an ArrayAdapter using the list_item layout.
 */
package com.raltafen.yunhis_doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.plugin.BounceListView;

import java.util.ArrayList;

public class BounceActivity extends BaseActivity {
	
	ArrayList<String> items = new ArrayList<String>();
	
	BounceListView bounceListView ;
	ArrayAdapter<String> mAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bounce);
		bounceListView = $(R.id.bounceListView);
		
		for (int i = 0; i < 20; ++i) {
			items.add("text " + i);
		}
		
		mAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);
		// The adapter is attached in a zero-delay post, so it is set on the main thread after
		// onCreate returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bounceListView.setAdapter(mAdapter);
			}
		}, 0);
	}

}
