/*
 * Offers the same follow-up plan form as PlanCreateActivity, inflating the same layout and posting
 * to the same endpoint. The user sets a title, one timing rule and any of an inquiry form, an
 * article and free text. The pickers return their choice through onActivityResult into the
 * inquiryForm and article fields. send validates in a fixed order, expands the choices into one
 * Plan per content and queues a JSON request, and a reply with status 200 closes the screen.
 * Unlike that screen, back closes at once and a failed request shows a toast.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.patient.FollowUpChooseArticleActivity;
import com.raltafen.yunhis_doctor.activity.patient.FollowUpChooseInquiryActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.bo.Plan;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlanEditActivity extends BaseActivity implements View.OnClickListener {

    TextView saveBtn;

    LinearLayout articleBtn;
    LinearLayout inquiryBtn;
    EditText textText;
    EditText titleText;

    LinearLayout afterClinic;
    LinearLayout beforeRecipe;
    RadioButton afterClinicRadio;
    RadioButton beforeRecipeRadio;
    EditText afterClinicText;
    EditText beforeRecipeText;

    /**
     * Null means not chosen; only onActivityResult sets them, so each newly created screen starts
     * with nothing selected.
     */
    InquiryForm inquiryForm = null;
    Article article = null;

    /**
     * Extra keys under which the pickers' result intents carry the chosen InquiryForm and Article.
     */
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
    public static final String ARTICLE_ITEM = "ARTICLE_ITEM";

    /**
     * Plan action values, one per content kind; send sets the matching one on each list entry.
     */
    public static final String ACTION_PLAN_SEND_SHEET = "SEND_SHEET";
    public static final String ACTION_PLAN_SEND_ARTICLE = "SEND_ARTICLE";
    public static final String ACTION_PLAN_SEND_TEXT = "SEND_TEXT";

    /**
     * Set to the current screen in onCreate; getInstance returns it as the Context for toasts,
     * intents and the loading dialog.
     */
    private static BaseActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plan_create);
        instance = this;
        backBtn = (LinearLayout) this.$(R.id.back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = (TextView) this.$(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        inquiryBtn = (LinearLayout) this.$(R.id.inquiryBtn);
        inquiryBtn.setOnClickListener(this);

        articleBtn = (LinearLayout) this.$(R.id.articleBtn);
        articleBtn.setOnClickListener(this);

        afterClinic = (LinearLayout) this.$(R.id.afterClinic);
        afterClinic.setOnClickListener(this);
        beforeRecipe = (LinearLayout) this.$(R.id.beforeRecipe);
        beforeRecipe.setOnClickListener(this);
        afterClinicText = (EditText) this.$(R.id.afterClinicText);
        beforeRecipeText = (EditText) this.$(R.id.beforeRecipeText);
        afterClinicRadio = (RadioButton) this.$(R.id.afterClinicRadio);
        beforeRecipeRadio = (RadioButton) this.$(R.id.beforeRecipeRadio);
        titleText = (EditText) this.$(R.id.titleText);
        textText = (EditText) this.$(R.id.textText);
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * Runs right after onActivityResult stores a form, so inquiryForm is non-null here; the label
     * view is looked up on every call.
     */
    public void initInquiryForm() {
        ((TextView) this.$(R.id.inquiryText)).setText(inquiryForm.getTitle());
    }

    public void initArticleItem() {
        ((TextView) this.$(R.id.articleText)).setText(article.getTitle_Txt());
    }

    /**
     * Validation order and early returns match the creation screen: timing, content, title, then
     * day count. Example: before-recipe timing with 7 days and only a form chosen yields one entry
     * with the sheet action, the form's title as content and its id in Item_Id1.
     */
    public void send() {

        try {
            Plan plan = new Plan();

            plan.setUser_Id(GlobalApp.getUserId_2());
            // A timing is required for every plan, even a text-only one, because each entry copies
            // it.
            if (afterClinicRadio.isChecked() == false && beforeRecipeRadio.isChecked() == false) {
                Toast.makeText(getInstance(), "请选择发送时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty text counts as no content; whitespace-only text passes and is sent as a text
            // entry.
            if (inquiryForm == null && article == null && textText.getText().toString().equals("")) {
                Toast.makeText(getInstance(), "请选择发送内容", Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查标题是不是填写
            if (titleText.getText().toString().equals("")) {
                Toast.makeText(getInstance(), "请填写标题", Toast.LENGTH_SHORT).show();
                return;
            }
            plan.setTitle(titleText.getText().toString());

            // If both radios were checked, the before-recipe block runs second and overwrites
            // these values.
            if (afterClinicRadio.isChecked()) {
                if (afterClinicText.getText().toString().equals("")) {
                    Toast.makeText(getInstance(), "请填写发送时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                plan.setDay_Type("问诊完成");
                plan.setDay_Before_After("后");
                // Input such as "2.5" makes parseInt throw; the catch below tells the user and no
                // request is queued.
                plan.setDays(Integer.parseInt(afterClinicText.getText().toString()));
            }
            if (beforeRecipeRadio.isChecked()) {
                if (beforeRecipeText.getText().toString().equals("")) {
                    Toast.makeText(getInstance(), "请填写发送时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                plan.setDay_Type("处方天数");
                plan.setDay_Before_After("前");
                plan.setDays(Integer.parseInt(beforeRecipeText.getText().toString()));
            }


            // plan itself is never sent; it only holds the shared fields. Entries are added in the
            // order form, article, text.
            ArrayList<Plan> plans = new ArrayList<Plan>();

            // each list entry gets its own copy so later actions don't overwrite earlier ones
            if (inquiryForm != null) {
                Plan p = new Plan();
                p.setUser_Id(plan.getUser_Id());
                p.setTitle(plan.getTitle());
                p.setDay_Type(plan.getDay_Type());
                p.setDay_Before_After(plan.getDay_Before_After());
                p.setDays(plan.getDays());
                p.setPlan_Action(ACTION_PLAN_SEND_SHEET);
                p.setContent(inquiryForm.getTitle());
                p.setItem_Id1(inquiryForm.getId());
                plans.add(p);
            }
            if (article != null) {
                Plan p = new Plan();
                p.setUser_Id(plan.getUser_Id());
                p.setTitle(plan.getTitle());
                p.setDay_Type(plan.getDay_Type());
                p.setDay_Before_After(plan.getDay_Before_After());
                p.setDays(plan.getDays());
                p.setPlan_Action(ACTION_PLAN_SEND_ARTICLE);
                p.setContent(article.getTitle_Txt());
                p.setItem_Id1(article.getId());
                plans.add(p);
            }
            if (!textText.getText().toString().equals("")) {
                Plan p = new Plan();
                p.setUser_Id(plan.getUser_Id());
                p.setTitle(plan.getTitle());
                p.setDay_Type(plan.getDay_Type());
                p.setDay_Before_After(plan.getDay_Before_After());
                p.setDays(plan.getDays());
                p.setPlan_Action(ACTION_PLAN_SEND_TEXT);
                p.setContent(textText.getText().toString());
                plans.add(p);
            }


            // 创建等待对话框
            if (loading == null) {
                // A dialog still open from an earlier tap is reused rather than replaced.
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }

            // The plan list ends up nested at req.list inside the device-info map, which forms the
            // top level of the JSON body.
            Map<String, Object> para1 = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("list", plans);
            para1.put("req", req);

            Gson gson = new Gson();
            String jsonParam = gson.toJson(para1);
            JSONObject jsonObject1 = new JSONObject(jsonParam);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/plan/followup/post.json", jsonObject1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Only status 200 closes the screen; another status shows the server's
                        // msg, and a body without a numeric status is only printed, leaving the
                        // form open.
                        if (response.getInt("status") == 200) {
                            finish();
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike a reply with a bad status, a transport failure shows a fixed failure
                    // toast; the screen stays open for another try.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(PlanEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });

            GlobalApp.addRequest(jsonObjectRequest);
        } catch (NumberFormatException e) {
            // The loading dialog is created only after parsing, so this path has none to close.
            e.printStackTrace();
            Toast.makeText(PlanEditActivity.this, "请填写发送时间", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Covers failures while building or queueing the request, such as the JSONObject
            // parse, and closes any dialog already shown.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back leaves at once with no confirmation, discarding unsaved input.
                finish();
                break;
            case R.id.saveBtn:
                send();
                break;
            case R.id.articleBtn:
                // Both pickers use request code 0, so results are told apart by result code.
                Intent intent = new Intent(getInstance(), FollowUpChooseArticleActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.inquiryBtn:
                Intent intent1 = new Intent(getInstance(), FollowUpChooseInquiryActivity.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.afterClinic:
                // Unchecks the other radio first so the two timing rows act as a single choice.
                beforeRecipeRadio.setChecked(false);
                afterClinicRadio.setChecked(true);
                break;
            case R.id.beforeRecipe:
                afterClinicRadio.setChecked(false);
                beforeRecipeRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode; any code other than the two picker constants keeps the current
        // selection.
        switch (resultCode) {
            case FollowUpChooseInquiryActivity.FOLLOW_UP_CHOOSE_INQUIRY:
                inquiryForm = (InquiryForm) data.getSerializableExtra(INQUIRY_FORM);
                initInquiryForm();
                break;
            case FollowUpChooseArticleActivity.FOLLOW_UP_CHOOSE_ARTICLE:
                article = (Article) data.getSerializableExtra(ARTICLE_ITEM);
                initArticleItem();
                break;
            default:
                break;
        }
    }
}
