/*
 * Lets a user compose a follow-up plan from a title, one timing rule and any mix of an inquiry
 * form, an article and free text, then posts it to the server. The form and article are chosen on
 * separate screens started for a result. onActivityResult stores what those screens return in the
 * inquiryForm and article fields and shows its title. send validates the inputs, turns each chosen
 * content into its own Plan with the shared title and timing, wraps the list with device info and
 * queues a JSON request. A reply with status 200 closes the screen.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class PlanCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping it runs send; within this class nothing else posts the plan.
     */
    TextView saveBtn;

    LinearLayout articleBtn;
    LinearLayout inquiryBtn;
    TextView inquiryText;
    TextView articleText;
    EditText textText;
    EditText titleText;

    LinearLayout afterClinic;
    LinearLayout beforeRecipe;
    RadioButton afterClinicRadio;
    RadioButton beforeRecipeRadio;
    EditText afterClinicText;
    EditText beforeRecipeText;

    /**
     * Both stay null until the matching picker returns; send treats null as not chosen and builds
     * no entry for it.
     */
    InquiryForm inquiryForm = null;
    Article article = null;

    /**
     * Extra keys under which the pickers' result intents carry the chosen InquiryForm and Article.
     */
    public static final String INQUIRY_FORM = "INQUIRY_FORM_ITEM";
    public static final String ARTICLE_ITEM = "ARTICLE_ITEM";

    /**
     * Plan action values, one per content kind; send sets the matching one on each list entry it
     * builds.
     */
    public static final String ACTION_PLAN_SEND_SHEET = "SEND_SHEET";
    public static final String ACTION_PLAN_SEND_ARTICLE = "SEND_ARTICLE";
    public static final String ACTION_PLAN_SEND_TEXT = "SEND_TEXT";

    /**
     * Set to the current screen in onCreate; getInstance hands it out as the Context for toasts,
     * dialogs, intents and the loading dialog.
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
        inquiryText = (TextView) this.$(R.id.inquiryText);

        articleBtn = (LinearLayout) this.$(R.id.articleBtn);
        articleBtn.setOnClickListener(this);
        articleText = (TextView) this.$(R.id.articleText);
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
     * Called from onActivityResult right after inquiryForm is set, so it relies on that field
     * being non-null.
     */
    public void initInquiryForm() {
        inquiryText.setText(inquiryForm.getTitle());
    }

    public void initArticleItem() {
        articleText.setText(article.getTitle_Txt());
    }

    /**
     * Checks run in order: a timing choice, at least one content, a title, then a day count for
     * the chosen timing. The first failure shows a toast and returns before any request exists.
     * Example: after-clinic timing with 3 days, an article picked and text typed yields two
     * entries, article first then text, each carrying 3 days.
     */
    public void send() {

        try {
            Plan plan = new Plan();

            plan.setUser_Id(GlobalApp.getUserId_2());
            // Timing is required even for a text-only plan, because every entry copies the day
            // type and count.
            if (afterClinicRadio.isChecked() == false && beforeRecipeRadio.isChecked() == false) {
                Toast.makeText(getInstance(), "请选择发送时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty text counts as no content, but whitespace-only text passes this check and
            // later becomes a text entry.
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

            // If both radios were checked, the before-recipe block runs second and its type,
            // direction and days overwrite these.
            if (afterClinicRadio.isChecked()) {
                if (afterClinicText.getText().toString().equals("")) {
                    Toast.makeText(getInstance(), "请填写发送时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                plan.setDay_Type("问诊完成");
                plan.setDay_Before_After("后");
                // Anything that isn't a plain integer, such as "3.5" or " 3", makes parseInt
                // throw; the catch below tells the user and nothing is sent.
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

            // plan itself is never sent; it only holds the shared fields copied into each entry.
            // List order is fixed: form, article, then text.
            ArrayList<Plan> plans = new ArrayList<Plan>();

            if (inquiryForm != null) {
                Plan p = new Plan();
                p.setUser_Id(plan.getUser_Id());
                p.setTitle(plan.getTitle());
                p.setDay_Type(plan.getDay_Type());
                p.setDay_Before_After(plan.getDay_Before_After());
                p.setDays(plan.getDays());
                // Form and article entries carry the chosen item's id in Item_Id1; the text entry
                // below sets none.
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
            // The text is sent exactly as typed, without trimming.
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

            // put adds the request under "req" to the map getDeviceInfo returned, so the body is
            // the device fields at top level with the plan list nested at req.list.
            Map<String, Object> para1 = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("list", plans);
            para1.put("req", req);

            // Gson turns the maps and Plan objects into a string, which is parsed back into the
            // JSONObject that JsonObjectRequest takes as its body.
            Gson gson = new Gson();
            String jsonParam = gson.toJson(para1);
            JSONObject jsonObject1 = new JSONObject(jsonParam);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/plan/followup/post.json", jsonObject1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is closed before the status check, so it goes away on any reply,
                    // including one whose body lacks the expected keys.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // Only status 200 closes the screen; any other status shows the server's
                        // msg and keeps the form for another try. A body without a numeric status
                        // throws, is only printed, and also leaves the screen open.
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
                    // Network or HTTP failures only close the dialog; no message is shown and the
                    // screen stays open.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                }
            });

            GlobalApp.addRequest(jsonObjectRequest);
        } catch (NumberFormatException e) {
            // Reached when a day field holds text parseInt rejects; the loading dialog is created
            // after parsing, so there is none to close here.
            e.printStackTrace();
            Toast.makeText(PlanCreateActivity.this, "请填写发送时间", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building or queueing the request throws.
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id for the controls registered in onCreate.
        switch (v.getId()) {
            case R.id.back_btn:
                // Leaving asks for confirmation first; the negative button's empty listener just
                // lets the dialog dismiss and keeps the unsaved input.
                AlertDialog.Builder builder = new AlertDialog.Builder(PlanCreateActivity.getInstance());
                builder.setTitle("提示");
                builder.setMessage("随访计划尚未保存，是否退出?");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
                break;
            case R.id.saveBtn:
                send();
                break;
            case R.id.articleBtn:
                // Both pickers use request code 0, so onActivityResult tells them apart by result
                // code instead.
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

        // Switches on resultCode, not requestCode; any code other than the two picker constants
        // leaves the current selection untouched.
        switch (resultCode) {
            case FollowUpChooseInquiryActivity.FOLLOW_UP_CHOOSE_INQUIRY:
                // A new pick replaces the previous form, so at most one form and one article are
                // held at a time.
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
