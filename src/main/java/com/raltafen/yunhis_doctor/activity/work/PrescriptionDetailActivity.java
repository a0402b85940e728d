/*
 * Shows one prescription, chosen by the COMBO_ID extra, by loading a bundled HTML preview page in
 * a WebView. When each page load finishes, it calls the page's getParams function with a JSON
 * string holding the H5 base address and the comboId. If the ITEM_TYPE extra is "doctor", a
 * top-right button opens a pop-up menu. Its share entry starts PrescriptionShareActivity, its edit
 * entry starts PrescriptionEditActivity for a result, and its delete entry asks for confirmation
 * and then sends a delete request through Volley. A successful delete, or an edit that comes back
 * with PRESCRIPTION_EDIT_ACTIVITY, closes this screen with PRESCRIPTION_DETAIL_ACTIVITY so the
 * caller can reload its list.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.DensityUtil;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.popwindow.PopWindow;
import com.syvovex.popwindow.PopWindowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处方详情
 */
public class PrescriptionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static pointer to the current screen, used as the Context by the menu handlers, the dialog
     * and the toast. onDestroy clears it only while it still points to this object, so destroying
     * an older screen does not wipe a newer one.
     */
    private static BaseActivity instance;
    LinearLayout header;
    ImageView rightFloatBtn;
    WebView webview;

    /**
     * Intent extra key for the prescription id. It is the same string as
     * PrescriptionEditActivity.COMBO_ID, so the id passes straight through to the edit screen.
     */
    public static final String COMBO_ID = "COMBO_ID";
    String comboId;
    /**
     * Intent extra key whose value decides whether the menu button is shown.
     */
    public static final String ITEM_TYPE = "ITEM_TYPE";
    String itemType;
    /**
     * Result code 10, set after a delete or an edit. PrescriptionListActivity matches it to reload
     * its fragments, and PrescriptionDetailOthersActivity declares the same value.
     */
    public static final int PRESCRIPTION_DETAIL_ACTIVITY = 0x0a;

    PopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_detail);
        instance = this;

        // 处方id
        comboId = getIntent().getStringExtra(COMBO_ID);
        // The caller must supply ITEM_TYPE, because the check below calls equals on this value and
        // a missing extra would throw a NullPointerException.
        itemType = getIntent().getStringExtra(ITEM_TYPE);

        // 头部
        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        header = $(R.id.header);
        rightFloatBtn = $(R.id.right_float_btn);
        rightFloatBtn.setOnClickListener(this);
        // Only the exact value "doctor" keeps the menu button. Any other value hides it, which
        // leaves share, edit and delete unreachable from this screen.
        if(!itemType.equals("doctor")){
            rightFloatBtn.setVisibility(View.GONE);
        }
        else{
            rightFloatBtn.setOnClickListener(this);
        }
        // Menu entries in display order. Each handler dismisses popWindow after acting; popWindow
        // is assigned further down in onCreate, before any tap can reach these handlers.
        List<PopWindowItem> list = new ArrayList<PopWindowItem>();
        list.add(new PopWindowItem("分享", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrescriptionDetailActivity.getInstance(), PrescriptionShareActivity.class);
                intent.putExtra(COMBO_ID, comboId);
                startActivity(intent);
                popWindow.dismiss();
            }
        }));
        list.add(new PopWindowItem("编辑", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrescriptionDetailActivity.getInstance(), PrescriptionEditActivity.class);
                intent.putExtra(PrescriptionEditActivity.COMBO_ID, comboId);
                // Request code 0 is never checked; onActivityResult looks only at the result code.
                startActivityForResult(intent, 0);
                popWindow.dismiss();
            }
        }));
        list.add(new PopWindowItem("删除", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PrescriptionDetailActivity.getInstance());
                builder.setTitle("提示");
                builder.setMessage("确认要删除该处方吗?");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the network delete. The negative button
                        // just lets the dialog close.
                        deletePrescription();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                popWindow.dismiss();
            }
        }));
        // The menu is built once here and shown each time the right button is tapped in onClick.
        popWindow = new PopWindow(PrescriptionDetailActivity.getInstance(), null, list);

        // 内容
        webview = $(R.id.webview);
        // This client loads every clicked URL inside the same WebView and returns true.
        // setWebViewClient replaces the client, so once wvc2 is installed below, only wvc2's
        // callbacks are in effect.
        WebViewClient wvc = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                view.loadUrl(url);//这样就自己处理url请求，不会让系统处理了！！
                return true;
            }
        };
        webview.setWebViewClient(wvc);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Handles full-screen video by swapping views. On show, the WebView is removed from its
        // parent and the custom view is added. On hide, the swap is reversed and the callback is
        // notified.
        webview.setWebChromeClient(new WebChromeClient() {
            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            //播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view,CustomViewCallback callback) {
                // If a custom view is already showing, a new show request only hides the current
                // one and does not display the new view.
                if (myCallback != null) {
                    onHideCustomView();
                    return;
                }

                Log.v("WidgetChromeClient","mira debug in showCustomView Ex: "
                        + Thread.currentThread().getId());
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient","mira debug Ex: " + parent.getClass().getName());
                // The WebView must be detached before the custom view goes into the same parent,
                // and it is re-added to whatever parent holds the custom view when hiding.
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            //视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                Log.v("WidgetChromeClient","mira debug in hideCustom Ex: "
                        + Thread.currentThread().getId());
                if (myView != null) {
                    if (myCallback != null) {
                        // Tells the WebView that full screen has ended; clearing myCallback lets
                        // the next show request go through.
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }
            }
        });
        // Clears the WebView cache, including disk files, so the bundled page and its scripts are
        // read fresh.
        webview.clearCache(true);
        // Exposes an AndroidtoJs object to the page's JavaScript under the name "android".
        webview.addJavascriptInterface(new AndroidtoJs(), "android");//这里写入的是java对象名，在html中就是以这个对象作为链接java的桥梁
        // Parameters are pushed from onPageFinished because the page's getParams function only
        // exists once the page has loaded; this runs again after every navigation.
        WebViewClient wvc2 = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    JSONObject json = new JSONObject();
                    json.put("ip", Api.H5_URL);
                    json.put("comboId", comboId);
                    // The JSON text is wrapped in single quotes, so getParams receives it as one
                    // string argument, for example '{"ip":…,"comboId":"12"}' for comboId "12".
                    String callApi = "javascript:getParams('" + json.toString().replaceAll("\"", "\\\"")  + "')";
                    // 19 is the Android API level that added evaluateJavascript. Below that level,
                    // the script runs through loadUrl with the javascript: scheme, and no return
                    // value comes back.
                    if(GlobalApp.version < 19){
                        webview.loadUrl(callApi);
                    } else{
                        webview.evaluateJavascript(callApi, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        webview.setWebViewClient(wvc2);
        // The timestamp query gives each load a distinct URL.
        webview.loadUrl("file:///android_asset/inquiry/prescription_preview.html?timestamp=" + System.currentTimeMillis());
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_btn: {
                this.finish();
                break;
            }
            case R.id.right_float_btn: {
                // Anchors the menu to the header's top-right corner and shifts it 70dp down,
                // converted to pixels for this screen's density.
                popWindow.showAtLocation(header, Gravity.RIGHT|Gravity.TOP, 0, DensityUtil.dip2px(PrescriptionDetailActivity.getInstance(), 70));
                break;
            }
        }
    }

    /**
     * 删除处方
     */
    public void deletePrescription(){
        // Builds the body from GlobalApp.getDeviceInfo() plus a "req" map holding comboId and the
        // doctor id. Gson turns it into text, which is parsed back into the JSONObject that
        // JsonObjectRequest needs. An existing loading dialog is reused rather than stacked.
        try{
            if(this.loading == null) {
                this.loading = LoadingUtil.createLoadingDialog(PrescriptionDetailActivity.getInstance(), null);
            }
            Map<String,Object> map = GlobalApp.getDeviceInfo();
            Map<String,Object> req = new HashMap<String,Object>();
            req.put("comboId", comboId);
            req.put("docId", GlobalApp.getUserId_2());
            map.put("req", req);
            String json = new Gson().toJson(map);
            JSONObject obj = new JSONObject(json);
            // With a non-null body, this Volley constructor sends a POST to the combo delete
            // endpoint on GlobalApp.server.
            JsonObjectRequest r = new JsonObjectRequest(GlobalApp.server + "/api/drug/combo/del.json", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both callbacks close the loading dialog and null it first, so the next
                    // delete creates a fresh one.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {// 后台接口返回200表示成功
                            setResult(PrescriptionDetailActivity.PRESCRIPTION_DETAIL_ACTIVITY);
                            finish();
                        }
                        else{
                            // A non-200 status keeps the screen open and shows the server's msg
                            // field.
                            Toast.makeText(PrescriptionDetailActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    // A network failure only closes the dialog and logs the error, with no message
                    // shown to the user.
                    error.printStackTrace();
                }
            });
            GlobalApp.addRequest(r);
        }
        catch(Exception e){
            // If building or queuing the request throws, the dialog is still closed here so it
            // does not stay on screen.
            e.printStackTrace();
            LoadingUtil.closeDialog(this.loading);
            this.loading = null;
        }
    }

    /**
     * Returns null after this screen is destroyed and no newer one exists.
     */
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

    /**
     * Bridge object that the page reaches through the name "android".
     */
    @SuppressLint("JavascriptInterface")
    public class AndroidtoJs extends Object {

        @JavascriptInterface//不能省略，否则在4.2以上 不能调用JAVA方法了
        public String getSheetId() throws InterruptedException {
            return "";
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns this code triggers the refresh path, whatever its request
        // code.
        if(resultCode == PrescriptionEditActivity.PRESCRIPTION_EDIT_ACTIVITY){// 如果编辑处方成功
            // 返回上一页，刷新处方列表
            setResult(PrescriptionDetailActivity.PRESCRIPTION_DETAIL_ACTIVITY);
            finish();
        }
    }
}
