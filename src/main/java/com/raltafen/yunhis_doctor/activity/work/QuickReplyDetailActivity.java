/*
 * Lets the doctor write a new quick-reply template, or edit and delete one passed in as the "bean"
 * extra. With no extra, the delete link stays hidden and saving posts only the text. With the
 * extra, the text is prefilled and its id is sent as prepareId. Save and delete each post JSON
 * through OkHttpUtils and show a loading dialog during the call. On success they ask the
 * QuickReplyActivity instance to reload its list before this screen closes, and leaving through
 * the top-bar left button first asks for confirmation.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.QuickReplyRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.luck.picture.lib.dialog.CustomDialog;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class QuickReplyDetailActivity extends BaseActivity {

    private Context mContext;
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    /**
     * The template being edited; it is null when creating a new one. deleteQuickReply relies on it
     * being set, which holds because the delete link is shown only when the extra was present.
     */
    private QuickReplyRes.ObjectBean.ListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply_detail);
        // Binding must run before initView, which uses topView, etText and tvDelete; until then
        // those fields are null.
        ButterKnife.bind(this);
        mContext = this;
        initView();
    }

    private void initView() {
        // A left tap goes through the exit confirmation in back(), and a right tap submits the
        // text; the right label is set to the save text just after.
        topView.init(true, R.string.reply_template, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                back();
            }

            @Override
            public void onRight() {
                super.onRight();
                saveReply();
            }
        });
        topView.setRightText("保存");
        // Hidden by default so the delete action exists only for an existing template; the block
        // below reveals it when the extra is present.
        tvDelete.setVisibility(View.GONE);
        if (getIntent().getSerializableExtra("bean") != null) {
            // The cast assumes the caller put a QuickReplyRes.ObjectBean.ListBean under the "bean"
            // key.
            bean = (QuickReplyRes.ObjectBean.ListBean) getIntent().getSerializableExtra("bean");
            etText.setText(bean.getContent());
            tvDelete.setVisibility(View.VISIBLE);
        }
        // Focus is taken here so the delayed keyboard toggle below targets this field.
        etText.setFocusable(true);
        etText.setFocusableInTouchMode(true);
        etText.requestFocus();
        // Show the soft keyboard once the view has settled
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 180);

    }

    /**
     * Shown on the top-bar left tap whether or not the text was changed. It reuses the
     * dialog_upgrade layout and relabels its four views. The width is three quarters of the
     * screen, e.g. 1080 px wide gives 1080 * 3 / 4 = 810 px.
     */
    private void back() {
        final CustomDialog dialog = new CustomDialog(mContext, ScreenUtils.getScreenWidth(mContext) * 3 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_upgrade,
                R.style.Theme_dialog);
        TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText("温馨提示");
        cancle.setText("退出");
        tvSure.setText("继续");
        tvMessage.setText("模板尚未保存，是否退出编辑?");
        // The cancel view, relabelled as exit, closes the activity; the sure view, relabelled as
        // continue, only dismisses the dialog and keeps the editor open.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickReplyDetailActivity.this.finish();
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With both flags off, neither the back key nor an outside tap closes the dialog, so the
        // user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void saveReply() {
        // TextUtils.isEmpty only rejects a zero-length string, so text made only of spaces still
        // passes and is saved.
        if (TextUtils.isEmpty(etText.getText().toString())) {
            ToastUtils.showShort(mContext, "请输入回复内容");
            return;
        }
        // The request body is the map from GlobalApp.getDeviceInfo, with the fields below nested
        // under the key "req".
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("docId", GlobalApp.getUserId_2());
        req.put("organId", GlobalApp.getOrganId()); //	医院id
        // A fixed value sent with every save.
        req.put("questionId", "20000");
        req.put("content", etText.getText().toString()); //	回复内容
        // prepareId is included only when editing an existing template; a new template is sent
        // with no id.
        if (bean != null)
            req.put("prepareId", bean.getId()); //	快捷回复id (修改)
        deviceInfo.put("req", req);
        OkHttpUtils
                .post(Api.BASE_URL + "/api/dic/sheet/prepare/post.json")  // 请求方式和请求url
                .postJson(new Gson().toJson(deviceInfo))                // 上传字符串
                .execute(new StringCallback() {
                    // onBefore shows the loading dialog and onAfter dismisses it, pairing one show
                    // with one dismiss per request.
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

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Success needs a non-empty body whose parsed HttpRes reports isSuccess;
                        // any other reply leaves the screen open with the text kept and no message
                        // shown. The list screen is refreshed through its static instance before
                        // this one finishes, so it shows the new content when it comes back.
                        if (!TextUtils.isEmpty(s) && JSON.parseObject(s, HttpRes.class).isSuccess()) {
                            QuickReplyActivity.getInstance().getQuickReply();
                            finish();
                        }
                    }
                });
    }

    /**
     * The view binding class routes delete-link taps here. This asks for confirmation before
     * deleting, using the same dialog layout as back().
     */
    @OnClick(R.id.tv_delete)
    public void onViewClicked() {
        final CustomDialog dialog = new CustomDialog(mContext, ScreenUtils.getScreenWidth(mContext) * 3 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_upgrade,
                R.style.Theme_dialog);
        TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText("温馨提示");
        cancle.setText("返回");
        tvSure.setText("确定");
        tvMessage.setText("删除后无法恢复，是否确定删除?");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the confirm button reaches deleteQuickReply; the dialog is dismissed right after
        // the request is queued, and the response arrives later.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuickReply();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Posts only the template id under req; on success, like saveReply, it reloads the list screen
     * and finishes. This is reachable only through the delete link, so bean is set here.
     */
    private void deleteQuickReply() {
        Map<String, Object> deviceInfo = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("prepareId", bean.getId()); //	快捷回复id
        deviceInfo.put("req", req);
        OkHttpUtils
                .post(Api.BASE_URL + "/api/dic/sheet/prepare/del.json")  // 请求方式和请求url
                .postJson(new Gson().toJson(deviceInfo))                // 上传字符串
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, "删除中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s) && JSON.parseObject(s, HttpRes.class).isSuccess()) {
                            QuickReplyActivity.getInstance().getQuickReply();
                            finish();
                        }
                    }
                });
    }
}
