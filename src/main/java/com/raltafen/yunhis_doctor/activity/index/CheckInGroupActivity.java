/*
 * Lets the user pick groups from the doctor's group list and hands the picks back to the calling
 * screen. onCreate reads the groups already chosen from the intent, wires the three buttons and
 * the adapter, then starts the fetch. A successful response replaces items and refreshes the
 * adapter. Each row is checked when its Group_Id matches an entry in chosenGroups, and tapping a
 * row adds or removes that group. confirm returns chosenGroups under GROUP_LIST, and a result from
 * the add-group screen reloads the list.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.patient.AllPatientAddGroupActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Group;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInGroupActivity extends BaseActivity implements View.OnClickListener{
    ListView groupList;
    TextView confirmBtn;
    TextView addBtn;

    /**
     * Extra key used both for the groups passed in and for the groups returned by confirm.
     */
    public static final String GROUP_LIST = "GROUP_LIST";

    /**
     * Used as the result code instead of RESULT_OK, so the caller has to compare resultCode
     * against this value.
     */
    public static final int CHECK_IN_GROUP_ACTIVITY = 1;
    /**
     * Set in onCreate and used as the Context for dialogs, toasts, intents and row inflation; it
     * holds the most recently created instance.
     */
    private static BaseActivity instance;
    /**
     * Rows shown by the adapter; each successful fetch replaces the whole list.
     */
    private ArrayList<Group> items = new ArrayList<Group>();
    /**
     * The initial empty list is overwritten in onCreate by the intent extra. Rows match against it
     * by Group_Id rather than by object identity.
     */
    private ArrayList<Group> chosenGroups = new ArrayList<Group>();

    CustomAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_group);
        instance = this;

        // The cast assumes the caller stored an ArrayList<Group> under GROUP_LIST.
        chosenGroups = (ArrayList<Group>)getIntent().getSerializableExtra(GROUP_LIST);

        backBtn = (LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        confirmBtn = (TextView)$(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);

        addBtn = (TextView)$(R.id.addBtn);
        addBtn.setOnClickListener(this);

        groupList = (ListView)$(R.id.groupList);

        mAdapter = new CustomAdapter();
        groupList.setAdapter(mAdapter);

        // The adapter is already attached with an empty items list, so the list stays blank until
        // the response arrives.
        getGroupList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirmBtn:
                confirm();
                break;
            case R.id.addBtn:
                Intent intent = new Intent(getInstance(), AllPatientAddGroupActivity.class);
                // Request code 0 is never checked, because onActivityResult switches on resultCode
                // only.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the device info as the JSON body to the groupIdx endpoint under the current user's id.
     * A loading dialog is created only if none is showing, and it is closed on the response, on a
     * network error, and on an exception while the request is built.
     */
    public void getGroupList(){
        try{
            if(loading == null)
            loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            Map<String, Object> device = GlobalApp.getDeviceInfo();
            JSONObject params = new JSONObject(new Gson().toJson(device));

            JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/" + GlobalApp.getUserId_2() + "/groupIdx.json",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject o) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try{
                                // Only status 200 updates the list, for example
                                // {"status":200,"object":{"list":[...]}}. Any other status shows
                                // the server's msg.
                                if(o.getInt("status")==200){
                                    JSONArray ary = o.getJSONObject("object").getJSONArray("list");
                                    // This date format lets Gson parse "yyyy-MM-dd HH:mm:ss" date
                                    // fields inside each Group.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    // Assigning a new list is enough, because the adapter reads
                                    // the items field on every call instead of keeping its own
                                    // copy.
                                    items = gson.fromJson(ary.toString(), new TypeToken<List<Group>>(){}.getType());
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    Toast.makeText(getInstance(), o.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            Toast.makeText(getInstance(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
            GlobalApp.addRequest(jsonRequest);
        }catch (Exception ex){
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public void confirm(){
        Intent intent = new Intent();
        intent.putExtra(GROUP_LIST, chosenGroups);
        setResult(CHECK_IN_GROUP_ACTIVITY, intent);
        finish();
    }

    public static BaseActivity getInstance(){
        return instance;
    }

    /**
     * Reads items and chosenGroups straight from the activity fields, so changes to them show up
     * after notifyDataSetChanged.
     */
    class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored. The checkbox state
            // and click listener are therefore rebuilt from current data each time.
            View v = LayoutInflater.from(getInstance()).inflate(R.layout.list_group_list, null);
            ((TextView)v.findViewById(R.id.group_name)).setText(items.get(pos).getGroup_Name());
            final CheckBox thisCheckBox = (CheckBox)v.findViewById(R.id.group_check);
            for(Group chosenGroup : chosenGroups){
                if(chosenGroup.getGroup_Id().equals(items.get(pos).getGroup_Id())){
                    thisCheckBox.setChecked(true);
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Membership is updated before the box flips, so isChecked() here still shows
                    // the state before the click.
                    // Removed by Group_Id too, as the chosen groups came through the intent.
                    if(thisCheckBox.isChecked()) {
                        // The loop walks backwards so that removing index i does not skip the
                        // element that shifts into it. It removes every entry with this Group_Id,
                        // so tapping A with [A, B, A] chosen leaves [B].
                        for (int i = chosenGroups.size() - 1; i >= 0; i--)
                            if (chosenGroups.get(i).getGroup_Id().equals(items.get(pos).getGroup_Id()))
                                chosenGroups.remove(i);
                    } else
                        chosenGroups.add(items.get(pos));
                    thisCheckBox.setChecked(!thisCheckBox.isChecked());
                }
            });
            return v;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-group screen's result code triggers a reload. Any other result, including
        // pressing back there, leaves the list as it was.
        switch (resultCode){
            case AllPatientAddGroupActivity.ALL_PATIENT_ADD_GROUP_ACTIVITY:
                getGroupList();
        }
    }
}
