/*
 * Lets the doctor edit a free-text remark about one patient. The screen first shows the note
 * passed in the intent, then asks the server for the stored remark, which may replace it. The
 * right-hand top button posts the trimmed text to the edit endpoint. On success it refreshes the
 * shared patient list and closes. Both requests nest their parameters under "req" inside the map
 * from GlobalApp.getDeviceInfo(), send that map as a JSON body, and show a loading dialog while
 * the request runs.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.fragment.index.PatientFragment;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改病人备注
 */
public class UpdatePatientNoteAct extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.et_note)
    EditText etNote;
    private Context mContext;
    /**
     * Patient id taken from the "id" intent extra and sent as "patId" in both requests; it is null
     * when the extra is absent.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_patient_note);
        ButterKnife.bind(this);
        mContext = this;
        // initView must run before getNote, because getNote reads id, which initView sets;
        // reversing them would send a null patId.
        initView();
        getNote();
    }

    private void initView() {
        // The left button leaves without saving and the right button saves; the title given here
        // as a resource is replaced just below.
        topView.init(true, R.string.patient_check, 0
                , new TopView.OnClickTopListener() {
                    @Override
                    public void onLeft() {
                        super.onLeft();
                        finish();
                    }

                    @Override
                    public void onRight() {
                        super.onRight();
                        saveNote();
                    }
                });
        topView.setTitleText("修改备注");
        topView.setRightText("保存");
        String note = getIntent().getStringExtra("note");
        id = getIntent().getStringExtra("id");
        // The intent's note shows at once, so the field is filled even before or without a server
        // reply.
        etNote.setText(note);
    }

    /**
     * Loads the stored remark. The text field is overwritten only when status is 200 and the reply
     * has a non-null "object" value. An empty reply, any other status or unparseable JSON leaves the
     * intent's note in place.
     */
    private void getNote() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("docId", GlobalApp.getUserId_2());
        map.put("patId", id);
        // The doctor and patient ids travel nested under "req", next to the device information at
        // the top level of the body.
        deviceInfo.put("req", map);
        OkHttpUtils.post(Api.BASE_URL + "/api/doc/follow/application/remark/get.json")
                .postJson(new Gson().toJson(deviceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A reply without a "status" key makes getInt throw, which the
                                // catch below absorbs.
                                int status = jsonObject.getInt("status");
                                if (status == 200) {
                                    if (!jsonObject.isNull("object")) {
                                        String remark = jsonObject.getString("object");
                                        etNote.setText(remark);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Paired with dismissDialog in onAfter, which receives both the response
                        // and any exception.
                        LoadingDialog.showProgressDialog(mContext, R.string.loading);
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    private void saveNote() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("docId", GlobalApp.getUserId_2());
        map.put("patId", id);
        // Surrounding whitespace is trimmed, so a note of only spaces is saved as an empty string.
        map.put("remark", etNote.getText().toString().trim());
        deviceInfo.put("req", map);
        OkHttpUtils.post(Api.BASE_URL + "/api/doc/follow/application/remark/edit.json")
                .postJson(new Gson().toJson(deviceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            // The reply is mapped onto HttpRes with fastjson, and isSuccess()
                            // decides the outcome. When it is false, the screen stays open with
                            // the text so the user can try again.
                            HttpRes httpRes = JSON.parseObject(s, HttpRes.class);
                            if (httpRes.isSuccess()) {
                                // The patient list is refreshed through the fragment's shared
                                // instance before the screen closes, so the changed remark shows
                                // there.
                                PatientFragment.getInstance().getPatientList();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, "保存中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }
}
