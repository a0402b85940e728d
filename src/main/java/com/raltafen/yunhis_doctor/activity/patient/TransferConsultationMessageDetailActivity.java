/*
 * Shows a transfer-consultation notice and lets the doctor accept or deny it. onCreate reads the
 * Message extra and wires the back, accept and deny buttons to onClick, which dispatches by view
 * id. accept and deny each open the shared loading dialog, build a JSON body from the device-info
 * map plus a "req" object holding the stored login name, and queue a Volley request to their own
 * endpoint. Every response path closes the dialog and sets loading back to null, and a status of
 * 200 finishes the activity.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Message;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferConsultationMessageDetailActivity extends BaseActivity implements View.OnClickListener{

	Button acceptBtn;
	Button denyBtn;
	
	
	/**
	 * Static reference set in onCreate so that the anonymous Volley callbacks can reach this
	 * activity as a Context through getInstance(). It points at the most recently created
	 * instance.
	 */
	private static BaseActivity instance;
	
	Message message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_consultation_message_detail);
		instance = this;
		// The caller must put a Serializable Message under the "MESSAGE" key; with no such extra
		// this field is null.
		message = (Message) getIntent().getSerializableExtra("MESSAGE");
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		acceptBtn = (Button)$(R.id.acceptBtn);
		acceptBtn.setOnClickListener(this);
		denyBtn = (Button)$(R.id.denyBtn);
		denyBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.acceptBtn:
			accept();
			break;
		case R.id.denyBtn:
			deny();
			break;
		}
	}
	
	public static BaseActivity getInstance() {
		return instance;
	}
	
	/**
	 * Posts to accept.json. The body is the device-info map plus a "req" object holding the logged-in
	 * doctor's loginName.
	 */
	public void accept() {
		try {
			// A new dialog is created only when none is open. Each callback and the catch block
			// set loading back to null, so the next tap builds a fresh one.
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(this.getInstance(), null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> msg = new HashMap<String, Object>();
			msg.put("loginName", GlobalApp.getSP("doctor.LOGIN_NAME"));
			req.put("req", msg);
			Gson gson = new Gson();
			String js = gson.toJson(req);
			// The map goes through Gson and then org.json because JsonObjectRequest takes a
			// JSONObject; the nested "req" map becomes a nested JSON object.
			JSONObject jsonObject = new JSONObject(js);
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/notice/clinic/transfer/accept.json", jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					LoadingUtil.closeDialog(loading);
					loading = null;
					try {
						Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), arg0.toString(), Toast.LENGTH_SHORT).show();
						// getInt throws if "status" is missing, and the catch below only logs it.
						// In that case the raw-response toast has already shown and the activity
						// stays open.
						if (arg0.getInt("status") == 200) {
							//操作成功
							finish();
						} else {
							//操作失败
							Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), arg0.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Runs on network or HTTP errors, not on a reply whose status field is not
					// 200.
					arg0.printStackTrace();
					LoadingUtil.closeDialog(loading);
					loading = null;
					Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
			GlobalApp.addRequest(request);
		} catch (Exception e) {
			// Reached only if building the request fails, for example a JSONException. No callback
			// will run, so the dialog is closed here.
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}
	
	/**
	 * Mirrors accept but targets deny.json, with the same body and the same response handling.
	 */
	public void deny() {
		try {
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(this.getInstance(), null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> msg = new HashMap<String, Object>();
			msg.put("loginName", GlobalApp.getSP("doctor.LOGIN_NAME"));
			req.put("req", msg);
			Gson gson = new Gson();
			String js = gson.toJson(req);
			JSONObject jsonObject = new JSONObject(js);
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/notice/clinic/transfer/deny.json", jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					LoadingUtil.closeDialog(loading);
					loading = null;
					try {
						Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), arg0.toString(), Toast.LENGTH_SHORT).show();
						if (arg0.getInt("status") == 200) {
							//操作成功
							finish();
						} else {
							//操作失败
							Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), arg0.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					arg0.printStackTrace();
					LoadingUtil.closeDialog(loading);
					loading = null;
					Toast.makeText(TransferConsultationMessageDetailActivity.getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
			GlobalApp.addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}
}
