/*
 * Shows a list of inquiry forms loaded from the server and hands the one the user confirms back to
 * the screen that started this one. onCreate attaches CustomAdapter to the list and calls
 * getInquiryList. That method posts the device info and a req map through Volley and, on a status
 * 200 reply, replaces the shared items field. Tapping a row stores that form in inquiryForm and
 * opens InquiryFormBeforeSendActivity for a result. When that screen returns the confirm code,
 * onActivityResult passes inquiryForm back with setResult and closes this screen.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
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

public class InquiryListBeforeSendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the selected form travels, both to the detail screen and back in this
	 * screen's result.
	 */
	public static final String INQUIRY_FORM  = "INQUIRY_FORM_ITEM";
	/**
	 * The request code and the confirm result code share the value 10. onActivityResult switches
	 * only on resultCode, so the confirm branch runs for any child screen that returns 10.
	 */
	public static final int INQUIRY_FORM_BEFORE_SEND = 10;
	public static final int INQUIRY_FORM_BEFORE_SEND_CANCEL = 20;
	public static final int INQUIRY_FORM_BEFORE_SEND_CONFIRM = 10;
	/**
	 * Set in every onCreate and cleared when that screen is destroyed, so getInstance()
	 * returns the most recently created screen that is still alive.
	 */
	private static BaseActivity instance;
	
	/**
	 * The form from the most recently tapped row. onActivityResult returns this value on confirm,
	 * so it must already be set when the child screen finishes.
	 */
	InquiryForm inquiryForm;
	ListView inquiryList;
	/**
	 * A successful load replaces this with a new list object rather than filling it in place. The
	 * adapter reads the field on every call, so it picks up the new list.
	 */
	ArrayList<InquiryForm> items = new ArrayList<InquiryForm>();
	CustomAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_list_before_send);
		instance = this;
		
		inquiryList = (ListView) $(R.id.inquiryList);
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		mAdapter = new CustomAdapter();
		inquiryList.setAdapter(mAdapter);
		
		getInquiryList();
	}

	public void getInquiryList()
	{
		try
		{
			// Reuses a dialog that is still open instead of stacking a second one. Every callback
			// path closes the dialog and nulls it.
			if(loading == null)
				loading = LoadingUtil.createLoadingDialog(this, null);
			
			Map<String,Object> deviceInfo = GlobalApp.getDeviceInfo();
			Map<String,Object> req = new HashMap<String, Object>();
			req.put("userId", GlobalApp.getUserId_2());
			req.put("blocId", "123");
			req.put("organId", GlobalApp.getOrganId());
			req.put("deptId", "123");
			req.put("storeId", "123");
			// The request body is the device info map with the query parameters nested under
			// "req".
			deviceInfo.put("req", req);
			String jsonString = new Gson().toJson(deviceInfo);
			// The Gson output is parsed again into a JSONObject because JsonObjectRequest takes an
			// org.json body.
			JSONObject json = new JSONObject(jsonString);
			JsonObjectRequest mRequest = new JsonObjectRequest(GlobalApp.server + "/api/temp/sheet/list.json", json, 
					new Response.Listener<JSONObject>() 
				{
	
					@Override
					public void onResponse(JSONObject response) 
					{
						// The dialog is closed before parsing, so it also closes when parsing
						// throws.
						LoadingUtil.closeDialog(loading);
						loading = null;
						try {
							if (response.getInt("status") == 200) 
							{
								JSONObject object = response.getJSONObject("object");
								JSONArray sheetsArray = object.getJSONArray("sheets");
								// This date pattern must match the timestamp strings inside
								// "sheets", or dates in InquiryForm fail to parse.
								Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								
								items = gson.fromJson(sheetsArray.toString(), new TypeToken<List<InquiryForm>>(){}.getType());
								mAdapter.notifyDataSetChanged();
								
							} else {
								// A non-200 status shows the server's "msg" and keeps whatever
								// list is already displayed.
								Toast.makeText(InquiryListBeforeSendActivity.this,
										response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
	
					}
				}, new Response.ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) 
					{
						error.printStackTrace();
						LoadingUtil.closeDialog(loading);
						loading = null;
					}
				});
			
			GlobalApp.addRequest(mRequest);
		}catch(Exception e)
		{
			// Reached when building the request fails, for example during JSON conversion. No
			// Volley callback will run then, so the dialog is closed here.
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public static BaseActivity getInstance()
	{
		return instance;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the field only if it still points at this screen. A newer screen's registration
		// then survives when an older one is destroyed.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode)
		{
		case INQUIRY_FORM_BEFORE_SEND_CONFIRM:
			Intent intent = new Intent();
			intent.putExtra(INQUIRY_FORM, inquiryForm);
			setResult(INQUIRY_FORM_BEFORE_SEND_CONFIRM, intent);
			finish();
			break;
		// On cancel the user stays on the list and can pick another form.
		case INQUIRY_FORM_BEFORE_SEND_CANCEL:
			break;
		default:
			break;
		}
	}
	
	public class CustomAdapter extends BaseAdapter
	{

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
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(InquiryListBeforeSendActivity.this).inflate(R.layout.list_inquiry_list, null);
			((TextView)view.findViewById(R.id.inquiry_name)).setText(items.get(pos).getTitle());
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(InquiryListBeforeSendActivity.this, InquiryFormBeforeSendActivity.class);
					// Uses the pos captured when the row was built, so the form stored matches the
					// row tapped.
					inquiryForm = items.get(pos);
					intent.putExtra(INQUIRY_FORM, inquiryForm);
					startActivityForResult(intent, INQUIRY_FORM_BEFORE_SEND);
				}
				
			});
			
			
			return view;
		}
		
	}
}
