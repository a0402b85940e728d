/*
 * Lists the signed-in doctor's own prescriptions for a date range and opens one for detail.
 * onCreate wires the back button and the two date labels, then sets a default range from one month
 * back at 00:00:00 to today at 23:59:59. It then fetches the list once through Volley. The fetched
 * rows replace the items list that CustomAdapter reads, and a row click opens
 * PrescriptionDetailMineActivity for a result. When that screen returns result code 10, the list
 * is fetched again with the range the date fields hold at that moment.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.index.NewArticleActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Prescription;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrescriptionActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Backing list for CustomAdapter. The fetch replaces the whole list rather than filling it,
	 * which works because the adapter reads this field on every call.
	 */
	ArrayList<Prescription> items = new ArrayList<Prescription>();
	CustomAdapter mAdapter;
	ListView prescriptionList;
	
	/**
	 * Range sent to the server. startTime keeps 00:00:00 and endTime keeps 23:59:59 because date
	 * picks change only year, month and day.
	 */
	Date startTime, endTime;
	TextView startTimeText, endTimeText;

	/**
	 * Static handle used as the Context for the loading dialog, toasts, row inflation and intents.
	 * It is set in onCreate and cleared in onDestroy.
	 */
	private static BaseActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription);
		// Must be set before getPrescriptionList, which builds its loading dialog from
		// getInstance().
		instance = this;

		backBtn = (LinearLayout) $(R.id.back_btn);
		startTimeText = (TextView) $(R.id.startTimeText);
		endTimeText = (TextView) $(R.id.endTimeText);

		backBtn.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		prescriptionList = (ListView) $(R.id.prescription_list);
		mAdapter = new CustomAdapter();
		prescriptionList.setAdapter(mAdapter);

		// The range must exist before getPrescriptionList formats startTime and endTime into the
		// request.
		initFilter();
		initListView();
		getPrescriptionList();
	}

	public void initListView() {
		// The ListView shows this placeholder whenever the adapter count is zero, including before
		// the first response arrives.
		View placehodler = $(R.id.listview_placeholder);
		TextView orderListPlaceholderText = (TextView) placehodler
				.findViewById(R.id.listview_placeholder_text);
		orderListPlaceholderText.setText("暂无数据");
		prescriptionList.setEmptyView(placehodler);
	}

	public void initFilter() {
		// Date's deprecated setters are used here: getYear/setYear count years from 1900, and
		// getMonth/setMonth count months from 0.
		startTime = new Date();
		startTime.setHours(0);
		startTime.setMinutes(0);
		startTime.setSeconds(0);
		int newM = startTime.getMonth();
		if (newM == 0) {
			// January: go back to December of the previous year
			int newY = startTime.getYear();
			startTime.setYear(newY - 1);
			startTime.setMonth(11);
		} else {
			// For months 1 to 11 the year and day number stay, e.g. month 4 becomes month 3.
			startTime.setMonth(newM - 1);
		}

		endTime = new Date();
		endTime.setHours(23);
		endTime.setMinutes(59);
		endTime.setSeconds(59);

		// Labels show the range in DateUtil.dateFormat, while the request uses
		// DateUtil.StringDateFormat.
		startTimeText.setText(DateUtil.dateFormat.format(startTime));
		endTimeText.setText(DateUtil.dateFormat.format(endTime));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.addBtn:
			startActivityForResult(new Intent(getInstance(), NewArticleActivity.class), 0);
			break;
		case R.id.startTimeText:
			// Seeded from startTime so the dialog opens on the current start date.
			Calendar c = Calendar.getInstance();
			c.setTime(startTime);
			DatePickerDialog dp = new DatePickerDialog(getInstance(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {
							// DatePicker months are 0-based, so month + 1 builds a year/month/day
							// string for the Date(String) parser; the result feeds only the label.
							Date date = new Date(year + "/" + (month + 1) + "/"
									+ day);
							startTimeText.setText(DateUtil.dateFormat
									.format(date));
							// The day is set to 1 before year and month so a day number the target
							// month lacks can't roll over. With startTime on the 31st, setMonth(1)
							// alone would give February 31 and land in March; starting from day 1,
							// the final setDate(day) lands on the picked day. setYear counts from
							// 1900, hence year - 1900.
							PrescriptionActivity.this.startTime.setDate(1);
							PrescriptionActivity.this.startTime.setYear(year - 1900);
							PrescriptionActivity.this.startTime.setMonth(month);
							PrescriptionActivity.this.startTime.setDate(day);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			// Days after today can't be picked.
			dp.getDatePicker().setMaxDate(System.currentTimeMillis());
			// Picking a date changes only the field and label. The list is fetched again only when
			// the detail screen returns result code 10.
			dp.show();
			break;
		case R.id.endTimeText:
			// Same steps as the start picker. endTime keeps its 23:59:59 time, so the whole chosen
			// end day falls inside the range.
			Calendar c1 = Calendar.getInstance();
			c1.setTime(endTime);
			DatePickerDialog dp1 = new DatePickerDialog(getInstance(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {
							Date date = new Date(year + "/" + (month + 1) + "/"
									+ day);
							endTimeText.setText(DateUtil.dateFormat
									.format(date));

							PrescriptionActivity.this.endTime.setDate(1);
							PrescriptionActivity.this.endTime.setYear(year - 1900);
							PrescriptionActivity.this.endTime.setMonth(month);
							PrescriptionActivity.this.endTime.setDate(day);
						}
					}, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1
							.get(Calendar.DAY_OF_MONTH));
			dp1.getDatePicker().setMaxDate(System.currentTimeMillis());
			dp1.show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this activity, so an older instance being
		// destroyed doesn't unset a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	/*
	 * 获取处方列表
	 */
	public void getPrescriptionList() {
		try {
			// Reuses an open loading dialog. Each path below closes it and nulls the field, so the
			// next call creates a fresh one.
			if(loading==null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(), null);
			}
			// The body is the device-info map with the filter nested under "req". Gson turns the
			// map into JSON text, and JSONObject wraps it for Volley's JsonObjectRequest.
			Map<String,Object> deviceInfo = GlobalApp.getDeviceInfo(); 
			Map<String,Object> req = new HashMap<String,Object>();
			req.put("docId" , GlobalApp.getUserId_2());
			req.put("startTime" , DateUtil.StringDateFormat.format(startTime));
			req.put("endTime" , DateUtil.StringDateFormat.format(endTime));
			
			deviceInfo.put("req", req);
			JSONObject reqObject = new JSONObject(new Gson().toJson(deviceInfo));
			JsonObjectRequest request = new JsonObjectRequest(
					GlobalApp.server + "/api/doc/recipe/list/mine/get.json", reqObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								// Only status 200 counts as success. The rows are read from
								// object.recipes, with dates in yyyy-MM-dd HH:mm:ss.
								if (jsonObject.getInt("status") == 200) {
									JSONObject object = jsonObject
											.getJSONObject("object");
									JSONArray messages = object
											.getJSONArray("recipes");
									Gson gson = new GsonBuilder()
											.setDateFormat(
													"yyyy-MM-dd HH:mm:ss")
											.create();
									// Replaces the list wholesale, then tells the ListView to
									// redraw. Any other status shows the server's msg text.
									items = gson
											.fromJson(
													messages.toString(),
													new TypeToken<List<Prescription>>() {
													}.getType());
									mAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getInstance(),
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception ex) {
								// Missing keys or parse failures are only printed; the dialog was
								// already closed above.
								ex.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							LoadingUtil.closeDialog(loading);
							loading = null;
							Toast.makeText(PrescriptionActivity.this, "网络错误",
									Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(request);
		} catch (Exception ex) {
			// A failure while building the request is printed and the dialog closed, since no
			// response callback will run to close it.
			ex.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}
	
	public static BaseActivity getInstance() {
		return instance;
	}

	
	/**
	 * Adapter over items; each row id is simply its position.
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew and convertView is ignored. Because of this, the unApprove
			// marker starts in its layout state and needs no reset for rows that aren't rejected.
			View view = LayoutInflater.from(getInstance()).inflate(
					R.layout.list_prescription, null);
			Prescription item = items.get(position);
			((TextView) view.findViewById(R.id.prescription_name))
					.setText(item.getPatient_Name());
			((TextView) view.findViewById(R.id.prescription_time))
					.setText(DateUtil.dateFormat.format(new Date(item
							.getCreate_Time())));
			((TextView) view.findViewById(R.id.prescription_type))
					.setText(TypeAndStatusUtil.getClassifyName(item
							.getClassify()));
			((TextView) view.findViewById(R.id.prescription_number))
					.setText(item.getRecipe_Id());
			
			((TextView) view.findViewById(R.id.prescription_price))
					.setText(""+item.getFee().doubleValue());
			((TextView) view.findViewById(R.id.prescription_status))
					.setText(TypeAndStatusUtil.getRecipeStatusText(item.getRecipe_Status(),item.getPay_Status()));
			// Rejected prescriptions show the unApprove marker.
			if(item.getRecipe_Status()==TypeAndStatusUtil.RECIPE_STATUS_REJECT){
				view.findViewById(R.id.unApprove).setVisibility(View.VISIBLE);
			}

			// A click passes that row's item to the detail screen with request code 0;
			// onActivityResult checks only the result code.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					Intent intent = new Intent();
					intent.setClass(getInstance(),
							PrescriptionDetailMineActivity.class);
					intent.putExtra(
							PrescriptionDetailMineActivity.PRESCRIPTION_ITEM,
							items.get(position));
					startActivityForResult(intent, 0);
				}
			});
			return view;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen sets result code 10 only after a successful feedback submission, and
		// only that code triggers a refetch.
		if(resultCode==PrescriptionDetailMineActivity.PRESCRIPTION_DETAIL_MINE_ACTIVITY){
			getPrescriptionList();
		}
	}
}
