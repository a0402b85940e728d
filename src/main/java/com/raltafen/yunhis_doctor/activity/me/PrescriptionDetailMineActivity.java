/*
 * Shows one prescription in detail and, for a rejected one, lets the doctor confirm or cancel it.
 * onCreate binds the two fee TextViews, reads the list item from the intent and calls getRecipe.
 * getRecipe fetches the full recipe and its diagnoses through Volley, starts getData for the fee
 * breakdown through OkHttp, and fills the screen in initRecipe. Only for status 45 does initRecipe
 * give the confirm and cancel buttons listeners; each button calls submit, which posts the
 * feedback and on success returns result code 10 so the list screen reloads. The recipe field is
 * shared by these steps and stays null until getRecipe's response arrives.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Recipe;
import com.raltafen.yunhis_doctor.bo.RecipeDetail;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.PrescriptionRes;
import com.raltafen.yunhis_doctor.model.RecipesInfoRes;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PrescriptionDetailMineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller puts the chosen list item.
	 */
	public static final String PRESCRIPTION_ITEM = "PRESCRIPTION_ITEM";
	private static BaseActivity instance;
	/**
	 * Result code set after a successful feedback submission; PrescriptionActivity refetches its
	 * list when it sees this value.
	 */
	public static final int PRESCRIPTION_DETAIL_MINE_ACTIVITY = 10;

	/**
	 * Item taken from the intent. Only its recipe id and clinic id are read, for the two requests.
	 */
	PrescriptionRes.ObjectBean.RecipesBean prescription;
	/**
	 * Full recipe from the server. It is set in getRecipe's response and read by initRecipe and
	 * submit, and its recipe number is passed to getData.
	 */
	Recipe recipe;
	String chineseDiagnose;
	String westernDiagnose;
	@BindView(R.id.prescription_price2)
	TextView prescriptionPrice2;
	@BindView(R.id.prescription_price3)
	TextView prescriptionPrice3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the ButterKnife binding looks up prescription_price2 and
		// prescription_price3.
		setContentView(R.layout.activity_prescription_detail_mine);
		//绑定
		ButterKnife.bind(this);
		instance = this;
		// getRecipe and getData both read this item, so it must be loaded before getRecipe runs.
		prescription = (PrescriptionRes.ObjectBean.RecipesBean) getIntent().getSerializableExtra(PRESCRIPTION_ITEM);
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		// The only request started at creation; the fee request is started from its response.
		getRecipe();
	}

	/**
	 * 获取费用 的 type为PHAR-S的
	 * type为INQUIRY的
	 */
	private void getData(String recipeNo) {
		// Same body shape as the other requests: device info, with registerId, clinicId and
		// recipeNo under "req".
		Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
     	Map<String, Object> req = new HashMap<String, Object>();
		req.put("registerId", GlobalApp.getUserId_2());
		req.put("clinicId", prescription.getClinic_Id());
		req.put("recipeNo", recipeNo);
    	deviceInfo.put("req", req);
		OkHttpUtils.post(Api.Recipes_Detail)
				.postJson(new Gson().toJson(deviceInfo))
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						// An empty body is ignored. fastjson parses the rest, and fees are used
						// only for status 200 with a non-null object.
						if (!TextUtils.isEmpty(s)) {
							RecipesInfoRes recipesInfoRes;
							recipesInfoRes = JSON.parseObject(s, RecipesInfoRes.class);
							if (recipesInfoRes != null && recipesInfoRes.getStatus() == 200 && recipesInfoRes.getObject() != null) {
								if (recipesInfoRes.getObject().getInquiryfees() != null && recipesInfoRes.getObject().getInquiryfees().size() > 0) {
									// Each fee row is matched by type: PHAR-S goes to price2,
									// INQUIRY to price3, and others are skipped. If a type
									// repeats, the later row's text replaces the earlier one.
									for (RecipesInfoRes.ObjectBean.InquiryfeesBean b : recipesInfoRes.getObject().getInquiryfees()) {
										if (b.getType().equals("PHAR-S")) {
											prescriptionPrice2.setText(String.valueOf("￥" + b.getFee()));
										} else if (b.getType().equals("INQUIRY")) {
											prescriptionPrice3.setText(String.valueOf("￥" + b.getFee()));
										}
									}
								}
							}
						}
					}

					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
						// The progress dialog opened here is closed in onAfter below.
						LoadingDialog.showProgressDialog(PrescriptionDetailMineActivity.this, R.string.loading);
					}

					@Override
					public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onAfter(isFromCache, s, call, response, e);
						LoadingDialog.dismissDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// The codes 10 and 15 go straight into the feedback body's result field.
			case R.id.confirmBtn:
				submit(10);
				break;
			case R.id.cancelBtn:
				submit(15);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super and only while it still points here, so a newer instance isn't
		// unset.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Loads the recipe and its Chinese ("1") and Western ("10") diagnoses, then fills the view.
	 */
	public void getRecipe() {
		try {
			Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
			Map<String, Object> req = new HashMap<String, Object>();
			// The server looks the recipe up by the list item's recipe id.
			req.put("recipeId", prescription.getRecipe_Id());
			deviceInfo.put("req", req);
			JSONObject reqObject = new JSONObject(new Gson().toJson(deviceInfo));
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/recipe/get.json", reqObject,
					new com.android.volley.Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								// On status 200 the recipe is read from object.recipe with dates
								// in yyyy-MM-dd HH:mm:ss; any other status shows the server's msg.
								if (jsonObject.getInt("status") == 200) {
									JSONObject object = jsonObject.getJSONObject("object");
									JSONObject recipeJSON = object.getJSONObject("recipe");
									Gson gson = new GsonBuilder()
											.setDateFormat("yyyy-MM-dd HH:mm:ss")
											.create();
									recipe = gson.fromJson(recipeJSON.toString(), new TypeToken<Recipe>() {
									}.getType());
									// The fee request goes out before the diagnoses are read. A
									// missing "1" or "10" reads as no diagnosis of that kind.
									getData(recipe.getRecipeno());
									JSONObject diagnosisJSON = object.getJSONObject("diagnosisMap");
									chineseDiagnose = diagnosisJSON.optString("1");
									westernDiagnose = diagnosisJSON.optString("10");
									initRecipe();

								} else {
									Toast.makeText(PrescriptionDetailMineActivity.this,
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception ex) {
								// Parse errors, such as a missing diagnosisMap, are only printed
								// and leave the screen unfilled.
								ex.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					// On a network failure the screen stays unfilled apart from this toast.
					Toast.makeText(PrescriptionDetailMineActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			});
			GlobalApp.addRequest(request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Sends the doctor's feedback on the recipe: 10 confirms, 15 cancels.
	 */
	public void submit(final int result) {
		try {
			// Reuses an open loading dialog. Each path below closes it and nulls the field.
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(), null);
			}
			// The endpoint takes a list of recipe ids, and this screen sends exactly one. recipe
			// is non-null here because the buttons are wired only from initRecipe.
			List<String> recipes = new ArrayList<>();
			recipes.add(recipe.getRecipe_Id());
			Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("recipes", recipes);
			req.put("result", result);
			req.put("userId", GlobalApp.getUserId_2());
			deviceInfo.put("req", req);
			JSONObject reqObject = new JSONObject(new Gson().toJson(deviceInfo));
			JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/recipe/application/feedback.json",
					reqObject, new com.android.volley.Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					LoadingUtil.closeDialog(loading);
					loading = null;
					try {
						if (jsonObject.getInt("status") == 200) {
							// Result 10 plus finish makes PrescriptionActivity fetch its list
							// again.
							setResult(PRESCRIPTION_DETAIL_MINE_ACTIVITY);
							finish();
						} else {
							Toast.makeText(PrescriptionDetailMineActivity.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure only closes the dialog, leaving the screen open for
					// another try.
					LoadingUtil.closeDialog(loading);
					loading = null;
					error.printStackTrace();
				}
			});
			GlobalApp.addRequest(request);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Closed here because no callback will run when building the request fails.
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called from getRecipe's response once recipe and both diagnosis strings are set. Every other
	 * text comes from recipe.
	 */
	public void initRecipe() {
		((TextView) $(R.id.prescription_type)).setText(TypeAndStatusUtil
				.getClassifyName(recipe.getClassify()));
		((TextView) $(R.id.prescription_number)).setText(recipe.getRecipe_Id());
		((TextView) $(R.id.prescription_name)).setText(recipe.getPatient_Name());
		((TextView) $(R.id.prescription_gender)).setText(recipe.getPatient_Gender());
		((TextView) $(R.id.prescription_age)).setText(recipe.getPatient_Age());
		((TextView) $(R.id.prescription_dept)).setText(recipe.getDept_Name());
		((TextView) $(R.id.prescription_pharmacy)).setText(recipe.getDrugstore_Name());
		((TextView) $(R.id.prescription_time)).setText(recipe.getCreate_Time());
		((TextView) $(R.id.prescription_diagnose1)).setText(chineseDiagnose);
		((TextView) $(R.id.prescription_diagnose2)).setText(westernDiagnose);
		((TextView) $(R.id.prescription_doctor)).setText(recipe.getDoc_Name());
		((TextView) $(R.id.prescription_price)).setText(String.valueOf("￥" + recipe.getFee().doubleValue()));
		((TextView) $(R.id.prescription_usage)).setText(recipe.getRecipe_Use_Way());
		((TextView) $(R.id.prescription_remark)).setText(recipe.getRemark());
		// Status 45 reveals the reject panel with the approval comment, and is the only case that
		// wires the confirm and cancel buttons.
		if (recipe.getStatus() == 45) {
			$(R.id.reject).setVisibility(View.VISIBLE);
			((TextView) $(R.id.reason)).setText(recipe.getApprove_Comment());
			$(R.id.confirmBtn).setOnClickListener(this);
			$(R.id.cancelBtn).setOnClickListener(this);
		}
		// Display 0 shows the unpaid marker and the detail view with no drug text. Any other value
		// fills prescription_detail with name, quantity and unit per detail row, joined by "、".
		// For example, rows (X, 2, box) and (Y, 1, bottle) give "X2box、Y1bottle".
		if (recipe.getDisplay() == 0) {
			$(R.id.unpaid).setVisibility(View.VISIBLE);
			$(R.id.prescription_detail).setVisibility(View.VISIBLE);
		} else {
			StringBuilder builder = new StringBuilder();
			for (RecipeDetail detail : recipe.getRecipeDetailList()) {
				builder.append(detail.getDrug_Name());
				builder.append(detail.getSend_Num());
				builder.append(detail.getSend_Unit());
				// The separator is appended when the entry's indexOf position is before the last
				// index, so none trails the final entry.
				if (recipe.getRecipeDetailList().indexOf(detail) < recipe.getRecipeDetailList().size() - 1) {
					builder.append("、");
				}
			}
			((TextView) $(R.id.prescription_detail)).setText(builder.toString());
		}
	}
}
