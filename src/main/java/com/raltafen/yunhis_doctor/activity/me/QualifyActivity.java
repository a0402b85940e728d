/*
 * Shows a side-slip list of twenty placeholder qualification entries, each row with a delete
 * control that asks for confirmation first. The inner adapter reads the outer items list on every
 * count and row request, so a deletion only needs to remove the entry and call
 * notifyDataSetChanged. A static reference to the live instance is the Context for inflating rows
 * and building dialogs and toasts.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.syvovex.sidesliplistview.SideslipListView;

import java.util.ArrayList;

public class QualifyActivity extends BaseActivity implements OnClickListener {

	CustomAdapter slideAdapter;
	SideslipListView mSideslipListView;
    ArrayList<String> items;
    
	private static BaseActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualify);
		instance = this;
		backBtn = $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		mSideslipListView = $(R.id.slideListView);
		slideAdapter = new CustomAdapter();
		
		items = new ArrayList<String>();
		// k runs from 1 through 20, giving the entries "qualify 1" to "qualify 20".
		for(int k = 1; k < 21; k++)
			items.add("qualify " + k);
		
		// Even with a zero delay, the adapter is attached on a later pass of the main thread's
		// message loop, after onCreate has returned.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mSideslipListView.setAdapter(slideAdapter);
			}
		}, 0);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_btn) {
			QualifyActivity.this.finish();
		}
	}
	
	public static BaseActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the field, so it is cleared only while it
		// still refers to this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	class CustomAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}
		
		@Override
		public long getItemId(int i)
		{
			return i;
		}
		
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			// Each call builds a new row from the layout, and the listeners below capture pos.
			View view = View.inflate(getInstance(), R.layout.list_qualify, null);
			TextView text = (TextView) view.findViewById(R.id.qualify_name);
			text.setText(items.get(pos));
			final TextView txtv_delete = (TextView) view.findViewById(R.id.txtv_delete);
			txtv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
					builder.setTitle("提示");
					builder.setMessage("确认要删除该项资质认证吗?");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// This runs only on confirmation; the cancel button does nothing and
							// leaves the list unchanged.
							txtv_delete.setEnabled(false);
							txtv_delete.setText("正在刪除");
							Toast.makeText(getInstance(), items.get(pos) + "被删除了", Toast.LENGTH_SHORT).show();
							// Later entries shift down by one, so deleting index 2 of 20 leaves 19
							// entries, with the old index 3 now at 2. notifyDataSetChanged
							// rebuilds the rows so their captured positions match again.
							items.remove(pos);
							notifyDataSetChanged();
						}
					});
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							
						}
					});
					builder.create().show();
					// show() does not block, so this runs as soon as the dialog appears, before
					// the user picks either button.
					mSideslipListView.turnNormal();
				}
			});
			return view;
		}
		
	}

}
