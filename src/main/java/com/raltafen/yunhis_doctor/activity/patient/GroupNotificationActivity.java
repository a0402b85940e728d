/*
 * Lets the doctor pick patients from their groups and send them one text notice. onCreate wires
 * the views and calls getGroupList, whose reply replaces items and drives initGroupList to build
 * one expandable block per group, each headed by a select-all row. Row clicks add or remove
 * Follower objects in the shared patients list and copy the check state onto every row with the
 * same id in other groups, using patientItemView. send turns patients into a de-duplicated id list
 * and posts it with the message; a 200 reply closes the screen.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.Group;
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

/**
 * 群发通知
 */
public class GroupNotificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown in a toast when the send request returns status 200.
     */
    private static final String SEND_SUCCESS = "群发通知成功";
    /**
     * Set in onCreate and returned by getInstance as the context for dialogs, toasts and
     * inflaters; this class never resets it.
     */
    private static BaseActivity instance;
    /**
     * Id of the select-all Follower and tag of its row. send drops it, and the cross-group sync
     * skips it because every group's select-all row carries this same id.
     */
    public static final String ALL_PATIENT_ID = "all";
    /**
     * Name of the select-all Follower; row clicks go to the select-all branch by comparing the
     * follower name with this text.
     */
    public static final String ALL_PATIENT_TEXT = "全选";


    TextView sendBtn;
    EditText messageText;
    LinearLayout groupList;

    /**
     * 群组列表
     */
    ArrayList<Group> items = new ArrayList<>();
    /**
     * Every patient row of every group, in inflation order, each tagged with its follower id under
     * R.id.patient_id; used to copy a check change onto rows of the same patient in other groups.
     */
    ArrayList<View> patientItemView = new ArrayList<>();

    /**
     * 最终选中的患者
     */
    ArrayList<Follower> patients = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notification);
        instance = this;
        // backBtn is inherited from BaseActivity; here it opens an exit confirmation instead of
        // finishing directly.
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);


        sendBtn = (TextView) $(R.id.sendBtn);
        sendBtn.setOnClickListener(this);

        messageText = (EditText) $(R.id.messageText);

        groupList = (LinearLayout) $(R.id.group_list);
        // The fetch starts at once; the group list stays empty until the reply arrives.
        getGroupList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:

                // The positive button finishes the activity; the negative one only dismisses the
                // dialog, keeping the typed message and the selection.
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle("提示");
                builder.setMessage("通知尚未发送，是否退出?");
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
                builder.create().show();

                break;
            case R.id.sendBtn:
                send();

                break;
        }
    }

    /**
     * 获取群组列表
     */
    public void getGroupList() {
        try {
            // Reuses an open loading dialog; every exit path below closes it and sets the field
            // back to null, so the next call creates a new one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // The request body is the device-info map, converted by Gson to JSON text and then
            // parsed into a JSONObject.
            Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
            String json = new Gson().toJson(deviceInfo);
            JSONObject req = null;
            req = new JSONObject(json);


            // Volley sends a JsonObjectRequest that has a body as POST; the path embeds the
            // current doctor id, and both listeners run on the main thread.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/group/pats.json", req, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Closed before parsing, so a parse failure still removes the dialog.
                    LoadingUtil.closeDialog(loading);
                    loading = null;

                    try {
                        int status = response.getInt("status");
                        // Only status 200 carries data, at object.list; any other status shows the
                        // server's msg text.
                        if (status == 200) {

                            JSONObject object = response.getJSONObject("object");
                            JSONArray list = object.getJSONArray("list");


                            // Dates inside each Group are parsed with this pattern; a mismatch
                            // throws and ends in the parse-failure toast.
                            GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
                            Gson gson = gsonBuilder.create();
                            // Replaces items with the newly parsed list, so initGroupList starts
                            // from member lists that do not yet contain a select-all entry.
                            items = gson.fromJson(list.toString(), new TypeToken<List<Group>>() {
                            }.getType());

                            initGroupList();

                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getInstance(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });

            // Queued for asynchronous execution; the listeners above fire later.
            GlobalApp.addRequest(jsObjRequest);

        } catch (Exception e) {
            // Reached if the device info cannot become a JSONObject or the request cannot be
            // queued; the dialog is closed and no message is shown.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;

        }
    }

    public void initGroupList() {
        // Removes any earlier group blocks before inflating one block per entry of items.
        groupList.removeAllViews();
        for (final Group item : items) {


            //添加全选
            final Follower allFollower = new Follower();
            allFollower.setName(ALL_PATIENT_TEXT);
            allFollower.setId(ALL_PATIENT_ID);
            // Inserts the select-all entry at index 0 of the group's own user list. The count
            // shown below subtracts it, e.g. three real members give size 4 and display 3.
            item.getUsers().add(0, allFollower);


            //添加组
            final View viewGroup = LayoutInflater.from(getInstance()).inflate(R.layout.list_follow_up, null);
            ((TextView) viewGroup.findViewById(R.id.group_name)).setText(item.getGroup_Name());
            ((TextView) viewGroup.findViewById(R.id.group_number)).setText((item.getUsers().size() - 1) + "");

            final ImageView arrowDown = (ImageView) viewGroup.findViewById(R.id.arrow_down);
            final ImageView arrowUp = (ImageView) viewGroup.findViewById(R.id.arrow_up);

            // Rows are appended in the order of item.getUsers(), so child i of patientList is the
            // row of user i; the select-all branch relies on this.
            final LinearLayout patientList = (LinearLayout) viewGroup.findViewById(R.id.patientList);
            for (final Follower follower : item.getUsers()) {

                //添加单个患者
                final View viewPatient = LayoutInflater.from(getInstance()).inflate(R.layout.list_follow_up_patient, null);


                ((TextView) viewPatient.findViewById(R.id.patient_name)).setText(follower.getName());
                patientList.addView(viewPatient);
                // The id tag lets rows of the same patient be matched across groups.
                viewPatient.setTag(R.id.patient_id, follower.getId());

                patientItemView.add(viewPatient);

                final CheckBox checkbox = (CheckBox) viewPatient.findViewById(R.id.patient_check);
                viewPatient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The select-all branch reads its checkbox before anything changes it:
                        // checked means the whole group is being deselected.
                        if (follower.getName() != null && follower.getName().equals(ALL_PATIENT_TEXT)) {
                            /**
                             * 是否全选
                             */

                            for (int i = 0; i < item.getUsers().size(); i++) {
                                // For each group member, removes at most one patients entry with
                                // that id, so the group's members are taken out before the new
                                // state is applied.
                                for (int j = 0; j < patients.size(); j++) {
                                    if (patients.get(j).getId() != null && patients.get(j).getId().equals(item.getUsers().get(i).getId())) {

                                        patients.remove(j);
                                        break;
                                    }
                                }
                            }


                            // Deselect: clears every checkbox in this group, the select-all row at
                            // index 0 included; the members were already removed above.
                            if (checkbox.isChecked()) {
                                for (int i = 0; i < item.getUsers().size(); i++) {
                                    final View subViewPatient = patientList.getChildAt(i);
                                    final CheckBox subCheckbox = (CheckBox) subViewPatient.findViewById(R.id.patient_check);
                                    subCheckbox.setChecked(false);
                                }
                            } else {
                                // Select: adds all users, select-all entry included, so patients
                                // can hold that entry and repeats of patients also picked in other
                                // groups; send filters both.
                                patients.addAll(item.getUsers());
                                for (int i = 0; i < item.getUsers().size(); i++) {

                                    final View subViewPatient = patientList.getChildAt(i);
                                    final CheckBox subCheckbox = (CheckBox) subViewPatient.findViewById(R.id.patient_check);
                                    subCheckbox.setChecked(true);
                                }
                            }
                            // Copies the new state onto rows of the same patients in other groups.
                            // Select-all rows are skipped because they all share ALL_PATIENT_ID,
                            // and matching them would toggle every group's select-all box.
                            for (final View vP : patientItemView) {
                                for (Follower f : item.getUsers()) {
                                    if (vP.getTag(R.id.patient_id) != null && !vP.getTag(R.id.patient_id).equals(ALL_PATIENT_ID)
                                            && vP.getTag(R.id.patient_id).equals(f.getId())) {
                                        final CheckBox subCheckbox = (CheckBox) vP.findViewById(R.id.patient_check);
                                        subCheckbox.setChecked(checkbox.isChecked());

                                    }
                                }
                            }
                        } else {

                            /**
                             * 处理单个患者点击
                             */
                            if (checkbox.isChecked()) {
                                // Deselecting one patient removes only the first patients entry
                                // with that id.
                                for (int i = 0; i < patients.size(); i++) {
                                    if (patients.get(i).getId() != null && patients.get(i).getId().equals(follower.getId())) {
                                        patients.remove(i);

                                        break;
                                    }
                                }
                            } else {
                                // Adds the follower object itself; the same patient picked in
                                // another group is a separate entry.
                                patients.add(follower);
                            }
                            // The box is toggled by code after the list change, so its earlier
                            // state decided between add and remove.
                            checkbox.setChecked(!checkbox.isChecked());

                            // Any row with the same id, in this or another group, takes the new
                            // state; those rows add nothing further to patients.
                            for (final View vP : patientItemView) {
                                if (vP.getTag(R.id.patient_id) != null
                                        && vP.getTag(R.id.patient_id).equals(follower.getId())) {
                                    final CheckBox subCheckbox = (CheckBox) vP.findViewById(R.id.patient_check);
                                    subCheckbox.setChecked(checkbox.isChecked());

                                }
                            }
                        }

                    }
                });


            }


            // Tapping the group header toggles its patient list between GONE and VISIBLE and swaps
            // the arrows to match; any other visibility is left as it is.
            viewGroup.findViewById(R.id.group_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (patientList.getVisibility() == View.GONE) {
                        patientList.setVisibility(View.VISIBLE);
                        arrowUp.setVisibility(View.VISIBLE);
                        arrowDown.setVisibility(View.GONE);
                    } else if (patientList.getVisibility() == View.VISIBLE) {
                        patientList.setVisibility(View.GONE);
                        arrowUp.setVisibility(View.GONE);
                        arrowDown.setVisibility(View.VISIBLE);
                    }
                }
            });

            groupList.addView(viewGroup);
        }


    }

    /**
     * 发送群通知
     */
    public void send() {

        try {
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // Collects ids in selection order, dropping null ids, the select-all id and repeats,
            // e.g. patients [A, all, B, A] gives [A, B].
            List<String> userIds=new ArrayList<String>();
            for (Follower follower : patients) {
                if (follower.getId() != null && !follower.getId().equals(ALL_PATIENT_ID) && userIds.indexOf(follower.getId())==-1) {

                    userIds.add(follower.getId());
                }
            }


            // The body puts the notice under key req beside the device-info fields; it is built
            // and sent even when userIds or the message is empty.
            Map<String,Object> deviceInfo = GlobalApp.getDeviceInfo();


            Map<String,Object> req_map = new HashMap<String,Object>();
            Map<String,Object> req_map_content = new HashMap<String,Object>();

            req_map_content.put("content_Txt",messageText.getText().toString());
            req_map_content.put("sender_Id", GlobalApp.getUserId_2() );
            req_map_content.put("sender_Name", GlobalApp.getUser_2().getName() );


            req_map.put("usernotice", req_map_content);
            req_map.put("userIds", userIds);

            deviceInfo.put("req",req_map);
            String json = new Gson().toJson(deviceInfo);
            JSONObject req = null;
            req = new JSONObject(json);

            // Status 200 shows SEND_SUCCESS and finishes the activity; any other status shows msg
            // and keeps the screen for another try.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(GlobalApp.server + "/api/notice/post/patients/group.json", req, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;

                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            Toast.makeText(getInstance(), SEND_SUCCESS, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply without an int status is only logged; the dialog was already
                        // closed above.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();

                }
            });

            GlobalApp.addRequest(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Returns the instance most recently set in onCreate.
     */
    public static BaseActivity getInstance() {
        return instance;
    }


}
