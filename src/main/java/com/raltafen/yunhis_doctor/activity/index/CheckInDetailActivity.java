/*
 * Shows one check-in application in full and lets the doctor pick patient groups and a remark
 * before accepting it. onCreate reads the bean passed by CheckInActivity, parses its extra2 JSON,
 * fills the views and loads the doctor's groups, preselecting the first one. Group choice goes
 * through CheckInGroupActivity and comes back in onActivityResult, after which setGroupName
 * rebuilds both groupIds and the shown text from chosenGroups. accept posts the choice with
 * Volley; on status 200 it sets result code 1, refreshes PatientFragment's list and finishes,
 * which makes CheckInActivity reload. A static instance field gives the callbacks and other
 * classes the current screen.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.AcceptCheckIn;
import com.raltafen.yunhis_doctor.bo.Group;
import com.raltafen.yunhis_doctor.bo.UserCheckInExtra2;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;
import com.raltafen.yunhis_doctor.model.UserCheckInRes;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Result code set on successful acceptance; CheckInActivity compares resultCode against it
     * before reloading its list.
     */
    public final static int CHECK_IN_DETAIL_ACTIVITY = 1;
    /**
     * Last created screen; onDestroy clears it only while it still points at that screen, so a
     * newer screen's reference survives an older one's destruction.
     */
    private static BaseActivity instance = null;

    TextView patientName;
    TextView patientAge;
    TextView patientChannel;
    TextView patientComment;
    TextView patientGender;
    TextView patientTime;
    EditText remarkText;
    TextView groupText;
    TextView isFurther;
    RoundImageView patientPost;
    private LinearLayout checkInGroupBtn;
    private LinearLayout acceptBtn;

    /**
     * Groups currently picked; replaced whole by onActivityResult and sent out as the GROUP_LIST
     * extra.
     */
    private ArrayList<Group> chosenGroups = new ArrayList<Group>();

    private ArrayList<Group> items = new ArrayList<Group>();
    public AcceptCheckIn acceptCheckIn;
    public UserCheckInRes.ObjectBean.CheckInBean userCheckInRes;
    public UserCheckInExtra2 userCheckInExtra2;
    /**
     * groupIds and groupName are derived from chosenGroups by setGroupName and must be rebuilt
     * whenever chosenGroups changes, because accept reads only groupIds.
     */
    ArrayList<String> groupIds = new ArrayList<String>();
    String groupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_detail);
        instance = this;
        userCheckInRes = (UserCheckInRes.ObjectBean.CheckInBean) getIntent().getSerializableExtra(CheckInActivity.USER_CHECKIN_OBJECT);
        // extra2 is the JSON that supplies the channel, comment and isFurther flag shown below.
        userCheckInExtra2 = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(userCheckInRes.getExtra2(), new TypeToken<UserCheckInExtra2>() {
        }.getType());

        // backBtn, loading and the $ lookup are used here without being declared in this class.
        backBtn = (LinearLayout) this.$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        checkInGroupBtn = (LinearLayout) this.$(R.id.checkInGroupBtn);
        checkInGroupBtn.setOnClickListener(this);

        acceptBtn = (LinearLayout) this.$(R.id.acceptBtn);
        acceptBtn.setOnClickListener(this);

        patientName = (TextView) this.$(R.id.patient_name);
        patientAge = (TextView) this.$(R.id.patient_age);
        patientPost = (RoundImageView) this.$(R.id.patient_post);
        patientGender = (TextView) this.$(R.id.patient_gender);
        patientTime = (TextView) this.$(R.id.patient_time);
        patientChannel = (TextView) this.$(R.id.patient_channel);
        patientComment = (TextView) this.$(R.id.patient_comment);
        isFurther = (TextView) this.$(R.id.isFurther);


        // Every header field, including those taken from extra2, is filled only when user info is
        // present.
        if (userCheckInRes.getUserinfo() != null) {

            patientName.setText(userCheckInRes.getUserinfo().getName());
            patientAge.setText(userCheckInRes.getUserinfo().getAge());
            patientGender.setText(TypeAndStatusUtil
                    .getGenderText(userCheckInRes.getUserinfo().getGender()));
            patientTime.setText(userCheckInRes.getCreate_Time());
            try {
                // The avatar loads only when NetworkUtil.isImagesTrue accepts the URL; any
                // exception is caught so the rest of onCreate still runs.
                if (NetworkUtil.isImagesTrue(userCheckInRes.getUserinfo().getImg_Url()))
                    Glide.with(instance)
                            .load(userCheckInRes.getUserinfo().getImg_Url())
                            .apply(new RequestOptions().placeholder(R.drawable.huanzhe_moren).error(R.drawable.huanzhe_moren))
                            .into(patientPost);
            } catch (Exception e) {
                e.printStackTrace();
            }

            patientChannel.setText(userCheckInExtra2.getChannel());
            patientComment.setText(userCheckInExtra2.getComment());
            // The isFurther label shows only when the flag is 0; every other value hides it.
            if (userCheckInExtra2.getIsFurther() == 0)
                isFurther.setVisibility(View.VISIBLE);
            else isFurther.setVisibility(View.GONE);
        }
        remarkText = (EditText) this.$(R.id.remarkText);
        groupText = (TextView) this.$(R.id.groupText);

        // Called after groupText is looked up, because the response handler calls setGroupName,
        // which writes to groupText.
        getGroupList();
    }

    public void getGroupList() {
        try {
            // A dialog is created only when none exists; every outcome below closes it and nulls
            // the field, so the next request creates a fresh one.
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(
                        CheckInDetailActivity.getInstance(), null);

            Map<String, Object> params = GlobalApp.getDeviceInfo();

            // The body is just the device-info map; the doctor id goes in the URL path instead.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(params));

            // With a non-null body, Volley's JsonObjectRequest sends a POST.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/groupIdx.json",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Success is a status of 200 inside the JSON body; any other status shows
                        // the server's msg.
                        if (response.getInt("status") == 200) {
                            JSONObject object = response.getJSONObject("object");
                            JSONArray list = object.getJSONArray("list");
                            items = new GsonBuilder().setDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").create()
                                    .fromJson(list.toString(),
                                            new TypeToken<List<Group>>() {
                                            }.getType());
                            // The first group is preselected so accept works without visiting the
                            // group screen; an empty list makes get(0) throw into the catch below,
                            // leaving nothing chosen.
                            chosenGroups.add(items.get(0));
                            setGroupName();
                        } else {
                            Toast.makeText(CheckInDetailActivity.getInstance(),
                                    response.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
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
                    Toast.makeText(CheckInDetailActivity.this,
                            "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            // The current selection is passed so CheckInGroupActivity can start from it; request
            // code 1 is not checked on return.
            case R.id.checkInGroupBtn:
                Intent intent = new Intent(getInstance(),
                        CheckInGroupActivity.class);
                intent.putExtra("GROUP_LIST", chosenGroups);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.acceptBtn:
                accept();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection returned under CHECK_IN_GROUP_ACTIVITY replaces chosenGroups entirely; other
        // result codes keep the previous choice.
        if (resultCode == CheckInGroupActivity.CHECK_IN_GROUP_ACTIVITY) {
            chosenGroups = (ArrayList<Group>) data
                    .getSerializableExtra("GROUP_LIST");
            setGroupName();
        }
    }

    private void setGroupName() {
        groupName = "";
        groupIds.clear();
        for (Group g : chosenGroups) {
            groupIds.add(g.getGroup_Id());
            // A full-width comma goes before every name except the first; for example groups A and
            // B give "A，B" and ids [A's id, B's id]. indexOf matches by equals, so a second copy
            // of the first group also reports 0 and gets no comma.
            if (chosenGroups.indexOf(g) != 0)
                groupName += "，";
            groupName += g.getGroup_Name();
        }
        groupText.setText(groupName);
    }

    public void accept() {
        try {
            // Accepting with no group is refused with a toast before any request is built; the
            // field starts as an empty list and is only cleared and refilled.
            if (groupIds == null || groupIds.isEmpty()) {
                Toast.makeText(CheckInDetailActivity.getInstance(),
                        "请选择分组", Toast.LENGTH_SHORT).show();
                return;
            }
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            acceptCheckIn = new AcceptCheckIn();
            acceptCheckIn.setDocId(GlobalApp.getUserId_2());
            if (userCheckInRes.getUserinfo() != null) {
                acceptCheckIn.setPatId(userCheckInRes.getUserinfo().getId());
            }
            acceptCheckIn.setApplicationId(userCheckInRes.getId());
            acceptCheckIn.setGroupIds(groupIds.toArray(new String[groupIds
                    .size()]));
            // The remark is sent as typed, including an empty string.
            acceptCheckIn.setRemark(remarkText.getText().toString());

            Map<String, Object> params = GlobalApp.getDeviceInfo();
            params.put("req", acceptCheckIn);

            JSONObject jsonObject = new JSONObject(new Gson().toJson(params));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    GlobalApp.server + "/api/doc/follow/application/accept.json",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            setResult(CHECK_IN_DETAIL_ACTIVITY);// 关键在此，没有这个则没有反应的
                            // PatientFragment's static instance is refreshed directly so the
                            // accepted patient appears in its list too.
                            PatientFragment.getInstance().getPatientList();
                            finish();
                        } else {
                            Toast.makeText(CheckInDetailActivity.getInstance(),
                                    response.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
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
                    Toast.makeText(CheckInDetailActivity.this,
                            "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });

            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Returns the last detail screen created, or null before any onCreate or after it is
     * destroyed.
     */
    public static BaseActivity getInstance() {
        return instance;
    }
}
