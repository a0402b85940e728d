/*
 * Lists the diagnoses of an electronic medical record and lets the doctor delete them or add new
 * ones. The first list comes from the "DIAGNOSE" extra, and initDiagnoseList redraws the rows from
 * diagnoseItems each time it runs. A delete posts the id and, on success, reloads through
 * getDiagnoseList, which replaces diagnoseItems and redraws. Adding opens AddDiagnoseActivity and
 * reloads when it returns result code ADD_DIAGNOSE_ACTIVITY. Every request path includes the
 * clinic id of the sheet passed under EMRSHEET.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Diagnose;
import com.raltafen.yunhis_doctor.bo.EmrSheet;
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

public class DiagnoseListActivity extends BaseActivity implements View.OnClickListener {

    EmrSheet emrSheet;      // 电子病历数据

    LinearLayout diagnoseList;      // 诊断列表

    /**
     * Replaced in onCreate by the extra and later by each server reload. initDiagnoseList iterates
     * it directly, so it must not be null.
     */
    ArrayList<Diagnose> diagnoseItems = new ArrayList<>();

    public static final String EMRSHEET = "EMRSHEET";   //电子病历实体参数

    TextView addBtn;    // 新增按钮

    /**
     * Live instance, used as the Context for inflation, dialogs and toasts. onDestroy clears it
     * only while it still points to this activity.
     */
    private static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_list);
        instance = this;

        emrSheet = (EmrSheet) getIntent().getSerializableExtra(EMRSHEET);

        diagnoseList = $(R.id.diagnoseList);

        // The caller must pass the "DIAGNOSE" extra, because the for-each loop in initDiagnoseList
        // needs a list.
        diagnoseItems = (ArrayList<Diagnose>) getIntent().getSerializableExtra("DIAGNOSE");

        initDiagnoseList();

        backBtn = ($(R.id.back_btn));
        backBtn.setOnClickListener(this);

        addBtn = ($(R.id.addBtn));
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.addBtn:
                Intent intent = new Intent(getInstance(), AddDiagnoseActivity.class);
                intent.putExtra(EMRSHEET, emrSheet);
                // The request code is 0. onActivityResult checks only the result code.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    // 获取诊断列表
    public void getDiagnoseList() {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The body is device info only. The clinic id goes in the URL path.
            Map<String, Object> req = GlobalApp.getDeviceInfo();
            JSONObject json = new JSONObject(new Gson().toJson(req));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/" + emrSheet.getClinic_Id()
                    + "/diagnosis/get.json", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            // Diagnoses are read from object.diagnoses. Date fields in them must
                            // match the "yyyy-MM-dd HH:mm:ss" format set on this Gson.
                            JSONArray jsonArray = response.getJSONObject("object").getJSONArray("diagnoses");
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            diagnoseItems = (ArrayList<Diagnose>)gson.fromJson(jsonArray.toString(), new TypeToken<List<Diagnose>>(){}.getType());

                            initDiagnoseList();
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
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(DiagnoseListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    // 初始化诊断列表
    public void initDiagnoseList() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        diagnoseList.removeAllViews();
        // The final loop variable is captured, so each row's delete button removes its own
        // diagnosis.
        for(final Diagnose diagnose : diagnoseItems) {
            View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_diagnose_list, null);
            TextView diagnoseName = view.findViewById(R.id.diagnose_name);
            diagnoseName.setText(diagnose.getDiagnosis_Name());
            Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDiagnose(diagnose);
                }
            });
            diagnoseList.addView(view);
        }
    }

    // 删除诊断
    public void deleteDiagnose(final Diagnose diagnose) {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> req = GlobalApp.getDeviceInfo();
            Map<String, Object> data = new HashMap<>();
            // Only the diagnosis id is sent, nested under "req".
            data.put("id", diagnose.getId());
            req.put("req", data);

            JSONObject json = new JSONObject(new Gson().toJson(req));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/" + emrSheet.getClinic_Id()
                    + "/diagnosis/del.json", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            // The list is reloaded from the server instead of being edited
                            // locally. getDiagnoseList opens a fresh loading dialog after this one
                            // was closed.
                            getDiagnoseList();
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

                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(DiagnoseListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Any return with this result code triggers a reload. Other results, including cancel,
        // leave the list as it is.
        if (resultCode==AddDiagnoseActivity.ADD_DIAGNOSE_ACTIVITY){
            getDiagnoseList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the static field alone if a newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

}
