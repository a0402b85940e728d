/*
 * Edits the doctor's weekly offline clinic slots and an in-service flag. onCreate wires the
 * buttons, shows the switch from GlobalApp's cached flag and starts getClinicSetting. After a
 * successful fetch sets arrangeMap and inService, initClinicSetting attaches the adapter. The
 * adapter draws seven day rows with three slot checkboxes each. It seeds arranges from arrangeMap
 * and updates it as slots are tapped. updateClinicSetting posts arranges and inService, then on
 * status 200 stores inService in GlobalApp and closes the screen.
 */
package com.raltafen.yunhis_doctor.activity.index;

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
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.OfflineArrange;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class ClinicSettingActivity extends BaseActivity implements View.OnClickListener {

    TextView saveBtn;
    ListView weekList;

    CustomAdapter mAdapter;

    private static BaseActivity instance;
    /**
     * Day labels from 一 (Monday) to 日 (Sunday). Each adapter position maps to one entry here.
     */
    private static String[] week = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Slot labels for morning, afternoon and evening. Combined with week they form arrangeMap keys
     * such as "一:上午" and the Ampm value of each OfflineArrange.
     */
    private static String[] time = {"上午", "下午", "晚上"};
    /**
     * Parallel to time: index i is the clickable wrapper for slot time[i].
     */
    private static int[] timeCheckWrapperId = {R.id.morningCheckWrapper, R.id.noonCheckWrapper, R.id.eveningCheckWrapper};
    /**
     * Also parallel to time, so all three slot arrays must keep the same order and length.
     */
    private static int[] timeCheckId = {R.id.morningCheck, R.id.noonCheck, R.id.eveningCheck};

    public SwitchButton switchBtn;

    /**
     * The slots that will be saved. Rows seed it from arrangeMap as they are drawn, taps change
     * it, and updateClinicSetting sends it whole.
     */
    ArrayList<OfflineArrange> arranges = new ArrayList<OfflineArrange>();
    /**
     * The server's saved slots. Only its keys are tested and its values are never read. It stays
     * null until the fetch succeeds.
     */
    JSONObject arrangeMap;

    /**
     * 1 means in service and 0 means not.
     */
    int inService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_setting);
        instance = this;

        backBtn = (LinearLayout)this.$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        saveBtn = (TextView)this.$(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        switchBtn = (SwitchButton) this.$(R.id.switchBtn);
        weekList = (ListView) this.$(R.id.weekList);
        // Created here, but only attached in initClinicSetting once arrangeMap has arrived.
        mAdapter = new CustomAdapter();
        // Shows the cached flag while the request is in flight; initClinicSetting later overwrites
        // it with the server value.
        switchBtn.setChecked(GlobalApp.isInService()!=0);

        getClinicSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:{
                finish();
                break;
            }
            case R.id.saveBtn:
                updateClinicSetting();
                break;
            default:
                break;
        }
    }

    public static BaseActivity getInstance(){
        return instance;
    }

    /**
     * Must run only after arrangeMap is set, because attaching the adapter leads to getView, which
     * calls arrangeMap.has.
     */
    public void initClinicSetting(){
        weekList.setAdapter(mAdapter);
        // The switch shows the inService value returned by the server. Toggling it afterwards
        // stores 1 or 0 in inService, and that value is what gets saved.
        switchBtn.setChecked(inService!=0);
        // Registered after the setChecked call above, so that call does not go through this
        // listener.
        switchBtn.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void OnCheckedChanged(boolean isChecked) {
                inService = isChecked?1:0;
            }
        });
    }

    public void getClinicSetting(){
        try{
            if(loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            Map<String, Object> device = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            // The body is the device info map plus a req object holding the user id, for example
            // {...device fields, "req":{"id":...}}.
            req.put("id", GlobalApp.getUserId_2());
            device.put("req", req);
            JSONObject params = new JSONObject(new Gson().toJson(device));
            JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server + "/api/setting/arrange/weekly/inService/get.json",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject o) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try{
                                if(o.getInt("status")==200){

                                    JSONObject object = o.getJSONObject("object");
                                    arrangeMap = object.getJSONObject("arrangeMap");
                                    // getJSONObject and getInt throw if a field is missing. The
                                    // catch below then leaves the adapter unattached and the list
                                    // empty.
                                    inService = object.getInt("inService");

                                    initClinicSetting();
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
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            Toast.makeText(getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    });
            GlobalApp.addRequest(jsonRequest);
        }catch(Exception ex){
            LoadingUtil.closeDialog(loading);
            loading = null;
            ex.printStackTrace();
        }

    }

    /**
     * Sends the full current arranges list rather than only the changed slots, together with
     * inService and the doctor id.
     */
    public void updateClinicSetting(){
        try{
            if(loading == null)
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            Map<String, Object> device = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("arranges", arranges);
            req.put("inService", inService);
            req.put("docId", GlobalApp.getUserId_2());
            device.put("req", req);
            JSONObject params = new JSONObject(new Gson().toJson(device));

            JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server + "/api/setting/arrange/weekly/update/inService/update.json",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject o) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try{
                                if(o.getInt("status")==200){
                                    // Caching the saved flag in GlobalApp means the next onCreate
                                    // shows it before its own fetch returns.
                                    GlobalApp.setInService(inService);
                                    finish();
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
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            Toast.makeText(getInstance(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    });
            GlobalApp.addRequest(jsonRequest);
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Row position p stands for week[p]. Rows carry no item objects, so getItem returns null.
     */
    public class CustomAdapter extends BaseAdapter {
        /**
         * Keys of arrangeMap already copied into arranges. Seeding happens once per key even
         * though getView runs on every redraw, so a server slot the user unchecked is not added
         * back when its row scrolls into view again.
         */
        private HashSet<String> seededKeys = new HashSet<String>();

        @Override
        public int getCount() {
            // Fixed at seven, one row for each week entry.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getInstance()).inflate(R.layout.list_clinic_setting, null);
            ((TextView)v.findViewById(R.id.dayText)).setText("星期"+ week[position]);
            for(int i=0;i<time.length;i++){
                String key = week[position]+":"+time[i];
                // Slots saved on the server are added to arranges the first time their row is
                // drawn. Every redraw, for example on scroll, takes the box state from arranges.
                if(arrangeMap.has(key) && seededKeys.add(key)){
                    // The check guards against adding a second entry with the same day and Ampm
                    // when arranges already holds one.
                    boolean exists=false;
                    OfflineArrange arrange = new OfflineArrange();
                    arrange.setDay_In_Week(week[position]);
                    arrange.setArrange_Type("线下");
                    arrange.setAmpm(time[i]);
                    for(int j=0;j<arranges.size();j++){
                        if(arranges.get(j).getDay_In_Week().equals(arrange.getDay_In_Week()) && arranges.get(j).getAmpm().equals(arrange.getAmpm())){
                            exists = true;
                            break;
                        }
                    }
                    if(!exists){
                        arranges.add(arrange);
                    }
                }
                ((CheckBox)v.findViewById(timeCheckId[i])).setChecked(isArranged(week[position], time[i]));
                // Copied so that each listener captures its own slot index instead of the loop
                // variable.
                final int finalI = i;
                v.findViewById(timeCheckWrapperId[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // view is the tapped wrapper, and the checkbox is looked up inside it.
                        CheckBox checkBox = (CheckBox)view.findViewById(timeCheckId[finalI]);
                        checkBox.setChecked(!checkBox.isChecked());
                        OfflineArrange arrange = new OfflineArrange();
                        arrange.setDay_In_Week(week[position]);
                        arrange.setArrange_Type("线下");
                        arrange.setAmpm(time[finalI]);
                        // After the flip, a checked box adds a new entry. An unchecked box removes
                        // the first entry with the same day and Ampm, and Arrange_Type is not
                        // compared.
                        if(checkBox.isChecked()){
                            arranges.add(arrange);
                        } else{
                            for(int j=0;j<arranges.size();j++){
                                if(arranges.get(j).getDay_In_Week().equals(arrange.getDay_In_Week()) && arranges.get(j).getAmpm().equals(arrange.getAmpm())){
                                    arranges.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            // Clearing both collections makes the next draw re-seed from arrangeMap. Any taps not
            // yet saved are dropped.
            arranges = new ArrayList<OfflineArrange>();
            seededKeys = new HashSet<String>();
            super.notifyDataSetChanged();
        }

        /**
         * Linear scan over arranges that matches on day and Ampm only.
         */
        private boolean isArranged(String day, String ampm){
            for(int j=0;j<arranges.size();j++){
                if(arranges.get(j).getDay_In_Week().equals(day) && arranges.get(j).getAmpm().equals(ampm)){
                    return true;
                }
            }
            return false;
        }
    }
}
