/*
 * Lets a doctor choose who a prescription combo is shared with and posts that choice to the
 * server. onCreate reads the combo id from the launching intent, wires the share toggles and loads
 * a bundled HTML preview. Once the page finishes loading, the combo id and the H5 base address are
 * passed into the page's getParams function. Department and team pickers are separate activities
 * started for a result, and the lists they return replace depts and teams and rebuild the summary
 * labels. share() sends the switch states and both lists in one request; on a 200 status it
 * returns PRESCRIPTION_SHARE_ACTIVITY to the caller and closes.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.share.ShareDeptListActivity;
import com.raltafen.yunhis_doctor.activity.share.ShareTeamListActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Dept;
import com.raltafen.yunhis_doctor.bo.UserTeam;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.ShareUtil;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrescriptionShareActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Result code set only on a successful share. Leaving through the back button sets no result,
     * so the caller then gets the activity default, RESULT_CANCELED.
     */
    public static final int PRESCRIPTION_SHARE_ACTIVITY = 10;

    /**
     * Intent extra key under which the caller passes the combo id; onCreate copies it into
     * comboId, which both the preview page and share() use.
     */
    public static final String COMBO_ID = "COMBO_ID";

    WebView webview;
    TextView shareBtn;

    SwitchButton platformCheck;
    SwitchButton organCheck;
    LinearLayout platformToggle;
    LinearLayout organToggle;
    LinearLayout deptToggle;
    LinearLayout teamToggle;
    TextView deptText;
    TextView teamText;

    /**
     * Current selections, sent as they are by share(). Each list is handed to its picker when the
     * picker opens, and is replaced as a whole by the list the picker returns.
     */
    ArrayList<Dept> depts = new ArrayList<>();
    ArrayList<UserTeam> teams = new ArrayList<>();

    /**
     * Static reference to the most recently created instance. It is the Context for intents, the
     * loading dialog and toasts, is set in onCreate and is never cleared in this class.
     */
    private static BaseActivity instance;
    String comboId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_share);

        // Must be set before any toggle or button can be tapped, because the click handlers and
        // share() reach the activity through getInstance().
        instance = this;

        comboId = getIntent().getStringExtra(COMBO_ID);

        backBtn = $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        shareBtn = $(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        // Binds the toggle rows and switches whose state share() reads later.
        initShareView();

        webview = $(R.id.webview);

        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript is needed for the getParams call made after the page loads and for the
        // android bridge object.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient()
        {

            // myView holds the full-screen view shown in place of the webview, and myCallback is
            // the callback that must get onCustomViewHidden when that view is dismissed.
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback)
            {
                // If a callback is already held, a second show request hides the current view and
                // returns. The new view is not added.
                if (myCallback != null)
                {
                    onHideCustomView();
                    return;
                }
                Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: " + Thread.currentThread().getId());

                // Swap the webview for the full-screen custom view in the same parent
                ViewGroup parent = (ViewGroup) webview.getParent();
                Log.v("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView()
            {
                Log.v("WidgetChromeClient", "rong debug in hideCustom Ex: " + Thread.currentThread().getId());

                // Does nothing unless a custom view is showing. The callback is told first, and
                // then the webview goes back into the custom view's parent, in the slot the custom
                // view occupied.
                if (myView != null)
                {
                    if (myCallback != null)
                    {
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
        // Passing true also drops cached files, so the bundled preview page and its resources are
        // read fresh.
        webview.clearCache(true);
        // Exposes an AndroidtoJs instance to page scripts as the global object android. Only
        // methods annotated @JavascriptInterface can be called from the page.
        webview.addJavascriptInterface(new AndroidtoJs(), "android");
        webview.loadUrl("file:///android_asset/inquiry/prescription_preview.html");
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                try
                {
                    // Runs after every finished page load. For example, comboId "42" gives
                    // {"ip":…,"comboId":"42"} with ip taken from Api.H5_URL.
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("ip", Api.H5_URL);
                    jsonobject.put("comboId", comboId);

                    String jsonstring = jsonobject.toString();
                    // The JSON text sits inside single quotes, so the page's getParams receives it
                    // as one string argument and must parse it itself.
                    String sql = "javascript:" + "getParams('" + jsonstring.replaceAll("\"", "\\\"") + "')";
                    // Below API 19 the script runs through loadUrl with the javascript:
                    // scheme. Otherwise it goes through evaluateJavascript, whose result is
                    // ignored.
                    if (GlobalApp.version < 19)
                    {
                        webview.loadUrl(sql);
                    }
                    else
                    {
                        webview.evaluateJavascript(sql, new ValueCallback<String>()
                        {
                            @Override
                            public void onReceiveValue(String s)
                            {
                            }
                        });

                    }

                }
                catch (Exception ex)
                {
                    // A failure while building the JSON or running the script is only printed, and
                    // the page is left without its parameters.
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Gives all four toggle rows one shared listener. The platform and organisation rows flip
     * their switch, so a tap anywhere on the row toggles it. The department and team rows open a
     * picker with the current list. Both pickers use request code 0, so onActivityResult tells
     * their results apart by result code.
     */
    public void initShareView()
    {
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int vId = v.getId();
                switch (vId)
                {
                    case R.id.platformToggle:
                        platformCheck.setChecked(!platformCheck.isChecked());
                        break;
                    case R.id.organToggle:
                        organCheck.setChecked(!organCheck.isChecked());
                        break;
                    case R.id.teamToggle:
                    {
                        Intent intent = new Intent(PrescriptionShareActivity.getInstance(), ShareTeamListActivity.class);
                        intent.putExtra("TEAM_LIST", teams);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    case R.id.deptToggle:
                    {
                        Intent intent = new Intent(PrescriptionShareActivity.getInstance(), ShareDeptListActivity.class);
                        intent.putExtra("DEPT_LIST", depts);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        platformToggle = $(R.id.platformToggle);
        platformToggle.setOnClickListener(listener);
        platformCheck = $(R.id.platformCheck);

        organToggle = $(R.id.organToggle);
        organToggle.setOnClickListener(listener);
        organCheck = $(R.id.organCheck);

        deptToggle = $(R.id.deptToggle);
        deptToggle.setOnClickListener(listener);

        teamToggle = $(R.id.teamToggle);
        teamToggle.setOnClickListener(listener);

        deptText = $(R.id.deptText);
        teamText = $(R.id.teamText);
    }

    /**
     * Object the preview page reaches as android; its getSheetId returns an empty string to the
     * page.
     */
    public class AndroidtoJs
    {
        @JavascriptInterface
        public String getSheetId() throws InterruptedException
        {

            return "";
        }
    }

    /**
     * Back finishes without setting a result, and share stays open until the server reports
     * success.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.shareBtn:
                share();
                break;
            default:
                break;
        }

    }

    /**
     * Returns null until some instance's onCreate has run. Because the field is static and never
     * cleared, it may also return an instance that has already finished.
     */
    public static BaseActivity getInstance()
    {
        return instance;
    }

    /**
     * Posts the combo's share settings. The loading dialog is created only if none is open. It is
     * closed and cleared on response or error, or when building the request throws.
     */
    public void share()
    {
        if (loading == null)
        {
            loading = LoadingUtil.createLoadingDialog(PrescriptionShareActivity.getInstance(), null);
        }
        try
        {
            // The device-info map is the request envelope, and the share settings go under its req
            // key.
            Map<String, Object> all = GlobalApp.getDeviceInfo();
            Map<String, Object> map = new HashMap<>();

            map.put("comboId", comboId);
            map.put("docId", GlobalApp.getUserId_2());
            // platform is sent as 1 or 0. The organisation flag and the department and team lists
            // are turned into share items by ShareUtil.
            map.put("platform", platformCheck.isChecked() ? 1 : 0);
            map.put("organShare", ShareUtil.organToShareItem(organCheck.isChecked()));
            map.put("deptUserShares", ShareUtil.deptsToShareItems(depts));
            map.put("teamUserShares", ShareUtil.teamsToShareItems(teams));

            all.put("req", map);

            // Gson serialises the nested maps and lists to text, which is then parsed back into
            // the JSONObject body that Volley needs.
            Gson gson = new Gson();
            String json = gson.toJson(all);
            final JSONObject jsonObject = new JSONObject(json);

            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/drug/combo/share/update.json", jsonObject,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try
                            {
                                // Success is a status of 200 in the response body, not the HTTP
                                // code. Any other value shows the server's msg and keeps the
                                // screen open for another try.
                                int status = response.getInt("status");
                                if (200 == status)
                                {
                                    setResult(PRESCRIPTION_SHARE_ACTIVITY);
                                    finish();
                                }
                                else
                                {
                                    String msg = response.getString("msg");
                                    Toast.makeText(PrescriptionShareActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                                }

                            }
                            catch (Exception ex)
                            {
                                // A missing status or msg key ends up here and is only printed;
                                // the dialog was already closed above.
                                ex.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    volleyError.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(PrescriptionShareActivity.getInstance(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });

            // The request is queued through GlobalApp, and the listeners above run when it
            // completes.
            GlobalApp.addRequest(request);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }

    }

    /**
     * Switches on resultCode because both pickers share request code 0. A returned list replaces
     * the held one and its label is rebuilt. Any other code, including a cancelled picker, leaves
     * both selections unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case ShareTeamListActivity.SHARE_TEAM_LIST_ACTIVITY:
                teams = (ArrayList<UserTeam>) data.getSerializableExtra("TEAM_LIST");
                totalTeams();
                break;
            case ShareDeptListActivity.SHARE_DEPT_LIST_ACTIVITY:
                depts = (ArrayList<Dept>) data.getSerializableExtra("DEPT_LIST");
                totalDepts();
                break;
            default:
        }
    }

    /**
     * Builds the team label: a prompt when the list is empty, otherwise the names joined by a
     * full-width comma. Teams named A and B give "A，B".
     */
    private void totalTeams()
    {
        String value = "";
        if (teams.size() == 0)
        {
            value += "请选择团队";
        }
        if (teams != null)
        {
            for (int i = 0; i < teams.size(); i++)
            {
                if (i != 0) value += "，";
                value += teams.get(i).getTeam_Name();
            }
        }
        teamText.setText(value);
    }

    /**
     * Works like totalTeams for departments, joining getDeptName values, or showing the department
     * prompt when the list is empty.
     */
    private void totalDepts()
    {
        String value = "";
        if (depts.size() == 0)
        {
            value += "请选择科室";
        }

        if (depts != null)
        {
            for (int i = 0; i < depts.size(); i++)
            {
                if (i != 0) value += "，";
                value += depts.get(i).getDeptName();
            }
        }
        deptText.setText(value);
    }
}
