/*
 * Shows a form with a name and eleven answer fields for one medical-record template, and either
 * creates a new template or views and updates an existing one. The launching intent decides the
 * mode. With an "id" extra, the fields start disabled and the stored answers are fetched into the
 * matching fields; the top bar's right text then re-enables editing. Without it, the form starts
 * editable. Saving sends the name and all eleven answers as a JSON array to the add or update
 * endpoint, chosen by whether id is set, then posts a MedicalEvent and closes on success. Each
 * request shows a loading dialog in onBefore and dismisses it in onAfter.
 */
package com.raltafen.yunhis_doctor.activity.work.templates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.event.MedicalEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.MedicalDetailRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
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

import org.greenrobot.eventbus.EventBus;

public class AddMedicalRecordTemplatesAct extends BaseActivity{
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * Each numbered field holds the answer for the question id in its name. getData fills it from
     * the response and getJSONArray reads it back, so adding a question needs a field, a switch
     * case and an array entry.
     */
    @BindView(R.id.et_10002)
    EditText et10002;
    @BindView(R.id.et_10003)
    EditText et10003;
    @BindView(R.id.et_10005)
    EditText et10005;
    @BindView(R.id.et_10006)
    EditText et10006;
    @BindView(R.id.et_10007)
    EditText et10007;
    @BindView(R.id.et_10008)
    EditText et10008;
    @BindView(R.id.et_10009)
    EditText et10009;
    @BindView(R.id.et_10010)
    EditText et10010;
    @BindView(R.id.et_10012)
    EditText et10012;
    @BindView(R.id.et_10013)
    EditText et10013;
    @BindView(R.id.et_10017)
    EditText et10017;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Set to this activity in onCreate and used as the context for the dialogs and toasts raised
     * from the network callbacks.
     */
    private Context mContext;
    /**
     * id comes from the launching intent and stays null in add mode; onViewClicked uses its
     * emptiness to pick the add or update endpoint. name is only copied into etName.
     */
    private String id,name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_medical_record_templates);
        ButterKnife.bind(this);
        mContext=this;
        initView();
    }

    /**
     * Sets up the top bar with a back action and picks the mode from the "id" extra. In detail
     * mode the fields are disabled before getData runs. The right text calls initEvent(true),
     * which enables the fields and reveals the save button.
     */
    private void initView() {
        topView.init(true, R.string.add_medical_record_templates, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }
        });
        if (getIntent().getStringExtra("id")!=null){
            this.id=getIntent().getStringExtra("id");
            this.name=getIntent().getStringExtra("name");
            etName.setText(name);
            initEvent(false);
            getData();
            topView.setTitleText("模板详情");
            topView.setRightText("编辑");
            topView.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initEvent(true);
                }
            });
        }
        else {
            initEvent(true);
        }
    }

    /**
     * Enables or disables the name field and the eleven answer fields together. The save button is
     * shown only while editing, so a template opened for viewing cannot be saved until the edit
     * action is tapped.
     */
    private void initEvent(boolean isEd) {
        etName.setEnabled(isEd);
        et10002.setEnabled(isEd);
        et10003.setEnabled(isEd);
        et10005.setEnabled(isEd);
        et10006.setEnabled(isEd);
        et10007.setEnabled(isEd);
        et10008.setEnabled(isEd);
        et10009.setEnabled(isEd);
        et10010.setEnabled(isEd);
        et10012.setEnabled(isEd);
        et10013.setEnabled(isEd);
        et10017.setEnabled(isEd);
        if (isEd){
            tvSave.setVisibility(View.VISIBLE);
        }
        else {
            tvSave.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one template's answers by id, with the id wrapped as "req" inside the device-info
     * map, and writes each returned answer into the field whose question id matches. An empty
     * response body leaves every field unchanged.
     */
    private void getData() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        deviceInfo.put("req", map);
        OkHttpUtils.post(Api.Medical_List_Detail)
                .postJson(new Gson().toJson(deviceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, R.string.loading);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            MedicalDetailRes detailRes = new Gson().fromJson(s, MedicalDetailRes.class);
                            // Nothing is written unless the parsed response, its object and its
                            // answers list are all present.
                            if (detailRes!=null &&detailRes.getObject()!=null && detailRes.getObject().getAnswers()!=null){
                                for (MedicalDetailRes.ObjectBean.AnswersBean answersBean : detailRes.getObject().getAnswers()) {
                                    // A null or empty answer is replaced by a single space before
                                    // display. Since getJSONArray trims every field, saving
                                    // without touching that field sends the answer back as an
                                    // empty string.
                                    if (TextUtils.isEmpty(answersBean.getAnswer_Content())){
                                        answersBean.setAnswer_Content(" ");
                                    }
                                    // Answers are matched by their question id string; for
                                    // example, an answer with id "10005" lands in et10005. Ids
                                    // with no case are ignored, and if an id repeats, its field
                                    // keeps the last value.
                                    switch (answersBean.getQuestion_Id()){
                                        case "10002":
                                            et10002.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10003":
                                            et10003.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10005":
                                            et10005.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10006":
                                            et10006.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10007":
                                            et10007.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10008":
                                            et10008.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10009":
                                            et10009.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10010":
                                            et10010.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10012":
                                            et10012.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10013":
                                            et10013.setText(answersBean.getAnswer_Content());
                                            break;
                                        case "10017":
                                            et10017.setText(answersBean.getAnswer_Content());
                                            break;
                                    }
                                }
                            }

                        }
                    }


                    // onAfter receives either the response or the exception, and dismisses the
                    // dialog opened in onBefore.
                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    /**
     * Saves the form. A name that is empty after trimming stops the save with a toast and sends no
     * request; for example, a name of three spaces trims to "" and is rejected.
     */
    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())){
            ToastUtils.showShort(mContext,"模板名称不能为空");
            return;
        }
        String url;
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> map = new HashMap<>();
        // docId is the current user's id from GlobalApp, and content is the trimmed template name.
        map.put("docId", GlobalApp.getUserId_2());
        map.put("content", etName.getText().toString().trim());
        map.put("answers",getJSONArray());
        // With no id the template is new and goes to Medical_ADD. With an id, the same payload
        // plus prepareId goes to Medical_Update, so an existing template is edited rather than
        // duplicated.
        if (TextUtils.isEmpty(id)){
            url= Api.Medical_ADD;
        }
        else {
            map.put("prepareId",this.id);
            url= Api.Medical_Update;
        }
        deviceInfo.put("req", map);
        OkHttpUtils.post(url)
                .postJson(new Gson().toJson(deviceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, "保存中...");
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // 返回结果
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes httpRes=JSON.parseObject(s,HttpRes.class);
                            if (httpRes!=null){
                                if (httpRes.isSuccess()){
                                    // The MedicalEvent lets the template list reload before this
                                    // screen finishes. The toast and finish happen only when the
                                    // server reports success.
                                    EventBus.getDefault().post(new MedicalEvent());
                                    ToastUtils.showShort(mContext, "保存成功");
                                    finish();
                                }
                                else {
                                    // On a reported failure the server's message is shown, and the
                                    // form stays open with its input intact.
                                    ToastUtils.showShort(mContext, httpRes.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });


    }
    /**
     * Builds the answers payload: one object per question, in a fixed order of eleven ids. Each
     * object holds question_Id and the trimmed field text, so a blank field is sent as an empty
     * string rather than omitted.
     */
    private JSONArray getJSONArray() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10002");
        jsonObject.put("answer_Content", et10002.getText().toString().trim());
        jsonArray.add(jsonObject);
        // A new JSONObject is made for every entry because the array keeps references; reusing one
        // object would make every entry hold the last question written.
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10003");
        jsonObject.put("answer_Content", et10003.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10005");
        jsonObject.put("answer_Content", et10005.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10006");
        jsonObject.put("answer_Content", et10006.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10007");
        jsonObject.put("answer_Content", et10007.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10008");
        jsonObject.put("answer_Content", et10008.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10009");
        jsonObject.put("answer_Content", et10009.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10010");
        jsonObject.put("answer_Content", et10010.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10012");
        jsonObject.put("answer_Content", et10012.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10013");
        jsonObject.put("answer_Content", et10013.getText().toString().trim());
        jsonArray.add(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("question_Id", "10017");
        jsonObject.put("answer_Content", et10017.getText().toString().trim());
        jsonArray.add(jsonObject);
        return jsonArray;
    }
}
