/*
 * Lists a patient's past medical record sheets for the current doctor and opens a detail screen
 * for the sheet that is tapped. onCreateView copies the ids from the hosting HistoryActivity,
 * attaches an adapter that reads the items field, and calls getClinicList right away.
 * getClinicList posts the patient and doctor ids through GlobalApp's request queue. A status of
 * 200 replaces items with the parsed sheets and refreshes the adapter; any other status toasts the
 * server's message. The loading field is shared by the request code and both callbacks, and each
 * of them closes and clears it.
 */
package com.raltafen.yunhis_doctor.fragment.history;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.HistoryActivity;
import com.raltafen.yunhis_doctor.activity.chat.HistoryRecordDetailActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.HistoryRecord;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordFragment extends Fragment {

	ListView historyList;
	CustomAdapter mAdapter;
	Dialog loading;

	/**
	 * These ids are copied from the host activity each time the view is created; userId and
	 * doctorId become patId and docId in the request body.
	 */
	String userId, userName, clinicId, doctorId;

	/**
	 * Starts empty, so getCount returns 0 and the placeholder shows until a response arrives. The
	 * response assigns a new list rather than filling this one, which works because every adapter
	 * method reads the field again.
	 */
	ArrayList<HistoryRecord> items = new ArrayList<HistoryRecord>();

	public static HistoryRecordFragment newInstance() {
		return new HistoryRecordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast needs the host to be a HistoryActivity; any other host throws
		// ClassCastException here, before the view is inflated.
		userId = ((HistoryActivity) getActivity()).userId;
		userName = ((HistoryActivity) getActivity()).userName;
		clinicId = ((HistoryActivity) getActivity()).clinicId;
		doctorId = ((HistoryActivity) getActivity()).doctorId;
		
		View rootView = inflater.inflate(R.layout.fragment_history_record, container, false);
		historyList = (ListView) rootView.findViewById(R.id.history_list);

		mAdapter = new CustomAdapter();
		historyList.setAdapter(mAdapter);

		View placeholder = rootView.findViewById(R.id.listview_placeholder);
		TextView empty = (TextView) placeholder.findViewById(R.id.listview_placeholder_text);
		empty.setText("暂无历史数据");
		// The ListView shows the placeholder whenever getCount is 0, both before the first
		// response and when the server returns no sheets.
		historyList.setEmptyView(placeholder);

		// Runs on every onCreateView, so a recreated view fetches the list again.
		getClinicList();
		
		return rootView;
	}

	// 查看历史诊疗记录
	public void getClinicList() {
		try {
			// A dialog is created only when none is pending. The response and error handlers and the
			// catch below reset the field, so the next call gets a fresh dialog.
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getActivity(), null);
			}

			// The device-info map is the request envelope, and the query fields are nested under
			// its "req" key.
			Map<String, Object> requestBean = GlobalApp.getDeviceInfo();

			Map<String, Object> req = new HashMap<String, Object>();
			req.put("patId", userId);
			req.put("docId", doctorId);
			requestBean.put("req", req);
			String json = new Gson().toJson(requestBean);
			// The Gson output is parsed again into an org.json object because JsonObjectRequest
			// takes its body as a JSONObject; a JSONException here lands in the outer catch.
			JSONObject obj = new JSONObject(json);

			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(GlobalApp.server + "/api/clinic/emr/list/patientAllow.json",
					obj, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jobj) {
							// The dialog is closed before parsing, so a failure in the try below
							// still leaves no dialog on screen.
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (jobj.getInt("status") == 200) {
									JSONObject object = jobj.getJSONObject("object");
									JSONArray jo = object.getJSONArray("emrsheets");
									// If the object or emrsheets key is missing, the exception is
									// only printed and items keeps its previous list. The date
									// pattern applies only to Date-typed fields of HistoryRecord.
									items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jo.toString(),
											new TypeToken<List<HistoryRecord>>() {
											}.getType());
									mAdapter.notifyDataSetChanged();
								} else {
									// On any status other than 200 the list is left unchanged and
									// only the server's msg text is shown.
									Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
							LoadingUtil.closeDialog(loading);
							loading = null;
						}
					});
			// The request is only queued here; both callbacks run later, after this method has
			// returned.
			GlobalApp.addRequest(jsonObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public class CustomAdapter extends BaseAdapter {

		public CustomAdapter() {
			super();
		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no reused row
			// keeps the text or click listener of an earlier position.
			convertView = View.inflate(getActivity(), R.layout.list_history_record, null);
			((TextView) convertView.findViewById(R.id.history_time)).setText(items.get(position).getCreate_Time());
			((TextView) convertView.findViewById(R.id.history_diagnose)).setText(items.get(position).getDiagnosis());
			((TextView) convertView.findViewById(R.id.history_content)).setText(StringUtil.getStringByLength(items.get(position).getSummary(), 10));
			((TextView) convertView.findViewById(R.id.history_status))
					.setText(items.get(position).getShareId().equals("") ? "急需共享" : "查看详情");
			((TextView) convertView.findViewById(R.id.history_doctor_name)).setText(items.get(position).getDoc_Name());
			((TextView) convertView.findViewById(R.id.history_job_title)).setText(items.get(position).getDoc_Job_Title());
			((TextView) convertView.findViewById(R.id.history_dept_name)).setText(items.get(position).getDoc_Dept_Info());

			// The click handler reads items at the captured position when it is tapped, and passes
			// that record's id and patient id as SHEET_ID and REGISTER_ID. The detail screen is
			// started with request code 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HistoryRecordDetailActivity.class);
					intent.putExtra("SHEET_ID", items.get(position).getId());
					intent.putExtra("REGISTER_ID", items.get(position).getPatient_Id());
					startActivityForResult(intent, 0);
				}
			});

			return convertView;
		}
	}

}
