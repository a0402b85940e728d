/*
 * Editor for an article with a title, body, optional cover image and share targets. sendArticle
 * validates the fields and assembles the article and share settings. With a cover chosen, it first
 * uploads the image as multipart and calls submit only after an upload returns a URL; otherwise it
 * calls submit directly. submit posts the JSON and, on success, sets the result code and finishes.
 * onActivityResult handles both the image picker and the department and team pickers, whose lists
 * are later passed to ShareUtil when sending.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.share.ShareDeptListActivity;
import com.raltafen.yunhis_doctor.activity.share.ShareTeamListActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.UploadImageRes;
import com.raltafen.yunhis_doctor.util.ShareUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.util.UploadImageUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.model.HttpHeaders;
import com.jrwd.okhttputils.request.BaseRequest;
import com.jrwd.okhttputils.request.PostRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.syvovex.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class NewArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult only after the server accepts the article.
     */
    public static final int NEW_ARTICLE_ACTIVITY = 30;
    private static final String CONTENT_TOO_LONG = "内容不能超过5000字";
    private static final String TITLE_TOO_LONG = "标题长度不可大于30字";
    private static final String SEND_ARTICLE_SUCCESS_MESSAGE = "发布患教文章成功，请等待审核";
    EditText articleContent;
    EditText articleTitle;
    TextView sendBtn;
    ImageView articleCoverBtn;
    ImageView articleCover;
    /**
     * Current share selections. Each is handed to its picker as the starting list, replaced by the
     * picker's result, and read by ShareUtil.getShareItems at send time.
     */
    ArrayList<Dept> depts = new ArrayList<>();
    ArrayList<UserTeam> teams = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy; used as the Context for intents, toasts, dialogs
     * and Glide.
     */
    private static BaseActivity instance;
    /**
     * Local path of the chosen cover. When it is non-empty, sendArticle uploads the image before
     * posting.
     */
    String filePath;
    String url;

    // sharetype
    SwitchButton organCheck;
    /**
     * Read at send time as sharePlatform 1 or 0.
     */
    SwitchButton platformCheck;
    LinearLayout organToggle;
    LinearLayout platformToggle;


    LinearLayout deptToggle;
    LinearLayout teamToggle;
    TextView deptText;
    TextView teamText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article);
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        sendBtn = (TextView) $(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        articleCoverBtn = (ImageView) $(R.id.article_cover_btn);
        articleCoverBtn.setOnClickListener(this);
        articleCover = (ImageView) $(R.id.article_cover);
        articleCover.setOnClickListener(this);
        articleTitle = (EditText) $(R.id.article_title);
        articleContent = (EditText) $(R.id.article_content);
        initShareView();
    }


    public void initShareView() {
        // One listener serves four rows: the platform and organ rows flip their switches, and the
        // dept and team rows open pickers.
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.platformToggle:
                        platformCheck.setChecked(!platformCheck.isChecked());
                        break;
                    case R.id.organToggle:
                        organCheck.setChecked(!organCheck.isChecked());
                        break;
                    case R.id.deptToggle:
                        Intent deptListIntent = new Intent(NewArticleActivity.getInstance(), ShareDeptListActivity.class);
                        deptListIntent.putExtra("DEPT_LIST", depts);
                        // Both pickers use request code 0; onActivityResult tells them apart by
                        // the result code each picker returns.
                        startActivityForResult(deptListIntent, 0);
                        break;
                    case R.id.teamToggle:
                        Intent teamListIntent = new Intent(NewArticleActivity.getInstance(), ShareTeamListActivity.class);
                        teamListIntent.putExtra("TEAM_LIST", teams);
                        startActivityForResult(teamListIntent, 0);
                        break;
                }
            }
        };
        platformToggle = (LinearLayout) $(R.id.platformToggle);
        platformToggle.setOnClickListener(shareListener);
        platformCheck = (SwitchButton) $(R.id.platformCheck);

        organToggle = (LinearLayout) $(R.id.organToggle);
        organToggle.setOnClickListener(shareListener);
        organCheck = (SwitchButton) $(R.id.organCheck);

        deptToggle = (LinearLayout) $(R.id.deptToggle);
        deptToggle.setOnClickListener(shareListener);

        teamToggle = (LinearLayout) $(R.id.teamToggle);
        teamToggle.setOnClickListener(shareListener);

        deptText = (TextView) $(R.id.deptText);
        teamText = (TextView) $(R.id.teamText);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Going back discards the draft, so it asks first. "继续" does nothing, and the
                // dialog simply closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle("提示");
                builder.setMessage("患教文章尚未保存，是否退出编辑?");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewArticleActivity.this.finish();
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
                sendArticle();
                break;
            case R.id.article_cover_btn:
                // Both cover views use request code 110, the value onActivityResult checks for the
                // image result.
                selectSingleImage(110);
                break;
            case R.id.article_cover:
                selectSingleImage(110);
                break;
        }
    }


    /**
     * Opens the gallery for images with a camera option and no crop or compression.
     * onActivityResult uses only the first selected item.
     */
    private void selectSingleImage(int REQUEST_CODE) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(2)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(7, 3)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .minimumCompressSize(100)
                .forResult(REQUEST_CODE);
    }

    public void sendArticle() {
        // Holds the article and share settings; submit nests this map under "req" in the
        // device-info map.
        Map<String, Object> req = new HashMap<>();
        // Checks run in order: empty title, title over 30 characters, content over 5000
        // characters, then empty content. The first failure shows a toast and stops; for example,
        // a 31-character title stops at the second check.
        if (articleTitle.getText().toString().equals("")) {
            Toast.makeText(getInstance(), "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (articleTitle.getText().toString().length() > 30) {
            Toast.makeText(getInstance(), TITLE_TOO_LONG, Toast.LENGTH_SHORT).show();
            return;
        }
        if (articleContent.getText().toString().length() > 5000) {
            Toast.makeText(getInstance(), CONTENT_TOO_LONG, Toast.LENGTH_SHORT).show();
            return;
        }
        if (articleContent.getText().toString().equals("")) {
            Toast.makeText(getInstance(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, Object> article = new HashMap<>();
        // title_Url takes the current user's picture URL; content_Url is added only after a cover
        // upload succeeds.
        article.put("title_Url", GlobalApp.getUser_2().getPic_Url());
        article.put("title_Txt", articleTitle.getText().toString());
        article.put("content_Txt", articleContent.getText().toString());
        article.put("create_Id", GlobalApp.getUserId_2());
        // The organ switch and the dept and team lists go through ShareUtil; the platform switch
        // is sent separately as 1 or 0.
        req.put("usershares", ShareUtil.getShareItems(organCheck.isChecked(), depts, teams));
        req.put("sharePlatform", platformCheck.isChecked() ? 1 : 0);
        if (!TextUtils.isEmpty(filePath)) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", GlobalApp.getUserId_2());
            params.put("action", "sheet");
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.put("Content-Type", "multipart/form-data");
            // A one-element array lets the anonymous callback set a flag that onAfter reads to
            // decide whether to report an upload failure.
            final boolean[] posted = {false};
            PostRequest postRequest = (PostRequest) OkHttpUtils.post(Api.Upload_Image)
                    .headers(httpHeaders)
                    .params("file", new File(filePath))
                    .params("userId", GlobalApp.getUserId_2())
                    .params("action", "sheet");
            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    if (!TextUtils.isEmpty(s)) {
                        UploadImageRes uploadImageRes = JSON.parseObject(s, UploadImageRes.class);
                        // The upload counts only with status 200 and at least one data entry; the
                        // first entry's url becomes the cover URL.
                        if (uploadImageRes.getStatus() == 200 && uploadImageRes.getData() != null && uploadImageRes.getData().size() > 0) {
                            UploadImageRes.DataBean item = uploadImageRes.getData().get(0);
                            article.put("content_Url", item.getUrl());
                            req.put("article", article);
                            posted[0] = true;
                            // From here the dialog opened in onBefore belongs to submit, whose
                            // onAfter dismisses it.
                            submit(req);
                        }
                    }
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, s, call, response, e);
                    // When onResponse did not reach submit (empty body, non-200 status, no data,
                    // or a failed request), this closes the dialog and reports the upload failure.
                    if (!posted[0]) {
                        LoadingDialog.dismissDialog();
                        Toast.makeText(NewArticleActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // The dialog opened here is dismissed in submit's onAfter, or in onAfter above
                    // when the upload does not lead to submit.
                    LoadingDialog.showProgressDialog(NewArticleActivity.getInstance(), "提交中...");
                }
            });
        } else {
            // Without a cover, the article goes out with no content_Url.
            req.put("article", article);
            submit(req);

        }
    }

    private void submit(Map<String, Object> req) {
        // The request body is the device-info map with this method's argument under "req".
        Map<String, Object> reqInfo = GlobalApp.getDeviceInfo();
        reqInfo.put("req", req);
        OkHttpUtils.post(Api.BASE_URL + "/api/article/post.json")
                .postJson(new Gson().toJson(reqInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes httpRes = JSON.parseObject(s, HttpRes.class);
                            // On success it shows a toast, sets NEW_ARTICLE_ACTIVITY as the result
                            // and closes the editor. Otherwise it shows the server's message and
                            // keeps the draft open.
                            if(httpRes.isSuccess()){
                                Toast.makeText(NewArticleActivity.this, SEND_ARTICLE_SUCCESS_MESSAGE,
                                        Toast.LENGTH_SHORT).show();
                                setResult(NEW_ARTICLE_ACTIVITY);
                                NewArticleActivity.this.finish();
                            }else {
                                ToastUtils.showShort(NewArticleActivity.this,httpRes.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        // Runs after every outcome, so the progress dialog closes whether the post
                        // succeeded, was rejected or failed.
                        LoadingDialog.dismissDialog();
                    }
                });
    }


    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so a newer instance that registered
        // itself keeps its own.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Collects the label shown for the department or team selection.
        String text = "";
        // Image result: the first selected item's path becomes filePath, the add button is hidden
        // and the preview loads through Glide. The bj drawable shows while loading or on error.
        if (requestCode == 110) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                filePath = UploadImageUtils.getPath(selectList.get(0));
                articleCoverBtn.setVisibility(View.GONE);
                articleCover.setVisibility(View.VISIBLE);
                Glide.with(NewArticleActivity.getInstance())
                        .load(filePath)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.bj)
                                .error(R.drawable.bj))
                        .into(articleCover);
            }
        }

        // result codes returned by the department and team pickers
        switch (resultCode) {
            case ShareDeptListActivity.SHARE_DEPT_LIST_ACTIVITY:
                // Replaces the selection with the picker's list. An empty list shows the prompt
                // text, and otherwise the names are joined with "，"; for example, depts A and B
                // give "A，B".
                depts = (ArrayList<Dept>) data.getSerializableExtra("DEPT_LIST");
                if (depts.size() == 0) {
                    text += "请选择科室";
                }
                for (int i = 0; depts != null && i < depts.size(); i++) {
                    if (i != 0) {
                        text += "，";
                    }
                    text += depts.get(i).getDeptName();
                }
                deptText.setText(text);
                break;
            case ShareTeamListActivity.SHARE_TEAM_LIST_ACTIVITY:
                // Same as the department case: the team list is replaced, and the names are joined
                // or the prompt is shown when the list is empty.
                teams = (ArrayList<UserTeam>) data.getSerializableExtra("TEAM_LIST");
                if (teams.size() == 0) {
                    text += "请选择团队";
                }
                for (int i = 0; teams != null && i < teams.size(); i++) {
                    if (i != 0) {
                        text += "，";
                    }
                    text += teams.get(i).getTeam_Name();
                }
                teamText.setText(text);
                break;
        }
    }
}
