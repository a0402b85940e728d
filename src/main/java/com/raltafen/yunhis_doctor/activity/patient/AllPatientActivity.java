/*
 * Lists the doctor's patient groups from the server, each row expandable to show its patients, and
 * opens a chat when a patient is tapped. getGroupList posts device info with Volley and replaces
 * items with the parsed groups. It then refreshes the adapter, which reads the items field anew on
 * every call. getClinicInfo posts the doctor and patient ids with OkHttpUtils; on success it
 * requests offline messages and starts ChatAct with the parsed Clinic. Child activities add and
 * edit groups, and the list is fetched again when either returns its result code.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.chat.ChatAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.Group;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPatientActivity extends BaseActivity implements OnClickListener {
    /**
     * This request code is used to start both the add-group screen and the edit-group screen.
     */
    public static final int ALL_PATIENT_ADD_GROUP_ACTIVITY = 1;
    /**
     * Intent extra key under which the edit screen receives the Group of the tapped row.
     */
    public static final String GROUP_ITEM = "GROUP_ITEM";

    ListView groupList;
    /**
     * Starts empty, so the adapter reports zero rows until the first response arrives.
     * getGroupList replaces the whole list rather than filling this one.
     */
    ArrayList<Group> items = new ArrayList<Group>();
    TextView addGroupBtn;
    CustomAdapter mAdapter;
    /**
     * Set in onCreate; onDestroy clears it only while it still refers to this instance.
     */
    private static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_patient);
        instance = this;
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        groupList = $(R.id.groupList);
        mAdapter = new CustomAdapter();
        groupList.setAdapter(mAdapter);

        addGroupBtn = $(R.id.addGroupBtn);
        addGroupBtn.setOnClickListener(this);
        
        getGroupList();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            this.finish();
        } else if (id == R.id.addGroupBtn) {
            Intent intent = new Intent(getInstance(), AllPatientAddGroupActivity.class);
            startActivityForResult(intent, ALL_PATIENT_ADD_GROUP_ACTIVITY);
        }
    }

    /**
     * Reads the outer items field on every call, so it sees the new list as soon as getGroupList
     * assigns one.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh row, including one child view per patient in the group.
            View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_all_patient, null);
            final Group group = items.get(position);
            TextView group_name = (TextView) view.findViewById(R.id.group_name);
            TextView group_number = (TextView) view.findViewById(R.id.group_number);
            TextView group_edit = (TextView) view.findViewById(R.id.group_edit);
            group_name.setText(group.getGroup_Name());
            // The count is the number of users in the group. String concatenation stops setText
            // from treating the int as a resource id.
            group_number.setText(group.getUsers().size() + "");

            final ImageView arrow_down = (ImageView) view.findViewById(R.id.arrow_down);
            final ImageView arrow_up = (ImageView) view.findViewById(R.id.arrow_up);
            final LinearLayout patientList = (LinearLayout) view.findViewById(R.id.patientList);

            for (Follower follower : group.getUsers()) {
                View iconView = LayoutInflater.from(getInstance()).inflate(R.layout.list_all_patient_patient, null);
                TextView patientName = (TextView) iconView.findViewById(R.id.patient_name);
                TextView patientInfo = (TextView) iconView.findViewById(R.id.patient_remark);
                patientName.setText(follower.getName());
                // The remark is passed through StringUtil.getStringByLength with a limit of 12
                // before it is shown.
                patientInfo.setText(StringUtil.getStringByLength(follower.getRemark(), 12));


                // A final copy lets the anonymous listener capture the current patient.
                final Follower follower2 = follower;
                iconView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getClinicInfo(follower2);
                    }
                });
                patientList.addView(iconView);
            }

            view.findViewById(R.id.group_info).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the patient list between VISIBLE and GONE and swaps which arrow
                    // shows. A list in the INVISIBLE state is left as it is.
                    if (patientList.getVisibility() == View.GONE) {
                        patientList.setVisibility(View.VISIBLE);
                        arrow_up.setVisibility(View.VISIBLE);
                        arrow_down.setVisibility(View.GONE);
                    } else if (patientList.getVisibility() == View.VISIBLE) {
                        patientList.setVisibility(View.GONE);
                        arrow_up.setVisibility(View.GONE);
                        arrow_down.setVisibility(View.VISIBLE);
                    }
                }
            });

            group_edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), AllPatientEditGroupActivity.class);
                    // putExtra with a custom object compiles only if Group is Serializable or
                    // Parcelable. The edit screen reads it back under GROUP_ITEM.
                    intent.putExtra(GROUP_ITEM, group);
                    // Uses the same request code as adding a group, because onActivityResult
                    // decides on the result code instead.
                    startActivityForResult(intent, ALL_PATIENT_ADD_GROUP_ACTIVITY);
                }
            });
            return view;
        }
    }
    
    /*
     * 获取分组列表
     */
    public void getGroupList() {
        try {
            // Reuses a dialog still open from an earlier call instead of creating a second one.
            if(loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            Map req = GlobalApp.getDeviceInfo();
            Gson gson = new Gson();
            // The device-info map is round-tripped through Gson into a JSONObject body, and a
            // non-null body makes Volley's JsonObjectRequest send a POST. The URL embeds the
            // doctor's id, as server + "/api/doc/" + id + "/group/pats.json".
            JSONObject jobj = new JSONObject(gson.toJson(req));
            // 请求部分
            GlobalApp.addRequest(
                    new JsonObjectRequest(GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/group/pats.json", jobj, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed and the field nulled before any parsing, so the
                            // next call creates a new dialog.
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // On a non-200 status, the server's msg is shown for duration 0,
                                // which equals Toast.LENGTH_SHORT. The current list is kept.
                                if (response.getInt("status") != 200) {
                                    // 异常处理
                                    Toast.makeText(AllPatientActivity.this, response.getString("msg"), 0).show();
                                    return;
                                }
                                JSONObject after = response.getJSONObject("object");
                                // The expected shape is {"status":200,"object":{"list":[...]}}. A
                                // missing key throws and lands in the catch below, which shows a
                                // parse-failure toast.
                                JSONArray groups = after.getJSONArray("list");
                                // Date fields in the group JSON must follow this year-month-day
                                // hour:minute:second pattern, or parsing fails.
                                Gson gson2 = new GsonBuilder()
                                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .create();
                                // Assigns a new list object rather than adding to the old one, and
                                // the adapter picks it up through the field.
                                items = gson2.fromJson(groups.toString(),
                                        new TypeToken<List<Group>>() {
                                        }.getType());
                                mAdapter.notifyDataSetChanged(); 
                            } catch (Exception e) {
                            	e.printStackTrace();
                            	ToastUtils.showShort(AllPatientActivity.this, "数据解析失败");
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        	// Network and HTTP errors only close the dialog; the list keeps its
                        	// previous contents and no message is shown.
                        	error.printStackTrace();
                        	LoadingUtil.closeDialog(loading);
                        	loading = null;
                        }
                    }));
        } catch (Exception e) {
            // Covers failures while building the body or queuing the request, and closes any
            // dialog opened above.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
            // 请求失败处理
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /*
     * 获取ClinicInfo
     * 同时读取离线消息
     */
    public void getClinicInfo(Follower follower) {
        // 封装头
        Map req = GlobalApp.getDeviceInfo();

        // 拼主体
        Map body = new HashMap();
        body.put("docId", GlobalApp.getUserId_2());
        // userId and patId both carry the tapped patient's id.
        body.put("userId", follower.getId());
        body.put("patId", follower.getId());
        body.put("role", "doctor");// doctor,patient
        // Device info forms the outer object and the request fields sit under its req key, as
        // {..., "req":{"docId":..., "userId":..., "patId":..., "role":"doctor"}}.
        req.put("req", body);
        OkHttpUtils.post(Api.BASE_URL + "/api/clinic/get/chatSession.json")
                .postJson(new Gson().toJson(req))
                .execute(
                        new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String body, Request request, @Nullable okhttp3.Response response) {
                                // An empty body does nothing here, and onAfter still dismisses the
                                // progress dialog.
                                if (!TextUtils.isEmpty(body)) {
                                    try {
                                        JSONObject result = new JSONObject(body);
                                        if (result.getInt("status") == 200) {
                                            JSONObject object = result.getJSONObject("object");
                                            JSONObject clinic_json = object.getJSONObject("clinic_info");
                                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                            Clinic clinic = gson.fromJson(clinic_json.toString(), new TypeToken<Clinic>() {
                                            }.getType());
                                            // Offline messages are requested for the clinic's
                                            // register id before the chat screen opens.
                                            IMUtil.getOfflineMessage(clinic.getRegister_Id());
                                            Intent intent = new Intent(AllPatientActivity.this, ChatAct.class);
                                            // putExtra requires Clinic to be Serializable or
                                            // Parcelable, and ChatAct receives it under the key
                                            // clinic.
                                            intent.putExtra("clinic", clinic);
                                            startActivity(intent);
                                        } else {
                                            // A non-200 status shows the server's msg and stays on
                                            // this screen.
                                            ToastUtils.showShort(AllPatientActivity.this, result.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showShort(AllPatientActivity.this, "数据解析失败");
                                    }
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // Shown before the request goes out; onAfter dismisses it whether
                                // the call succeeded or failed.
                                LoadingDialog.showProgressDialog(AllPatientActivity.this, R.string.loading);
                            }

                            @Override
                            public void onAfter(boolean isFromCache, @Nullable String simpleResponse, Call call, @Nullable okhttp3.Response response, @Nullable Exception e) {
                                super.onAfter(isFromCache, simpleResponse, call, response, e);
                                LoadingDialog.dismissDialog();
                            }

                        }
                );
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Compares the result code each child activity sets, not the request code. Either match
    	// triggers a full reload of the group list.
    	if(resultCode == AllPatientAddGroupActivity.ALL_PATIENT_ADD_GROUP_ACTIVITY)
    		getGroupList();
    	else if(resultCode == AllPatientEditGroupActivity.ALL_PATIENT_EDIT_GROUP_ACTIVITY)
    		getGroupList();
    }
}
