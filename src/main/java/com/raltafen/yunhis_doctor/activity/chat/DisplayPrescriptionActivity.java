/*
 * Shows the last prescription written during the consultation given by the "CLINIC_ID" extra.
 * onCreate calls getClinicRecipe, which asks the EMR endpoint for the consultation's clinicRecipes
 * and hands the last entry's recipe_Id to getRecipe. getRecipe fetches that prescription, parses
 * it into the recipe field and passes two diagnosis strings to initRecipe, which fills the text
 * views. Both requests go through post, which wraps the body and keeps the shared loading dialog
 * in step with the requests.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Recipe;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvovex.loading.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看本次问诊开出的处方（CLINIC_ID）：先从病历取该问诊的处方，再取处方详情
 */
public class DisplayPrescriptionActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    String clinicId;
    /**
     * getRecipe fills this before it calls initRecipe, which reads it; it stays null until the
     * second response arrives.
     */
    Recipe recipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_prescription);
        instance = this;
        clinicId = getIntent().getStringExtra("CLINIC_ID");
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        getClinicRecipe();
    }

    /**
     * 本次问诊的处方列表，显示最后开出的一张
     */
    public void getClinicRecipe() {
        Map<String, Object> req = new HashMap<>();
        req.put("clinicId", clinicId);
        post("/api/clinic/emr/get.json", req, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray recipes = response.optJSONObject("object").optJSONArray("clinicRecipes");
                // When the array is missing or empty, the chain stops with a no-prescription toast
                // and every field stays empty.
                if (recipes == null || recipes.length() == 0) {
                    Toast.makeText(getInstance(), "暂无处方", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The last element is taken; with three entries, index 2 is used.
                getRecipe(recipes.optJSONObject(recipes.length() - 1).optString("recipe_Id"));
            }
        });
    }

    public void getRecipe(String recipeId) {
        Map<String, Object> req = new HashMap<>();
        req.put("recipeId", recipeId);
        post("/api/clinic/recipe/get.json", req, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject object = response.optJSONObject("object");
                // Date fields in the recipe JSON are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                recipe = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                        .fromJson(object.optJSONObject("recipe").toString(), Recipe.class);
                JSONObject diagnosis = object.optJSONObject("diagnosisMap");
                // The diagnosisMap value under key "1" fills the first diagnosis line and the
                // value under "10" fills the second.
                initRecipe(diagnosis.optString("1"), diagnosis.optString("10"));
            }
        });
    }

    /**
     * The fee is shown as its double value after the ￥ sign, so 12.5 reads ￥12.5 and 30 reads
     * ￥30.0.
     */
    public void initRecipe(String chineseDiagnose, String westernDiagnose) {
        ((TextView) $(R.id.prescription_type)).setText(TypeAndStatusUtil.getClassifyName(recipe.getClassify()));
        ((TextView) $(R.id.prescription_number)).setText(recipe.getRecipe_Id());
        ((TextView) $(R.id.prescription_name)).setText(recipe.getPatient_Name());
        ((TextView) $(R.id.prescription_doctor)).setText(recipe.getDoc_Name());
        ((TextView) $(R.id.prescription_time)).setText(recipe.getCreate_Time());
        ((TextView) $(R.id.prescription_diagnose1)).setText(chineseDiagnose);
        ((TextView) $(R.id.prescription_diagnose2)).setText(westernDiagnose);
        ((TextView) $(R.id.prescription_summary)).setText(recipe.getSummary());
        ((TextView) $(R.id.prescription_price)).setText("￥" + recipe.getFee().doubleValue());
        ((TextView) $(R.id.prescription_remark)).setText(recipe.getRemark());
    }

    /**
     * 设备信息加 req 组成请求体；状态非 200 时提示 msg
     */
    private void post(String path, Map<String, Object> req, final Response.Listener<JSONObject> onSuccess) {
        try {
            // Both chained calls share one dialog: the first response closes it and nulls the
            // field, so the getRecipe call made from that response opens a new one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            // The request map is nested under "req" next to the device fields, then Gson turns the
            // whole map into JSON text, which is parsed again into the JSONObject that Volley
            // posts.
            deviceInfo.put("req", req);
            JSONObject json = new JSONObject(new Gson().toJson(deviceInfo));
            GlobalApp.addRequest(new JsonObjectRequest(GlobalApp.server + path, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog closes before the status check, so it goes away whatever
                            // the server answers.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                if (response.getInt("status") == 200) {
                                    // onSuccess runs inside this try, so an exception thrown by
                                    // the next step's handler is printed here.
                                    onSuccess.onResponse(response);
                                } else {
                                    Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures only print the error and close the dialog; no toast is
                    // shown.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            }));
        } catch (Exception e) {
            // This runs when building the body fails before anything is queued, so the dialog
            // opened above is closed here.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
