/*
 * Lets a doctor search a diagnosis dictionary and attach a chosen entry to the clinic record
 * passed in the intent. Typing is debounced through mHandler: each edit cancels the pending search
 * message and reposts it, so handlerSearch runs only after typing pauses and only for non-empty
 * text. handlerSearch posts the text with a classify filter taken from the two toggle views,
 * replaces items with the returned list and refreshes the adapter. Tapping a row calls
 * addDiagenose, which posts a new diagnosis for the clinic and, on success, returns
 * ADD_DIAGNOSE_ACTIVITY as the result and finishes. A static instance supplies the context for
 * dialogs, toasts and row inflation.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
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
import com.raltafen.yunhis_doctor.bo.Diagnose;
import com.raltafen.yunhis_doctor.bo.DiagnoseSearch;
import com.raltafen.yunhis_doctor.bo.EmrSheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDiagnoseActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Result code handed back to the caller after a diagnosis is added successfully.
     */
    public static final int ADD_DIAGNOSE_ACTIVITY = 10;
    public static final String NEW_DIAGNOSE = "NEW_DIAGNOSE";
    /**
     * Set in onCreate and cleared in onDestroy; used as the Context for the loading dialog, toasts
     * and row inflation.
     */
    private static BaseActivity instance;
    XListView bounceListView;
    AddDiagnoseAdapter mAdapter;
    EmrSheet emrSheet;
    CheckedTextView chinese, western;
    EditText searchText;
    /**
     * Each successful search replaces this list as a whole; the adapter reads the field on every
     * call, so replacing it and notifying is enough to show new rows.
     */
    ArrayList<DiagnoseSearch> items = new ArrayList<>();
    private final int RC_SEARCH = 1;
    private  final int INTERVAL = 300;
    /**
     * Created during activity construction without an explicit Looper, so it binds to the
     * constructing thread's Looper and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RC_SEARCH:
                    // An empty box does not search, so clearing the text leaves the previous
                    // results on screen.
                    if(!searchText.getText().toString().equals("")){
                        handlerSearch();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diagnose);
        instance = this;
        // The record supplies the clinic id that addDiagenose needs for both the request body and
        // the URL.
        emrSheet = (EmrSheet) getIntent().getSerializableExtra("EMRSHEET");

        bounceListView = (XListView) $(R.id.bounceListView);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore are
        // empty.
        bounceListView.setPullRefreshEnable(false);
        bounceListView.setPullLoadEnable(false);
        bounceListView.setXListViewListener(this);
        mAdapter = new AddDiagnoseAdapter();
        Handler handler = new Handler();
        // A zero-delay post attaches the adapter on a later pass of the message loop, after
        // onCreate has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bounceListView.setAdapter(mAdapter);
            }
        }, 0);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        searchText = (EditText) $(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // debounce: only search once typing pauses for INTERVAL ms
                if (mHandler.hasMessages(RC_SEARCH)) {
                    // Removing the pending message restarts the wait: three characters typed 100
                    // ms apart produce one search, 300 ms after the third.
                    mHandler.removeMessages(RC_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
            }
        });

        chinese = (CheckedTextView) $(R.id.chinese);
        chinese.setOnClickListener(this);
        western = (CheckedTextView) $(R.id.western);
        western.setOnClickListener(this);
        // Starts with only the first toggle checked, so a first search sends classify 0.
        setSelectTextState(chinese, true);
        setSelectTextState(western, false);


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.chinese:
                changeSelectTextState(chinese);
                break;
            case R.id.western:
                changeSelectTextState(western);
                break;
            default:
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void handlerSearch() {
        // Toggles map to classify as follows: both checked gives -1, first only gives 0, second
        // only gives 10, and neither checked keeps the initial -1.
        int classify = -1;
        if (chinese.isChecked() && western.isChecked()) {
            classify = -1;
        } else if (chinese.isChecked() && !western.isChecked()) {
            classify = 0;
        } else if (!chinese.isChecked() && western.isChecked()) {
            classify = 10;
        }
        // Reuses a dialog that is already showing; every completion path below closes it and sets
        // it back to null.
        if (loading == null) {
            loading = LoadingUtil.createLoadingDialog(getInstance(), null);
        }
        try {
            // The body is the device info map with a nested "req" map holding match and classify;
            // Gson serialises it and it is parsed back into a JSONObject for Volley.
            Map<String, Object> devInfo = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<>();
            req.put("match", searchText.getText().toString());
            req.put("classify", classify);
            devInfo.put("req", req);
            JSONObject postJson = new JSONObject(new Gson().toJson(devInfo));
            JsonObjectRequest jor = new JsonObjectRequest(GlobalApp.server + "/api/dic/diagnosis.json", postJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Status 200 means success; any other status shows the server's msg. A
                        // missing key throws and is only printed, after the dialog has already
                        // been closed.
                        if (response.getInt("status") == 200) {
                            JSONObject resp = response.getJSONObject("object");
                            JSONArray jsonArray = resp.getJSONArray("list");
                            // Date fields in the returned entries are parsed with this pattern.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            items = gson.fromJson(jsonArray.toString(), new TypeToken<List<DiagnoseSearch>>() {
                            }.getType());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(AddDiagnoseActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(AddDiagnoseActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jor);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Builds the new diagnosis from the chosen search entry; the doctor id and user id both come
     * from the same GlobalApp value.
     */
    public void addDiagenose(final DiagnoseSearch diagnoseSearch) {
        Diagnose diagnose = new Diagnose();
        diagnose.setId("");
        diagnose.setClinic_Id(emrSheet.getClinic_Id());
        diagnose.setDoc_Id(GlobalApp.getUserId_2());
        diagnose.setUser_Id(GlobalApp.getUserId_2());
        diagnose.setDiagnosis_Code(diagnoseSearch.getIcd());
        diagnose.setDiagnosis_Name(diagnoseSearch.getName());
        diagnose.setClassify(diagnoseSearch.getClassify());
        diagnose.setStatus(diagnoseSearch.getStatus());

        if (loading == null) {
            loading = LoadingUtil.createLoadingDialog(getInstance(), null);
        }
        try {
            Map<String, Object> devInfo = GlobalApp.getDeviceInfo();
            devInfo.put("req", diagnose);
            JSONObject postJson = new JSONObject(new Gson().toJson(devInfo));
            // The clinic id is placed in the URL path as well as in the body.
            JsonObjectRequest jor = new JsonObjectRequest(GlobalApp.server + "/api/clinic/" + emrSheet.getClinic_Id() + "/diagnosis/post.json", postJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            response.getJSONObject("object");
                            // On success the caller receives the result code and this screen
                            // closes, so only one diagnosis can be added per visit.
                            setResult(ADD_DIAGNOSE_ACTIVITY);
                            finish();
                        } else {
                            Toast.makeText(AddDiagnoseActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(AddDiagnoseActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jor);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Flips one toggle and recolours it; the toggles are independent, and a change takes effect
     * only on the next debounced search, not right away.
     */
    public void changeSelectTextState(CheckedTextView v) {
        v.setChecked(!v.isChecked());
        if (v.isChecked()) {
            v.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        } else {
            v.setTextColor(this.getResources().getColor(R.color.borderGrey));
        }
    }

    /**
     * Sets the toggle to the given state, with the primary colour when checked and grey otherwise.
     */
    public void setSelectTextState(CheckedTextView v, boolean b) {
        v.setChecked(b);
        if (v.isChecked()) {
            v.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        } else {
            v.setTextColor(this.getResources().getColor(R.color.borderGrey));
        }
    }

    /**
     * Reads the outer items list directly, so its count and rows always follow the latest search
     * response.
     */
    private class AddDiagnoseAdapter extends BaseAdapter {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final DiagnoseSearch diagnose = items.get(position);
            // Inflates a new row on each call and gives it no parent.
            View rowView = LayoutInflater.from(AddDiagnoseActivity.getInstance()).inflate(R.layout.list_add_diagnose, null);
            TextView diagnoseName = (TextView) rowView.findViewById(R.id.diagnose_name);
            diagnoseName.setText(diagnose.getName());
            TextView typeView = (TextView) rowView.findViewById(R.id.diagnose_type);
            // Classify 0 gets the first label; any other value, including 10, gets the second.
            if (diagnose.getClassify() == 0) {
                typeView.setText("中");
            } else {
                typeView.setText("西");
            }
            // Tapping a row sends the add request at once, without a confirmation step.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDiagenose(diagnose);
                }
            });
            return rowView;
        }

        public long getItemId(int position) {
            return 0;
        }
    }
}
