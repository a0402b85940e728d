/*
 * Lets the user pick departments grouped by organization and returns the selection to the caller.
 * onCreate takes the preselected list from DEPT_LIST and calls getDeptList. That method fetches
 * organDept.json and, on status 200, parses "organDeptDic" into Organ objects. initDeptList then
 * builds a collapsible row per organization with a checkbox per department, plus a synthetic "全部"
 * entry. Checkbox clicks edit the shared depts list directly. Confirm strips the "全部" placeholders
 * and hands depts back through setResult.
 */
package com.raltafen.yunhis_doctor.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.Organ;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDeptListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code, not used as a request code.
	 */
	public static final int SHARE_DEPT_LIST_ACTIVITY = 103;
	/**
	 * Intent extra key for both the incoming preselection and the returned list.
	 */
	public static final String DEPT_LIST = "DEPT_LIST";
	/**
	 * 查看全部的标志
	 */
	public static final String ALL_DEPTS_TEXT = "全部";

	static BaseActivity instance;

	LinearLayout organList;

	TextView confirmBtn;

	ArrayList<Organ> items = new ArrayList<Organ>();
	
	/**
	 * Current selection, replaced in onCreate by the intent extra. A missing extra leaves it null,
	 * and the loops in initDeptList then fail.
	 */
	ArrayList<Dept> depts = new ArrayList<Dept>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_dept_list);
		instance = this;
		depts = (ArrayList<Dept>) getIntent().getSerializableExtra(DEPT_LIST);
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		confirmBtn = (TextView) $(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		organList = (LinearLayout) $(R.id.dept_list);
		getDeptList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirmBtn:
			Intent intent = new Intent();
			// The i-- keeps the index on the element that shifts into slot i after a removal.
			// Example: [全部, 全部, A] removes index 0, then re-checks index 0, removes the second 全部,
			// and keeps A.
			for (int i = 0; i < depts.size(); i++) {
				if (depts.get(i).getDeptName() != null && depts.get(i).getDeptName().equals(ALL_DEPTS_TEXT)) {
					depts.remove(i);
					i--;
				}
			}
			intent.putExtra(DEPT_LIST, depts);
			setResult(SHARE_DEPT_LIST_ACTIVITY, intent);
			finish();
			break;
		}
	}

	public void getDeptList() {
		try {
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(this.getInstance(), null);
			}
			Map<String, Object> req = GlobalApp.getDeviceInfo();
			Gson gson = new Gson();
			String js = gson.toJson(req);
			JSONObject jsonObject = new JSONObject(js);
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/app/dic/init/organDept.json",
					jsonObject, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (arg0.getInt("status") == 200) {
									// 获取数据成功
									JSONArray arr = arg0.getJSONObject("object").getJSONArray("organDeptDic");
									// The date format lets Gson parse date fields in the
									// "yyyy-MM-dd HH:mm:ss" form.
									items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(arr.toString(), new TypeToken<List<Organ>>() {
									}.getType());
									initDeptList();
								} else {
									// 获取数据失败
									Toast.makeText(ShareDeptListActivity.getInstance(), arg0.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							LoadingUtil.closeDialog(loading);
							loading = null;
							Toast.makeText(ShareDeptListActivity.getInstance(), "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public void initDeptList() {
		organList.removeAllViews();
		for (final Organ organ : items) {
			// Each organization gets a new "全部" Dept at index 0, with id and name both
			// ALL_DEPTS_TEXT. Child view 0 of deptList is therefore the all-row, and organ_number
			// counts it: three real departments show 4.
			Dept allDept = new Dept();
			allDept.setDeptId(ALL_DEPTS_TEXT);
			allDept.setDeptName(ALL_DEPTS_TEXT);
			organ.getDepts().add(0, allDept);
			View organItem = LayoutInflater.from(ShareDeptListActivity.getInstance()).inflate(R.layout.list_new_article_organ,
					null);
			((TextView) (organItem.findViewById(R.id.organ_name))).setText(organ.getOrganName());
			((TextView) (organItem.findViewById(R.id.organ_number))).setText(organ.getDepts().size() + "");
			final ImageView arrowDown = (ImageView) (organItem.findViewById(R.id.arrow_down));
			final ImageView arrowUp = (ImageView) (organItem.findViewById(R.id.arrow_up));
			final LinearLayout deptList = (LinearLayout) (organItem.findViewById(R.id.deptList));
			for (final Dept currentDept : organ.getDepts()) {
				View deptItem = LayoutInflater.from(ShareDeptListActivity.getInstance()).inflate(R.layout.list_new_article_dept,
						null);
				((TextView) (deptItem.findViewById(R.id.dept_name))).setText(currentDept.getDeptName());
				deptList.addView(deptItem);
				final CheckBox checkBox = ((CheckBox) (deptItem.findViewById(R.id.dept_check)));
				// A box starts checked when its deptId appears in the incoming selection. Entries
				// with a null id never match.
				for (Dept dept : depts) {
					if (dept.getDeptId() != null && dept.getDeptId().equals(currentDept.getDeptId())) {
						checkBox.setChecked(true);
						break;
					}
				}
				deptItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On an all-row click, the first matching entry for each of the
						// organization's dept ids, including the "全部" id, is removed from depts
						// before re-adding. This keeps repeated clicks from piling up duplicates.
						if (currentDept.getDeptName() != null && currentDept.getDeptName().equals(ALL_DEPTS_TEXT)) {
							// 如果是全部，先移除全部中的所有科室
							for (int i = 0; i < organ.getDepts().size(); i++) {
								for (int a = 0; a < depts.size(); a++) {
									if (depts.get(a).getDeptId() != null && depts.get(a).getDeptId()
											.equals(organ.getDepts().get(i).getDeptId())) {
										depts.remove(a);
										break;
									}
								}
							}
							// deptList.getChildAt(i) lines up with organ.getDepts().get(i) because
							// child views were added in list order. The loop also flips the
							// all-row's own box at index 0. A checked all-row clears every box; an
							// unchecked one adds the whole organization and checks every box.
							if (checkBox.isChecked()) {
								for (int i = 0; i < organ.getDepts().size(); i++) {
									CheckBox dept = ((CheckBox) (deptList.getChildAt(i).findViewById(R.id.dept_check)));
									dept.setChecked(false);
								}
							} else {
								// 再次将全部中的所有科室加入
								depts.addAll(organ.getDepts());
								for (int i = 0; i < organ.getDepts().size(); i++) {
									CheckBox dept = ((CheckBox) (deptList.getChildAt(i).findViewById(R.id.dept_check)));
									dept.setChecked(true);
								}
							}
						} else {
							// The box state before the toggle decides the action: checked removes
							// the first entry with the same id, unchecked appends this department.
							// The all-row's box is not updated here.
							if (checkBox.isChecked()) {
								for (int a = 0; a < depts.size(); a++) {
									if (depts.get(a).getDeptId() != null
											&& depts.get(a).getDeptId().equals(currentDept.getDeptId())) {
										depts.remove(a);
										break;
									}
								}
							} else {
								depts.add(currentDept);
							}
							checkBox.setChecked(!checkBox.isChecked());
						}
					}
				});
			}
			organItem.findViewById(R.id.group_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the department list between shown and hidden and swaps the arrow
					// icons to match. The starting visibility comes from the layout.
					if (deptList.getVisibility() == View.GONE) {
						deptList.setVisibility(View.VISIBLE);
						arrowUp.setVisibility(View.VISIBLE);
						arrowDown.setVisibility(View.GONE);
					} else if (deptList.getVisibility() == View.VISIBLE) {
						deptList.setVisibility(View.GONE);
						arrowUp.setVisibility(View.GONE);
						arrowDown.setVisibility(View.VISIBLE);
					}
				}
			});
			organList.addView(organItem);
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}
}
