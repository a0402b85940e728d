/*
 * Shows the announcements already held by the hosting HomePageActivity and makes no request of its
 * own. onCreateView stores the fragment in a static field for getInstance, and initView then
 * points items at the activity's announcements list and attaches a new adapter. Each row is a
 * single text view holding one announcement's content, and a placeholder appears when there is
 * nothing to show.
 */
package com.raltafen.yunhis_doctor.fragment.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.bo.Announcement;

import java.util.ArrayList;

public class AnnouncementFragment extends Fragment {

	/**
	 * Set on each onCreateView and not cleared in this class, so getInstance returns the last
	 * fragment whose view was created, or null before any has been.
	 */
	static AnnouncementFragment instance;
	ListView announcementList;
	CustomAdapter mAdapter;
	Dialog loading;
	ArrayList<Announcement> items = new ArrayList<Announcement>();

	public static AnnouncementFragment newInstance() {
		return new AnnouncementFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		instance = this;

		View rootView = inflater.inflate(R.layout.fragment_announcement, container, false);
		announcementList = (ListView) rootView.findViewById(R.id.announcement_list);
		
		// initView runs before setEmptyView. If it attaches no adapter, the placeholder still
		// appears, because AdapterView treats a missing adapter as empty.
		initView();

		View placeholder = rootView.findViewById(R.id.listview_placeholder);
		TextView empty = (TextView) placeholder.findViewById(R.id.listview_placeholder_text);
		empty.setText("您还未发布公告哦~");
		announcementList.setEmptyView(placeholder);

		return rootView;
	}

	/**
	 * Calling this again rebinds to the activity's current list through a new adapter.
	 */
	public void initView() {
		// items refers to the activity's own list object, so rows show that list as it is at each
		// adapter call. If the activity's field is null, items becomes null and no adapter is set.
		items = ((HomePageActivity)getActivity()).announcements;
		if (items != null) {
			mAdapter = new CustomAdapter();
			announcementList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public static AnnouncementFragment getInstance() {
		return instance;
	}

	class CustomAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView.
			convertView = View.inflate(getActivity(), R.layout.list_announcement, null);
			((TextView) convertView.findViewById(R.id.announcement_content)).setText(items.get(position).getContent());
			return convertView;
		}
	}

}
