/*
 * Lets the user edit one patient group passed in as the "GROUP_ITEM" extra: rename it, add or
 * remove members, save the result or delete the whole group. Members live in items, which
 * CustomAdapter shows in a swipe list. Row deletes remove entries locally, and the add button
 * opens AllPatientAddPatientActivity, whose returned patient onActivityResult appends. Nothing
 * reaches the server until saveGroup posts the id, name and member ids, or deleteGroup posts the
 * id. Both share the loading dialog field and, on status 200, return
 * ALL_PATIENT_EDIT_GROUP_ACTIVITY and finish.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.Group;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.sidesliplistview.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllPatientEditGroupActivity extends BaseActivity implements View.OnClickListener {

    SideslipListView mSideslipListView;
    CustomAdapter slideAdapter;
    /**
     * Replaced in onCreate by the list from group.getUsers(), so the adapter, the add screen and
     * saveGroup all read that list rather than this initial empty one.
     */
    ArrayList<Follower> items = new ArrayList<>();
    /**
     * Member ids are refilled here from items on each save and sent as the "memberIds" field of
     * the update request.
     */
    ArrayList<String> memberIds = new ArrayList<>();

    /**
     * Static reference set in onCreate and never cleared here; getInstance hands it out as the
     * context for dialogs, toasts and row inflation.
     */
    private static BaseActivity instance;

    TextView saveBtn;
    TextView addPatientBtn;
    TextView deleteBtn;

    /**
     * Extra key under which the current members are passed to the add-patient screen.
     */
    public static final String PATIENT_LIST = "PATIENT_LIST";
    /**
     * Group name that marks the default group, which can neither be renamed, deleted nor taken as
     * a new name by another group.
     */
    public static final String DEFAULT_GROUP = "默认分组";
    /**
     * Result code given to the caller after a successful save or delete, with no data intent
     * attached.
     */
    public static final int ALL_PATIENT_EDIT_GROUP_ACTIVITY = 20;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_patient_edit_group);
        instance = this;

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = (TextView) $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        addPatientBtn = (TextView) $(R.id.addPatientBtn);
        addPatientBtn.setOnClickListener(this);
        deleteBtn = (TextView) $(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        groupName = (EditText) $(R.id.group_name);
        mSideslipListView = (SideslipListView) $(R.id.slideListView);
        slideAdapter = new CustomAdapter();
        // The "GROUP_ITEM" extra is required; without it group is null and the next line throws.
        group = (Group) getIntent().getSerializableExtra("GROUP_ITEM");
        items = group.getUsers();
        groupName.setText(group.getGroup_Name());
        // Locking the field keeps the default group's name fixed, which also keeps the text-based
        // check in the delete branch of onClick refusing to delete it.
        if (group.getGroup_Name().equals(DEFAULT_GROUP)) {
            groupName.setEnabled(false);
        }
        // A zero-delay post attaches the adapter on a later pass of the main message loop, after
        // onCreate has returned, not inside it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSideslipListView.setAdapter(slideAdapter);
            }
        }, 0);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            // Edits live only in memory until saved, so leaving asks first; cancel just closes the
            // dialog and keeps the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
            builder.setTitle("提示");
            builder.setMessage("信息尚未保存，确认退出？");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            break;
        case R.id.saveBtn:
            saveGroup();
            break;
        case R.id.addPatientBtn:
            Intent intent = new Intent(getInstance(), AllPatientAddPatientActivity.class);
            // Sends the current member list so the add screen gets the existing members; a picked
            // patient comes back through onActivityResult.
            intent.putExtra(PATIENT_LIST, items);
            startActivityForResult(intent, 0);
            break;
        case R.id.deleteBtn:
            // Checks the text in the name field, not the loaded group name; for the default group
            // the two match because the field is disabled.
            if (groupName.getText().toString().equals(DEFAULT_GROUP)) {
                Toast.makeText(getInstance(), "不能删除默认分组", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getInstance());
                builder1.setTitle("提示");
                builder1.setMessage("确认要删除该分组吗?");
                builder1.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup();
                    }
                });
                builder1.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder1.create().show();
            }
            break;
        }
    }

    /**
     * Returns the most recently created instance of this screen.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * Loaded from the intent in onCreate; its id is the only group identifier sent by both
     * requests.
     */
    Group group;
    EditText groupName;

    public void saveGroup() {
        try {
            // Only a non-default group renamed to the default name is rejected; for example, a
            // group "A" edited to DEFAULT_GROUP shows a toast and sends nothing, while the default
            // group itself passes because its name cannot change.
            if (!group.getGroup_Name().equals(DEFAULT_GROUP)
                    && groupName.getText().toString().equals(DEFAULT_GROUP)) {
                Toast.makeText(getInstance(), "分组名不符合规范", Toast.LENGTH_SHORT).show();
            } else {
                // The loading dialog is reused while it is non-null. The listeners and the
                // catch block close it and reset it to null.
                if (loading == null) {
                    loading = LoadingUtil.createLoadingDialog(getInstance(), null);
                }

                // Cleared first so that saving again after a failed attempt sends each member once
                // instead of appending the ids a second time.
                memberIds.clear();
                for (Follower s : items)
                    memberIds.add(s.getId());

                // The body is the device-info map with one added "req" entry holding groupId,
                // groupName and memberIds; Gson turns the map into text, which is parsed into the
                // JSONObject that JsonObjectRequest needs.
                Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
                Map<String, Object> req = new HashMap<>();
                req.put("groupId", group.getGroup_Id());
                req.put("groupName", groupName.getText().toString());
                req.put("memberIds", memberIds);
                deviceInfo.put("req", req);
                JSONObject json = new JSONObject(new Gson().toJson(deviceInfo));

                // The doctor id goes in the URL path; Volley calls these listeners back on the
                // main thread, so they can touch views and toasts directly.
                JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/group/update.json", json, new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        LoadingUtil.closeDialog(loading);
                        loading = null;
                        try {
                            // Success is the "status" field in the body, not the HTTP code; any
                            // other status shows the server's "msg" and keeps the screen open for
                            // another try, and a missing field throws into the catch after the
                            // dialog is already closed.
                            if (response.getInt("status") == 200) {
                                Toast.makeText(getInstance(), "编辑分组成功", Toast.LENGTH_SHORT).show();
                                setResult(ALL_PATIENT_EDIT_GROUP_ACTIVITY, null);
                                finish();
                            } else {
                                Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        LoadingUtil.closeDialog(loading);
                        loading = null;
                        Toast.makeText(getInstance(), "编辑分组失败", Toast.LENGTH_SHORT).show();
                    }
                });
                GlobalApp.addRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Reached only from the confirm dialog in onClick; the body carries just groupId inside "req",
     * with the same status handling as saveGroup.
     */
    public void deleteGroup() {
        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("groupId", group.getGroup_Id());
            deviceInfo.put("req", req);
            JSONObject json = new JSONObject(new Gson().toJson(deviceInfo));

            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/group/delete.json", json, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            Toast.makeText(getInstance(), "删除分组成功", Toast.LENGTH_SHORT).show();
                            setResult(ALL_PATIENT_EDIT_GROUP_ACTIVITY, null);
                            finish();
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "删除分组失败", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Reads items directly, so every change to that list has to be followed by
     * notifyDataSetChanged to show up.
     */
    private class CustomAdapter extends BaseAdapter {

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The id is the position, since Follower ids are not used here.
            return position;
        }

        public View getView(final int pos, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listener always holds the position it was last drawn at.
            View view = View.inflate(getInstance(), R.layout.list_group_manage_add_group, null);
            ((TextView) view.findViewById(R.id.patient_name)).setText(items.get(pos).getName());
            ((TextView) view.findViewById(R.id.patient_remark)).setText(StringUtil.getStringByLength(items.get(pos).getRemark(), 16));
            final TextView txtv_delete = (TextView) view.findViewById(R.id.txtv_delete);
            txtv_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                    builder.setTitle("提示");
                    builder.setMessage("确认要删除该患者吗?");
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing by pos is correct because notifyDataSetChanged rebuilds
                            // every row right after, giving the remaining rows fresh positions.
                            txtv_delete.setEnabled(false);
                            txtv_delete.setText("正在刪除");
                            items.remove(pos);
                            slideAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                    // Runs as soon as the dialog is shown, before the user picks a button.
                    mSideslipListView.turnNormal();
                }
            });
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code (sent as 0), selects this branch; data must then
        // carry "PATIENT_ITEM", and the patient is appended as is, with no check whether it is
        // already in items.
        if (resultCode == AllPatientAddPatientActivity.ALL_PATIENT_ADD_PATIENT_ACTIVITY) {
            Follower newPatient = (Follower) data.getSerializableExtra("PATIENT_ITEM");
            items.add(newPatient);
            slideAdapter.notifyDataSetChanged();
        }
    }
}
