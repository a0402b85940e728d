/*
 * Builds a new patient group: the doctor types a group name, adds patients one at a time through
 * AllPatientAddPatientActivity, can remove them with a swipe-revealed delete button, and saves the
 * group with one JSON request. The list items is shared by three paths: CustomAdapter renders it,
 * onActivityResult appends the patient the picker returns, and saveGroup turns it into member ids.
 * The current items are handed to the picker so it can refuse patients already in the group. On a
 * body status of 200 the screen returns result code 10 and closes; otherwise it shows the server
 * message or a network-error toast.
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
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.sidesliplistview.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：新建患者分组Activity，可添加、删除组内患者并保存分组<br>
 */
public class AllPatientAddGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read through getInstance as the Context for dialogs, toasts and row
     * inflation; it holds whichever instance was created last.
     */
    private static BaseActivity instance;
    /**
     * Result code passed to setResult after a successful save, so the caller can tell that a group
     * was created.
     */
    public static final int ALL_PATIENT_ADD_GROUP_ACTIVITY = 10;
    TextView saveBtn, addPatientBtn;
    CustomAdapter slideAdapter;
    SideslipListView mSideslipListView;
    EditText groupName;

    /**
     * Insertion order is both the display order and the order of ids sent in memberIds.
     */
    ArrayList<Follower> items = new ArrayList<Follower>(); // 左滑列表显示数据
    /**
     * Rebuilt from items on every save; it is cleared first so repeated save taps do not send
     * duplicate ids.
     */
    ArrayList<String> memberIds=new ArrayList<String>();
    /**
     * Extra key under which items is sent to the picker, which reads the same constant to build
     * its duplicate check.
     */
    public static final String PATIENT_LIST="PATIENT_LIST";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_patient_add_group);
        instance = this;
        // backBtn and loading are not declared here, so they come from BaseActivity.
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = (TextView) $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        addPatientBtn=(TextView) $(R.id.addPatientBtn);
        addPatientBtn.setOnClickListener(this);
        mSideslipListView = (SideslipListView) $(R.id.slideListView);
        slideAdapter = new CustomAdapter();
        groupName = (EditText) $(R.id.groupName);

        // With a zero delay the adapter is still attached later, as a separate message on the main
        // looper after onCreate has returned.
        Handler slideHander = new Handler();
        slideHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSideslipListView.setAdapter(slideAdapter);
            }

        }, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The group exists only after saveGroup succeeds, so leaving asks first: "退出" finishes
            // without saving and "继续" just closes the dialog.
            case R.id.back_btn: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle("提示");
                builder.setMessage("分组信息尚未保存，是否退出?");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;
            case R.id.saveBtn: {
                saveGroup();
            }
            break;
            case R.id.addPatientBtn:{
                // Request code 0 is not checked later; onActivityResult decides by result code
                // alone.
                Intent intent=new Intent(getInstance(),AllPatientAddPatientActivity.class);
                intent.putExtra(PATIENT_LIST,items);
                startActivityForResult(intent,0);
            }
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * Reads the outer items list directly, so getCount always matches its current size; getView
     * inflates a fresh row each time instead of reusing convertView.
     */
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
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View view = View.inflate(AllPatientAddGroupActivity.getInstance(),
                    R.layout.list_group_manage_add_group, null);
            TextView patientName = (TextView) view.findViewById(R.id.patient_name);
            patientName.setText(items.get(pos).getName());
            TextView patientRemark = (TextView) view.findViewById(R.id.patient_remark);
            patientRemark.setText(items.get(pos).getRemark());
            final TextView txtv_delete = (TextView) view.findViewById(R.id.txtv_delete);
            // Delete asks for confirmation; only the OK button changes the list, and the open
            // swipe row is closed either way.
            txtv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                    builder.setTitle("提示");
                    builder.setMessage("确认要删除该患者吗?");
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The button is disabled and relabelled so a second tap cannot
                                    // fire on the same row while the list refreshes.
                                    txtv_delete.setEnabled(false);
                                    txtv_delete.setText("正在刪除");
                                    Toast.makeText(getInstance(),
                                            items.get(pos) + "被删除了",
                                            Toast.LENGTH_SHORT).show();
                                    // Removing by position shifts later entries up;
                                    // notifyDataSetChanged rebuilds every row, so each row's
                                    // captured pos matches its item again.
                                    items.remove(pos);
                                    notifyDataSetChanged();
                                }
                            });
                    builder.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // 当点击删除时，将侧滑打开的Item条目关闭
                    mSideslipListView.turnNormal();
                }
            });
            return view;
        }
    }

    /**
     * The name is compared exactly, so an empty field is refused and "默认分组" is refused as a
     * reserved name, but a name of only spaces passes both checks.
     */
    public void saveGroup() {
        try {
            if (groupName.getText().toString().equals("")) {
                Toast.makeText(getInstance(), "分组名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (groupName.getText().toString().equals("默认分组")) {
                Toast.makeText(getInstance(), "分组名不符合规范", Toast.LENGTH_SHORT).show();
                return;
            }

            // A loading dialog is created only if none exists; every exit path closes it and sets
            // it to null so the next save can create a fresh one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            memberIds.clear();
            for (Follower follower:items){
                memberIds.add(follower.getId());
            }
            // Device info forms the top level and the group data sits under "req"; for two
            // patients with ids "p1" and "p2" and name "A" the body carries req =
            // {"groupName":"A","memberIds":["p1","p2"]}, and an empty group sends an empty array.
            Map<String, Object> params = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("groupName", groupName.getText().toString());
            req.put("memberIds", memberIds);
            params.put("req", req);
            JSONObject json = new JSONObject(new Gson().toJson(params));


            // Volley sends a JsonObjectRequest with a non-null body as POST, to server +
            // "/api/doc/" + user id + "/group/post.json".
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/"
                    + GlobalApp.getUserId_2() + "/group/post.json", json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Success is read from the status field in the body, not the HTTP
                                // code; a missing field throws, is caught below, and shows no
                                // toast.
                                if (response.getInt("status") == 200) {
                                    // No data is returned; the caller learns of the save only
                                    // through result code 10.
                                    setResult(ALL_PATIENT_ADD_GROUP_ACTIVITY,null);
                                    finish();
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
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or HTTP failures land here; the dialog is closed and the group stays
                    // on screen so the doctor can retry.
                    volleyError.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "保存失败，请检查网络后重试",
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Volley delivers both callbacks on the main thread, so they can touch views and
            // finish the activity directly.
            GlobalApp.addRequest(jsonObjectRequest);

        } catch (Exception e) {
            // Covers failures while building the request body, such as the Gson-to-JSONObject
            // step; no toast is shown here.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the picker adds a patient; the picker's back button finishes
        // without setResult, giving RESULT_CANCELED (0), so nothing is added.
        if(resultCode==AllPatientAddPatientActivity.ALL_PATIENT_ADD_PATIENT_ACTIVITY){
            // The key string matches the picker's PATIENT_ITEM constant.
            Follower item=(Follower) data.getSerializableExtra("PATIENT_ITEM");
            items.add(item);
            slideAdapter.notifyDataSetChanged();
        }
    }
}
