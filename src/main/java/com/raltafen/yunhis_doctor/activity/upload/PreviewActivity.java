/*
 * Shows a local image and, when the save button is pressed, uploads it as a multipart POST. The
 * FILE_PATH extra names the image, and the REQUEST_CODE extra chooses both the "action" form field
 * and where the returned picture is cached. On a JSON reply with status 200, a worker thread saves
 * the picture from the returned url, then sets result code PREVIEW_ACTIVITY with the url, server
 * name and local path and finishes. Any other status shows the server's message and keeps the
 * screen open; parse and network errors only close the loading dialog.
 */
package com.raltafen.yunhis_doctor.activity.upload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.me.MeInfoActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.upload.VolleyMultipartRequest;
import com.raltafen.yunhis_doctor.view.ZoomImageView;
import com.githang.statusbar.StatusBarCompat;
import com.syvovex.loading.LoadingUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set on success; PictureActivity.onActivityResult checks for exactly this value.
     */
    public static final int PREVIEW_ACTIVITY = 101;
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String URL = "URL";
    public static final String SERVER_NAME = "SERVER_NAME";
    /**
     * Assigned in onCreate; getInstance hands it to the loading dialog and the toast.
     */
    private static BaseActivity instance;
    ZoomImageView zoomImageView;
    LinearLayout saveBtn;
    int requestCodePreviewActivity;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#000000"));
        setContentView(R.layout.activity_preview);
        instance = this;
        filePath = getIntent().getStringExtra(FILE_PATH);
        // Defaults to 0 when absent, which matches no case in getParams, so no action field is
        // sent then.
        requestCodePreviewActivity = getIntent().getIntExtra(REQUEST_CODE, 0);

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        zoomImageView = (ZoomImageView) $(R.id.zoom_image_view);
        // The bitmap is loaded on the main thread as soon as the screen opens.
        zoomImageView.setImageBitmap(FileCacheUtil.loadBitmap(filePath));

        saveBtn = (LinearLayout) $(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.saveBtn:
                // The upload part's file name is the path's last segment, e.g. "/a/b/c.jpg" gives
                // "c.jpg".
                saveProfileAccount("http://server.example:8085//file/upload.do", new File(filePath).getName());
                break;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    //上传图片
    private void saveProfileAccount(final String url, final String fileName) {
        // An existing dialog is reused, so repeated taps while a request is running do not stack
        // dialogs.
        if (loading == null) {
            loading = LoadingUtil.createLoadingDialogEternity(getInstance(), null);
        }
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The reply body is decoded with the platform default charset before JSON
                        // parsing.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            int status = result.getInt("status");
                            // Expects status, then data.url and data.serverName on success or msg
                            // otherwise; a missing key throws JSONException and ends in the catch,
                            // which only closes the dialog.
                            if (status == 200) {
                                JSONObject data = result.getJSONObject("data");
                                final String url = data.getString("url");
                                final String serverName = data.getString("serverName");
                                // Saving from the returned url runs off the main thread; the
                                // result is set and the activity finishes only after saveBitmap
                                // returns, so FILE_PATH carries the saved path.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String filePath = null;
                                        // A profile picture is always saved under the fixed
                                        // GlobalApp.postLocalFileName in the base directory; other
                                        // pictures get a timestamp name in the image directory.
                                        if (requestCodePreviewActivity == MeInfoActivity.ME_INFO_ACTIVITY) {  //头像
                                            filePath = FileCacheUtil.saveBitmap(url, GlobalApp.postLocalFileName, GlobalApp.localBasePath, true);
                                        } else {   //存照片库
                                            filePath = FileCacheUtil.saveBitmap(url, System.currentTimeMillis() + "", GlobalApp.localImagePath, true);
                                        }
                                        Intent data = new Intent();
                                        data.putExtra(URL, url);
                                        data.putExtra(SERVER_NAME, serverName);
                                        data.putExtra(FILE_PATH, filePath);
                                        setResult(PREVIEW_ACTIVITY, data);
                                        finish();
                                    }
                                }).start();
                            } else {
                                // On failure the activity stays open with the dialog closed, so
                                // the user can press save again.
                                String msg = result.getString("msg");
                                Toast.makeText(getInstance(), msg, Toast.LENGTH_SHORT).show();
                                LoadingUtil.closeDialog(loading);
                                loading = null;
                            }
                        } catch (JSONException e) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        LoadingUtil.closeDialog(loading);
                        loading = null;
                    }
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("file", new DataPart(fileName, FileCacheUtil.loadbyte(PreviewActivity.this.filePath), "image/jpeg"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", GlobalApp.getUserId_2());
                switch (requestCodePreviewActivity) {
                    case 30:
                        params.put("action", "doc_article");
                        break;
                    case MeInfoActivity.ME_INFO_ACTIVITY:   //头像
                        params.put("action", "doc_face");
                        break;
                }
                return params;
            }
        };
        // The request is only enqueued here; the listeners above handle the reply later.
        GlobalApp.addRequest(multipartRequest);
    }
}
