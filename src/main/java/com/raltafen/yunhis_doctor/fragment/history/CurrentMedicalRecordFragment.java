/*
 * Loads and shows one consultation's medical record inside HistoryActivity. getMedicalRecord posts
 * the patient and clinic ids to the EMR endpoint. The handler parses each part found in the reply
 * (answers, patient info, inquiry forms, diagnoses and recipes) into its field and then calls the
 * matching init method, which inflates rows into one of four LinearLayouts. Patient info is handed
 * back to the host through initPatient. Tapping the prescription area opens
 * DisplayPrescriptionActivity for the same clinic id.
 */
package com.raltafen.yunhis_doctor.fragment.history;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.DisplayPrescriptionActivity;
import com.raltafen.yunhis_doctor.activity.chat.HistoryActivity;
import com.raltafen.yunhis_doctor.activity.chat.InquiryFormMedicalRecordActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Answer;
import com.raltafen.yunhis_doctor.bo.Diagnose;
import com.raltafen.yunhis_doctor.bo.EmrSheet;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.bo.PatientInfo;
import com.raltafen.yunhis_doctor.bo.Recipe;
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

public class CurrentMedicalRecordFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set to this in onCreateView.
	 */
	CurrentMedicalRecordFragment instance;
	Dialog loading;
	String userId;// 用户ID
	String userName;// 用户名
	String clinicId;// 问诊ID
	ArrayList<InquiryForm> inquiryItems = new ArrayList<InquiryForm>();
	/**
	 * These fields start as empty objects so they are never null before the response, and each one
	 * is replaced when its part of the reply is parsed.
	 */
	EmrSheet emrSheet = new EmrSheet();// 病历信息
	PatientInfo patientinfo = new PatientInfo();// 患者身份信息
	ArrayList<Answer> answerItems = new ArrayList<Answer>();
	ArrayList<Diagnose> diagnoseItems = new ArrayList<Diagnose>();
	ArrayList<Recipe> recipeItems = new ArrayList<Recipe>();

	LinearLayout answerList; // 回答列表
	LinearLayout inquiryList; // 询诊单列表
	LinearLayout diagnoseList;// 诊断列表
	LinearLayout recipeList;// 处方列表

	public static CurrentMedicalRecordFragment newInstance() {
		CurrentMedicalRecordFragment actualFragment = new CurrentMedicalRecordFragment();
		return actualFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		userId = ((HistoryActivity) getActivity()).userId;
		userName = ((HistoryActivity) getActivity()).userName;
		clinicId = ((HistoryActivity) getActivity()).clinicId;
		View principalView = inflater.inflate(R.layout.fragment_current_medical_record, container, false);
		
		// The request starts before the layouts are looked up. This works because Volley delivers
		// the response asynchronously on the main thread, after this method has returned and the
		// four containers are assigned.
		getMedicalRecord();
		
		answerList = (LinearLayout) principalView.findViewById(R.id.answerList);
		inquiryList = (LinearLayout) principalView.findViewById(R.id.inquiryList);
		diagnoseList = (LinearLayout) principalView.findViewById(R.id.diagnoseList);
		recipeList = (LinearLayout) principalView.findViewById(R.id.prescriptionList);
		recipeList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DisplayPrescriptionActivity.class);
				intent.putExtra("CLINIC_ID", clinicId);
				startActivityForResult(intent, 0);
			}
		});

		return principalView;
	}
	
	public void getMedicalRecord(){
		try {
			// 加载提示框
			if (loading == null)
				loading = LoadingUtil.createLoadingDialog(getActivity(), null);
			// 请求数据
			Map<String, Object> all = GlobalApp.getDeviceInfo();
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("patId", userId);
			req.put("clinicId", clinicId);
			// The flag is sent as the string "1". The handler below reads a patientinfo block only
			// when the reply contains one.
			req.put("needPatientInfo", "1");
			all.put("req", req);
			String json = new Gson().toJson(all);
			JSONObject jsonObject = new JSONObject(json);
			JsonObjectRequest jo = new JsonObjectRequest(GlobalApp.server + "/api/clinic/emr/get.json", jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							LoadingUtil.closeDialog(loading);
							loading = null;
							try {
								if (jsonObject.getInt("status") == 200) {
									JSONObject object = jsonObject.getJSONObject("object");

									// Each part is handled only when its key is present, so a
									// missing part leaves its field and rows unchanged.
									if (object.has("emr")) {
										JSONObject emrObject = object.getJSONObject("emr");
										// 当前病历
										if (emrObject.has("emrsheet")) {
											JSONObject emrsheetObject = emrObject.getJSONObject("emrsheet");
											GsonBuilder gsonb = new GsonBuilder();
											Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
											emrSheet = gson.fromJson(emrsheetObject.toString(),
													new TypeToken<EmrSheet>() {
													}.getType());
										}
										// 问诊详情
										if (emrObject.has("answers")) {
											// This reads the same emr object as emrObject, again
											// from the top-level object.
											JSONArray answersArray = object.getJSONObject("emr").getJSONArray("answers");
											GsonBuilder gsonb2 = new GsonBuilder();
											Gson gson2 = gsonb2.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
											answerItems = gson2.fromJson(answersArray.toString(),
													new TypeToken<List<Answer>>() {
													}.getType());

											// 初始化展示信息
											initAnswerList();
										}
									}

									// 患者身份信息
									if (object.has("patientinfo")) {
										JSONObject patientinfoObject = object.getJSONObject("patientinfo");
										GsonBuilder gsonb3 = new GsonBuilder();
										Gson gson3 = gsonb3.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
										patientinfo = gson3.fromJson(patientinfoObject.toString(),
												new TypeToken<PatientInfo>() {
												}.getType());
										((HistoryActivity) getActivity()).initPatient(patientinfo);
									}

									// 询诊单列表
									if (object.has("emrsheets")) {
										JSONArray emrsheetsArray = object.getJSONArray("emrsheets");
										GsonBuilder gsonb4 = new GsonBuilder();
										Gson gson4 = gsonb4.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
										inquiryItems = gson4.fromJson(emrsheetsArray.toString(),
												new TypeToken<List<InquiryForm>>() {
												}.getType());

										// 初始化询诊单列表
										initInquiryList();
									}

									// 诊断列表
									if (object.has("diagnoses")) {
										JSONArray diagnosesArray = object.getJSONArray("diagnoses");
										GsonBuilder gsonb5 = new GsonBuilder();
										Gson gson5 = gsonb5.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
										diagnoseItems = gson5.fromJson(diagnosesArray.toString(),
												new TypeToken<List<Diagnose>>() {
												}.getType());

										// 初始化诊断列表
										initDiagnoseList();
									}

									// 处方列表
									if (object.has("clinicRecipes")) {
										// The local name diagnosesArray here holds the
										// clinicRecipes array.
										JSONArray diagnosesArray = object.getJSONArray("clinicRecipes");
										GsonBuilder gsonb6 = new GsonBuilder();
										Gson gson6 = gsonb6.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
										recipeItems = gson6.fromJson(diagnosesArray.toString(),
												new TypeToken<List<Recipe>>() {
												}.getType());

										// 初始化处方列表
										initRecipeList();
									}

								} else {
									Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								// If any part throws, the parts after it are skipped, while the
								// parts before it stay parsed and rendered.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							LoadingUtil.closeDialog(loading);
							loading = null;
							// Unlike a non-200 status, a transport failure shows a fixed
							// network-failure toast.
							Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					});
			GlobalApp.addRequest(jo);
		} catch (Exception e) {
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public final static String ANSWER = "ANSWER";

	// 初始化回答列表
	public void initAnswerList() {
		// Null entries are skipped, and a null answer content is shown as an empty string.
		for (int i = 0; i < answerItems.size(); i++) {
			Answer item = answerItems.get(i);
			if (item != null) {
				View view = View.inflate(getActivity(), R.layout.list_answer_medical_record, null);
				((TextView) view.findViewById(R.id.answer_key)).setText(item.getQuestion_Title());// key
				((TextView) view.findViewById(R.id.answer_value)).setText(
						item.getAnswer_Content() == null ? "" : item.getAnswer_Content());// value
				answerList.addView(view);
			}
		}
	}

	public final static int COMPLAIN_ACTIVITY = 1;// 主诉
	public final static int PRESENT_ILLNESS_ACTIVITY = 2;// 现病史
	public final static int PAST_ILLNESS_ACTIVITY = 3;// 既往史
	public final static int PRESCRIPTION_ACTIVITY = 4;// 处方
	public final static int DIAGNOSE_LIST_ACTIVITY = 4;// 诊断列表
	public final static String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
	public final static String EMRSHEET = "EMRSHEET";
	public final static String DIAGNOSE = "DIAGNOSE";

	// 初始化询诊单列表
	public void initInquiryList() {
		// A null or empty list leaves the existing rows in place and does not clear them.
		if(inquiryItems!=null && inquiryItems.size()>0){
			inquiryList.removeAllViews();
			// The loop variable is final so each row's click listener keeps its own form.
			for(final InquiryForm inquiryForm : inquiryItems){
				if(inquiryForm!=null){
					View view = View.inflate(getActivity(), R.layout.list_inquiry_medical_record, null);
					((TextView) view.findViewById(R.id.inquiry_name)).setText(inquiryForm.getTitle());
					((TextView) view.findViewById(R.id.inquiry_status)).setText((inquiryForm.getStatus()) + "");
					((TextView) view.findViewById(R.id.inquiry_time)).setText(inquiryForm.getCreate_Time());
					inquiryList.addView(view);
					// 点击跳转
					view.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), InquiryFormMedicalRecordActivity.class);
							// putExtra takes an object only as Serializable or Parcelable, so
							// InquiryForm must implement one of them.
							intent.putExtra(INQUIRY_FORM, inquiryForm);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	// 初始化诊断列表
	public void initDiagnoseList() {
		if(diagnoseItems!=null && diagnoseItems.size()>0){
			diagnoseList.removeAllViews();
			for(Diagnose diagnose : diagnoseItems){
				if(diagnose!=null){
					View view = View.inflate(getActivity(), R.layout.list_diagnose_medical_record, null);
					((TextView) view.findViewById(R.id.diagnose_name)).setText(diagnose.getDiagnosis_Name());
					((TextView) view.findViewById(R.id.diagnose_classify)).setText((diagnose.getClassify() == 10 ? "西" : "中"));
					diagnoseList.addView(view);
				}
			}
		}
	}

	// 初始化处方列表
	public void initRecipeList() {
		if(recipeItems!=null && recipeItems.size()>0){
			// Old rows are removed only when the new list is non-empty, so they are replaced
			// rather than appended to.
			recipeList.removeAllViews();
			for(Recipe recipe : recipeItems){
				if(recipe!=null){
					View view = View.inflate(getActivity(), R.layout.list_recipe_medical_record, null);
					((TextView) view.findViewById(R.id.recipe_name)).setText(recipe.getSummary());
					recipeList.addView(view);
				}
			}
		}
	}

	/**
	 * Does nothing. The prescription area uses the anonymous listener set in onCreateView.
	 */
	@Override
	public void onClick(View v) {

	}

}
