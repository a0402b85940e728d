/*
 * Lets the user publish a text announcement and manage their own announcements. onCreate wires the
 * views, opens the keyboard and loads the list. publish, getAnnouncement and deleteAnnouncement
 * each nest a small "req" map inside GlobalApp's device-info map and send it as a Volley JSON POST
 * through GlobalApp.addRequest. All three share one `loading` dialog field: they create it if it
 * is null and clear it on a response, on an error, or when building the request throws. A
 * successful publish or delete calls getAnnouncement again, which replaces `items` and rebuilds
 * the rows through initAnnouncement.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Announcement;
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

public class NewAnnouncementActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and returned by getInstance; the callbacks, dialogs and row inflation below
	 * use it as their Context.
	 */
	private static BaseActivity instance;
	private final String PUBLISH_SUCCESS = "发布成功，请等待审核";
	TextView publishBtn;
	LinearLayout announcementList;
	EditText newAnnouncementEditText;
	/**
	 * Replaced whole by each successful list response, then read only by initAnnouncement to build
	 * the rows.
	 */
	ArrayList<Announcement> items = new ArrayList<Announcement>();
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_announcement);
		instance = this;
		imm = (InputMethodManager) getInstance().getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		publishBtn = (TextView) $(R.id.publishBtn);
		publishBtn.setOnClickListener(this);
		announcementList = (LinearLayout) $(R.id.announcement_list);
		newAnnouncementEditText = (EditText) $(R.id.newAnnouncementEditText);
		// The flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard is asked to appear as the
		// screen opens.
		imm.showSoftInput(newAnnouncementEditText, 2);
		getAnnouncement();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.publishBtn:
			publish();
			break;
		default:
			break;
		}
	}

	private void publish() {
		try {
			// Reuses a dialog that another request in flight already opened, so only one dialog
			// exists at a time. Whichever response arrives first closes it.
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(),
						null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> reqInfo = new HashMap<String, Object>();
			// Body sent is the device-info map plus req = {user_Id, content}. The text is sent
			// exactly as typed.
			reqInfo.put("user_Id", GlobalApp.getUserId_2());
			reqInfo.put("content", newAnnouncementEditText.getText().toString());
			req.put("req", reqInfo);
			JSONObject json = new JSONObject(new Gson().toJson(req));
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					GlobalApp.server + "/api/doc/announce/publish.json", json,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Closed before parsing, so the dialog goes away even if reading the
							// response throws.
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								// Only status 200 counts as success; any other status shows the
								// server's "msg" text.
								if (response.getInt("status") == 200) {
									Toast.makeText(getInstance(), PUBLISH_SUCCESS,
											Toast.LENGTH_SHORT).show();
									// Reloads from the server so the new entry appears with the
									// status the server gave it, then clears the input.
									getAnnouncement();
									newAnnouncementEditText.setText("");
								} else {
									Toast.makeText(getInstance(), response
											.getString("msg"),
											Toast.LENGTH_SHORT).show();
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
							Toast.makeText(getInstance(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(jsObjRequest);
		} catch (Exception e) {
			// Reached when building the request fails, for example in the Gson-to-JSONObject step.
			// No callback will then run, so the dialog is closed here.
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public void getAnnouncement() {
		try {
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(),
						null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> reqInfo = new HashMap<String, Object>();
			// The key here is "id" carrying the user id, whereas publish sends the same value as
			// "user_Id".
			reqInfo.put("id", GlobalApp.getUserId_2());
			req.put("req", reqInfo);
			JSONObject json = new JSONObject(new Gson().toJson(req));
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					GlobalApp.server + "/api/doc/announce/list.json", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (response.getInt("status") == 200) {
									// Expects response.object.announcements. A missing key throws,
									// is caught below, and leaves the old rows on screen.
									JSONArray ja = response.getJSONObject(
											"object").getJSONArray(
											"announcements");
									// The date pattern applies to any Date-typed fields Gson fills
									// in Announcement.
									Gson gson = new GsonBuilder()
											.setDateFormat(
													"yyyy-MM-dd HH:mm:ss")
											.create();
									// Gson builds an ArrayList for a List type token, so the
									// assignment to the ArrayList field holds.
									items = gson
											.fromJson(
													ja.toString(),
													new TypeToken<List<Announcement>>() {
													}.getType());
									initAnnouncement();
								} else {
									Toast.makeText(getInstance(), response
											.getString("msg"),
											Toast.LENGTH_SHORT).show();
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
							Toast.makeText(getInstance(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}
	public void initAnnouncement() {
		// Cleared first so a refresh does not add duplicate rows under the old ones.
		announcementList.removeAllViews();
		// Declared final so each row's delete listener captures its own announcement.
		for(final Announcement announcement:items) {
			View item = View.inflate(getInstance(), R.layout.list_new_announcement, null);
			TextView content = (TextView) item.findViewById(R.id.announcement_content);
			content.setText(announcement.getContent());
			TextView time = (TextView) item.findViewById(R.id.announcement_time);
			time.setText(announcement.getCreate_Time());
			
			TextView status = (TextView) item.findViewById(R.id.announcement_status);
			// Status 1 and 2 get their labels; any other value leaves the layout's default text.
			switch(announcement.getStatus()) {
			case 1:
				status.setText("已审核");
				break;
			case 2:
				status.setText("待审核");
				break;
			}
			
			// Deletion needs confirmation: only the OK button calls deleteAnnouncement, and cancel
			// just closes the dialog.
			item.findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
					builder.setTitle("提示");
					builder.setMessage("确认要删除这条公告吗?");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteAnnouncement(announcement);
						}
					});
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.create().show();
				}
			});
			announcementList.addView(item);
		}
	}

	public void deleteAnnouncement(Announcement announcement) {
		try {
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(),
						null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Map<String, Object> reqInfo = new HashMap<String, Object>();
			// Sends the announcement's own id, not the user id that the list request uses.
			reqInfo.put("id", announcement.getId());
			req.put("req", reqInfo);
			JSONObject json = new JSONObject(new Gson().toJson(req));
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					GlobalApp.server + "/api/doc/announce/del.json", json,
					new Response.Listener<JSONObject>() {                
						@Override
						public void onResponse(JSONObject response) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (response.getInt("status") == 200) {
									// Reloads the whole list instead of removing the row locally.
									// Because `loading` was just nulled, the reload opens a fresh
									// dialog.
									getAnnouncement();
								} else {
									Toast.makeText(getInstance(), response
											.getString("msg"),
											Toast.LENGTH_SHORT).show();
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
							Toast.makeText(getInstance(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}
}
