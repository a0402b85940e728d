/*
 * Shows a patient's consultation history with the current doctor as a list. onCreateView copies
 * the patient, doctor and clinic ids from the hosting HistoryActivity, binds the adapter and empty
 * view, then calls getHistoryList. That method posts the ids with device info through Volley and
 * replaces items with the parsed clinicInfos array. The inner adapter builds one row per Clinic,
 * and tapping a row opens ClinicRecordDetailActivity. The loading field is shared by the request
 * code and both callbacks, and each exit path closes it and resets it to null.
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
import com.raltafen.yunhis_doctor.activity.chat.ClinicRecordDetailActivity;
import com.raltafen.yunhis_doctor.activity.chat.HistoryActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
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

public class ClinicRecordFragment extends Fragment {

	String userId;
	String userName;
	String clinicId;
	String doctorId;
	Dialog loading; // 载入数据
	ListView clinicList;// 问诊记录
	/**
	 * Starts empty so the adapter reports zero rows until a response arrives, and a successful
	 * response swaps in a whole new list.
	 */
	ArrayList<Clinic> items = new ArrayList<Clinic>();
	CustomAdapter mAdapter;

	public static ClinicRecordFragment newInstance() {
		ClinicRecordFragment actualFragment = new ClinicRecordFragment();
		return actualFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a HistoryActivity, or this cast throws ClassCastException.
		userId = ((HistoryActivity) getActivity()).userId;
		userName = ((HistoryActivity) getActivity()).userName;
		clinicId = ((HistoryActivity) getActivity()).clinicId;
		doctorId = ((HistoryActivity) getActivity()).doctorId;
		View view = inflater.inflate(R.layout.fragment_clinic_record, container, false);
		clinicList = (ListView) view.findViewById(R.id.clinic_list);
		
		mAdapter = new CustomAdapter();
		clinicList.setAdapter(mAdapter);
		
		// listview 空数据视图
        View placeholder = view.findViewById(R.id.listview_placeholder);
        TextView hintInfo = (TextView) placeholder.findViewById(R.id.listview_placeholder_text);
        hintInfo.setText("暂无问诊记录");
        // The ListView shows this placeholder whenever getCount is 0, which includes the time
        // before the response and any failed or non-200 reply.
        clinicList.setEmptyView(placeholder);// 绑定placeholder
		
		getHistoryList();
		return view;
	}

	public void getHistoryList() {
		try {
			// The dialog is created only when none exists, so a second call made while one is
			// showing reuses it.
			if (loading == null)
				loading = LoadingUtil.createLoadingDialog(getActivity(), null);

			Map<String, Object> all = GlobalApp.getDeviceInfo();
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("patId", userId);
			req.put("docId", doctorId);
			// The patient and doctor ids go under a nested "req" key, beside the device info
			// entries.
			all.put("req", req);
			String json = new Gson().toJson(all);
			// The map is turned into a JSON string and then into an org.json object because
			// JsonObjectRequest takes a JSONObject body.
			JSONObject jsonObject = new JSONObject(json);

			JsonObjectRequest jo = new JsonObjectRequest(GlobalApp.server + "/api/clinic/history/list"
					+ "/patientAllow.json", jsonObject, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					// The dialog is closed before parsing so it also goes away when parsing
					// throws.
					LoadingUtil.closeDialog(loading);
					loading = null;

					try {
						// On any other status the server's msg is shown as a toast and items stays
						// as it was. A missing key throws here and is caught below.
						if (jsonObject.getInt("status") == 200) {

							JSONObject object = jsonObject.getJSONObject("object");
							JSONArray jsonArray = object.getJSONArray("clinicInfos");
							GsonBuilder gsonb = new GsonBuilder();
							// This date pattern is used for any Date fields in Clinic.
							Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							// The field gets a new list reference. The adapter reads the outer
							// field on each call, so it only needs the notify below to see the new
							// data.
							items = gson.fromJson(jsonArray.toString(), new TypeToken<List<Clinic>>() {
							}.getType());
							mAdapter.notifyDataSetChanged();

						} else {
							Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					LoadingUtil.closeDialog(loading);
					loading = null;
				}
			});
			// Only queues the request, and the callbacks run later.
			GlobalApp.addRequest(jo);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building the request closes the dialog, so it does not stay on
			// screen.
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public class CustomAdapter extends BaseAdapter {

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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			View v = View.inflate(getActivity(), R.layout.list_clinic_record, null);
			// 问诊症状
			TextView clinicContent = (TextView) v.findViewById(R.id.clinic_content);
			// The complaint text is shortened by StringUtil.getStringByLength with a limit of 10.
			clinicContent.setText(StringUtil.getStringByLength(items.get(pos).getComplain(), 10));
			// 问诊时间
			TextView clinicTime = (TextView) v.findViewById(R.id.clinic_time);
			clinicTime.setText(items.get(pos).getClinic_Date());
			// 医生名字
			TextView clinicDoctorName = (TextView) v.findViewById(R.id.clinic_doctor_name);
			// Expects each Clinic to carry a doctor info object; if it is null, this line throws.
			clinicDoctorName.setText(items.get(pos).getDoctorinfo().getName());
			// 医生职称
			TextView clinicJobTitle = (TextView) v.findViewById(R.id.clinic_job_title);
			clinicJobTitle.setText(items.get(pos).getDoctorinfo().getJob_Title());
			// 医生科室
			TextView clinicDeptName = (TextView) v.findViewById(R.id.clinic_dept_name);
			clinicDeptName.setText(items.get(pos).getDoctorinfo().getDept_Info());
			// 共享状态
			TextView clinic_status = (TextView) v.findViewById(R.id.clinic_status);
			// An empty share extra id shows "急需共享" and any other value shows "查看详情". A null id
			// throws on equals.
			clinic_status.setText(items.get(pos).getShare_Extra_Id().equals("") ? "急需共享" : "查看详情");

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 点击进入详情页面
					Intent intent = new Intent(getActivity(), ClinicRecordDetailActivity.class);
					// pos is final so the click listener reads the row it was built for.
					intent.putExtra("CLINIC_ID", items.get(pos).getClinic_Id());
					intent.putExtra("REGISTER_ID", items.get(pos).getRegister_Id());
					startActivityForResult(intent, 0);
				}
			});
			return v;
		}
	}

}
