/*
 * Lets the doctor pick one followed patient to add to a group under construction. onCreate reads
 * the Followers already chosen by AllPatientAddGroupActivity, then requests the doctor's
 * followed-patient list; the response replaces items and refreshes CustomAdapter. Tapping a row
 * returns that patient's Follower under PATIENT_ITEM with result code 1 and closes the screen,
 * unless an entry in chosen has the same id, in which case a toast is shown and the screen stays
 * open. The back button finishes without setting a result.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.UserFollow;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述: 从关注的患者中选择一位添加到分组<br>
 */
public class AllPatientAddPatientActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read through getInstance as the Context for toasts, the loading dialog
     * and row inflation.
     */
    private static BaseActivity instance;
    /**
     * Result code the caller's onActivityResult checks before reading PATIENT_ITEM.
     */
    public static final int ALL_PATIENT_ADD_PATIENT_ACTIVITY = 1;
    ListView patientList;
    EditText searchText;
    CustomAdapter mAdapter;

    /**
     * Replaced wholesale when the response is parsed; the adapter reads this field on every call,
     * so it sees the new list after notifyDataSetChanged.
     */
    ArrayList<UserFollow> items = new ArrayList<UserFollow>();
    public static final String PATIENT_ITEM = "PATIENT_ITEM";
    /**
     * Starts empty and is replaced in onCreate by the caller's list, against which each tap is
     * checked for duplicates.
     */
    ArrayList<Follower> chosen=new ArrayList<Follower>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_patient_add_patient);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        patientList = (ListView) $(R.id.patientList);
        mAdapter = new CustomAdapter();
        // Attached before any data exists, so the list shows no rows until the response arrives.
        patientList.setAdapter(mAdapter);

        // Unchecked cast of the ArrayList<Follower> the group screen put under PATIENT_LIST.
        chosen=(ArrayList<Follower>)getIntent().getSerializableExtra(AllPatientAddGroupActivity.PATIENT_LIST);

        getPatientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
            }
            break;
        }
    }

    /**
     * The body is only the device info map; the doctor is identified in the path, server +
     * "/api/doc/follow/patients/me/" + user id + ".json".
     */
    public void getPatientList() {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
                Map<String, Object> params = GlobalApp.getDeviceInfo();
                JSONObject json = new JSONObject(new Gson().toJson(params));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server
                        + "/api/doc/follow/patients/me/" + GlobalApp.getUserId_2() + ".json", json,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LoadingUtil.closeDialog(loading);
                                loading = null;
                                try {
                                    if (response.getInt("status") == 200) {
                                        // Expects {"status":200,"object":{"userfollows":[...]}};
                                        // Date fields in the array are parsed with the pattern
                                        // "yyyy-MM-dd HH:mm:ss".
                                        JSONObject obj = response.getJSONObject("object");
                                        JSONArray jsonArray = obj.getJSONArray("userfollows");
                                        GsonBuilder gsonb = new GsonBuilder();
                                        gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Gson gson = gsonb.create();
                                         // Assignment, not addAll, so calling again replaces the
                                         // list instead of appending to it.
                                         items = gson.fromJson(jsonArray.toString(),
                                                        new TypeToken<List<UserFollow>>() {
                                                        }.getType());
                                        mAdapter.notifyDataSetChanged();
                                   } else {
                                        Toast.makeText(getInstance(), response.getString("msg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure items keeps its previous contents and only a toast is shown.
                        error.printStackTrace();
                        LoadingUtil.closeDialog(loading);
                        loading = null;
                        Toast.makeText(getInstance(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    private class CustomAdapter extends BaseAdapter {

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
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(getInstance()).inflate(
                    R.layout.list_all_patient_add_patient, null);
            // Rows whose userinfo is null are still inflated but stay blank and get no click
            // listener.
            final Follower follower=items.get(position).getUserinfo();
            if(follower!=null) {
                TextView name = (TextView) view.findViewById(R.id.patient_name);
                name.setText(follower.getName());
                TextView remark = (TextView) view.findViewById(R.id.patient_remark);
                // The remark is passed through StringUtil.getStringByLength with a length of 12
                // before display.
                remark.setText(StringUtil.getStringByLength(follower.getRemark(), 12));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Duplicates are matched by id with equals, so if chosen holds a Follower
                        // with id "p1", tapping any row whose Follower has id "p1" only shows the
                        // toast.
                        for(Follower i : chosen){
                        if(i.getId().equals(follower.getId())){
                            Toast.makeText(getInstance(),"已添加该患者",Toast.LENGTH_SHORT).show();
                            return;
                        }}
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PATIENT_ITEM, follower);
                        intent.putExtras(bundle);
                        // Same result code and key the group screen checks; the Follower is
                        // carried as a Serializable.
                        setResult(ALL_PATIENT_ADD_PATIENT_ACTIVITY, intent);
                        finish();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Builds rows by hand and adds them straight to patientList instead of going through the
     * adapter; its duplicate check uses indexOf, which depends on Follower.equals rather than on
     * comparing ids.
     */
    public void initPatientList() {
        patientList.removeAllViews();
        for (final UserFollow follower : items) {
            View item = LayoutInflater.from(getInstance()).inflate(
                    R.layout.list_all_patient_add_patient, null);
            TextView name = (TextView) item.findViewById(R.id.patient_name);
            name.setText(follower.getUserinfo().getName());
            TextView remark = (TextView) item.findViewById(R.id.patient_remark);
            remark.setText(follower.getUserinfo().getRemark());
            patientList.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(chosen.indexOf(follower.getUserinfo())!=-1){
                        Toast.makeText(getInstance(),"已添加该患者",Toast.LENGTH_SHORT).show();
                    }else {
                        // The row's checkbox is ticked just before the result is set and the
                        // screen closes.
                        CheckBox checkBox = (CheckBox) item.findViewById(R.id.patient_check);
                        checkBox.setChecked(true);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PATIENT_ITEM, follower.getUserinfo());
                        intent.putExtras(bundle);
                        setResult(ALL_PATIENT_ADD_PATIENT_ACTIVITY, intent);
                        finish();
                    }
                }
            });
        }
    }
    /**
     * Returns the static instance set in onCreate.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

}
