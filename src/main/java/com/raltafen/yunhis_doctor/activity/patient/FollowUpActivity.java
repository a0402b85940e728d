/*
 * Lets a doctor pick patients from their groups and send them a follow-up made of free text, an
 * inquiry form and/or an article. onCreate wires the buttons and calls getGroupList, which fetches
 * the groups and hands them to initGroupList. initGroupList builds expandable rows with check
 * boxes, and row clicks add or remove Follower entries in the shared patients list. The content
 * buttons open chooser screens, and onActivityResult stores what they return in text, inquiryForm
 * or article and refreshes the matching label. send validates these fields and posts them, closing
 * the screen once the server answers with status 200.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.bo.Group;
import com.raltafen.yunhis_doctor.bo.InquiryForm;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowUpActivity extends BaseActivity implements OnClickListener {

    /**
     * Display name of the extra first row of each group; the row click handler compares names
     * against it to tell the select-all row from a real patient.
     */
    public static final String ALL_PATIENT_TEXT = "全选";

    TextView sendBtn;
    private static final String SEND_SUCCESS = "患者随访发送成功";
    /**
     * Set in onCreate and returned by getInstance, which the toasts, dialogs and inflaters here
     * use as their Context; it refers to the most recently created instance of this screen.
     */
    private static BaseActivity instance;

    /**
     * Groups as parsed from the server. initGroupList inserts a select-all Follower at the front
     * of each group's user list, so after that call those lists are one longer than the server
     * sent.
     */
    ArrayList<Group> items = new ArrayList<Group>();
    /**
     * Every patient row built by initGroupList, across all groups, each tagged with its follower
     * id; the click handlers scan it to keep the check boxes of the same patient in different
     * groups in step.
     */
    ArrayList<View> patientItemView = new ArrayList<View>();

    LinearLayout groupList;

    /**
     * Currently selected followers. It can hold select-all entries and the same patient more than
     * once, once per group it was picked through; send filters and deduplicates before posting.
     */
    ArrayList<Follower> patients = new ArrayList<Follower>();

    TextView inquiryText;
    LinearLayout inquiryBtn;

    TextView articleText;
    LinearLayout articleBtn;
    TextView textText;
    LinearLayout textBtn;

    /**
     * Follow-up content. Each stays null until its chooser screen returns a result, and send needs
     * at least one of them set, with text also non-empty.
     */
    String text;
    InquiryForm inquiryForm = null;
    Article article = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up);
        // Must be set before getGroupList runs, since the loading dialog and toasts take their
        // Context from getInstance.
        instance = this;
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        sendBtn = (TextView) $(R.id.sendBtn);
        sendBtn.setOnClickListener(this);

        inquiryText = (TextView) $(R.id.inquiryText);
        inquiryBtn = (LinearLayout) $(R.id.inquiryBtn);
        inquiryBtn.setOnClickListener(this);
        articleText = (TextView) $(R.id.articleText);
        articleBtn = (LinearLayout) $(R.id.articleBtn);
        articleBtn.setOnClickListener(this);
        textText = (TextView) $(R.id.textText);
        textBtn = (LinearLayout) $(R.id.textBtn);
        textBtn.setOnClickListener(this);

        groupList = (LinearLayout) $(R.id.group_list);
        // Group data arrives asynchronously, so the group list stays empty until the response is
        // handled.
        getGroupList();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public void getGroupList() {
        // Reuses an open loading dialog if there is one; every exit path below closes it and
        // resets the field to null, so the next request creates a fresh one.
        if (loading == null) {
            loading = LoadingUtil.createLoadingDialog(getInstance(), null);
        }
        try {
            Map<String, Object> myDeviceInfo = GlobalApp.getDeviceInfo();
            // The request body is only the device info map converted to JSON with Gson; the doctor
            // is identified by the user id in the URL path.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(myDeviceInfo));

            JsonObjectRequest jsObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/doc/"
                    + GlobalApp.getUserId_2() + "/group/pats.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // Only status 200 counts as success. The groups are read from
                                // object.list, with dates in the yyyy-MM-dd HH:mm:ss pattern, and
                                // replace items before the views are rebuilt. Any other status
                                // shows the server's msg.
                                if (response.getInt("status") == 200) {
                                    JSONArray rolesJson = response.getJSONObject("object").getJSONArray("list");
                                    items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                            .fromJson(rolesJson.toString(), new TypeToken<List<Group>>() {
                                            }.getType());
                                    initGroupList();
                                } else {
                                    Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception e) {
                                // A missing key, a Gson parse error or an exception while building
                                // the views lands here and shows the parse-failure toast.
                                e.printStackTrace();
                                Toast.makeText(getInstance(), "数据解析失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jsObjectRequest);

        } catch (Exception e) {
            // Reached when building the request body fails; the dialog is closed here because no
            // callback will run.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    /**
     * Reads inquiryForm, so it is called only after onActivityResult has assigned it.
     */
    public void initInquiryForm() {
        inquiryText.setText(inquiryForm.getTitle());
    }

    public void initArticleItem() {
        articleText.setText(article.getTitle_Txt());
    }

    public void initText() {
        // Only the label is shortened, via StringUtil.getStringByLength with 16; the full text
        // stays in text and is what send posts.
        textText.setText(StringUtil.getStringByLength(text, 16));
    }

    public void send() {
        try {
            // The checks run in order on the raw patients list, before the id filtering below, and
            // the first failing one shows its toast and returns without sending. For example, two
            // patients with a 120-character text pass the first three checks and stop at the
            // length check.
            if (patients.size() == 0) {
                Toast.makeText(getInstance(), "请至少选择一名随访患者", Toast.LENGTH_SHORT).show();
                return;
            }

            if (patients.size() > 100) {
                Toast.makeText(getInstance(), "随访患者人数不可大于100人", Toast.LENGTH_SHORT).show();
                return;
            }

            if ((text == null || text.equals("")) && inquiryForm == null && article == null) {
                Toast.makeText(getInstance(), "请至少选择一项随访内容", Toast.LENGTH_SHORT).show();
                return;
            }

            if (text != null && text.length() > 100) {
                Toast.makeText(getInstance(), "随访文字不可超过100字", Toast.LENGTH_SHORT).show();
                return;
            }

            // Builds the ids actually sent. Null ids are skipped, entries whose id equals
            // "all" (the select-all row) are skipped, and each id is kept once, so a patient selected in two
            // groups is sent once.
            ArrayList<String> userIds = new ArrayList<String>();
            for (Follower follower : patients) {
                if (follower.getId() != null) {
                    if (!follower.getId().equals("all")) {
                        if (userIds.indexOf(follower.getId()) == -1) {
                            userIds.add(follower.getId());
                        }
                    }
                }
            }

            // The dialog is opened only after validation passes, so an early return leaves no
            // dialog on screen.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // Body layout: the device info fields at top level plus a req object holding docId,
            // the deduplicated userIds, and the chosen text, sheet (the inquiry form) and article.
            // Gson serializes the InquiryForm and Article objects by their fields.
            Map<String, Object> myPostData = GlobalApp.getDeviceInfo();
            Map<String, Object> myPostDataReq = new HashMap<String, Object>();
            myPostDataReq.put("docId", GlobalApp.getUserId_2());
            myPostDataReq.put("userIds", userIds);
            myPostDataReq.put("text", text);
            myPostDataReq.put("sheet", inquiryForm);
            myPostDataReq.put("article", article);
            myPostData.put("req", myPostDataReq);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(myPostData));

            JsonObjectRequest jsObjectRequest = new JsonObjectRequest(GlobalApp.server
                    + "/api/clinic/post/followup/group.json", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingUtil.closeDialog(loading);
                            loading = null;
                            try {
                                // On status 200 the screen closes after the success toast. On any
                                // other status it stays open with the selection intact, so the
                                // doctor can send again.
                                if (response.getInt("status") == 200) {
                                    Toast.makeText(getInstance(), SEND_SUCCESS,
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception e) {
                                // A response without status or msg is only logged; the dialog was
                                // already closed above.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(getInstance(), "随访发送失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(jsObjectRequest);

        } catch (Exception e) {
            // Covers failures while building the request, such as the JSON conversion; the dialog
            // opened above is closed.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    @Override
    public void onClick(View v) {
        // All three content screens are started with request code 0, so onActivityResult tells
        // their answers apart by result code. The text screen gets the current text under TEXT, so
        // it can be edited rather than retyped.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.sendBtn:
                send();
                break;
            case R.id.articleBtn:
                Intent intent = new Intent(getInstance(), FollowUpChooseArticleActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.inquiryBtn:
                intent = new Intent(getInstance(), FollowUpChooseInquiryActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.textBtn:
                intent = new Intent(getInstance(), FollowUpInputTextActivity.class);
                intent.putExtra("TEXT", text);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    public void initGroupList() {
        // Clears the previously shown groups, then adds one view per group in items.
        groupList.removeAllViews();
        for (Group group : items) {

            // Leading "select all" entry for the group
            Follower allFollower = new Follower();
            allFollower.setName(ALL_PATIENT_TEXT);
            // The id all lets send skip this entry and the sync loops below skip its row. It is
            // inserted into the Group's own user list, so this method changes items.
            allFollower.setId("all");
            group.getUsers().add(0, allFollower);

            View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_follow_up, null);
            TextView name = (TextView) view.findViewById(R.id.group_name);
            name.setText(group.getGroup_Name());
            TextView number = (TextView) view.findViewById(R.id.group_number);
            // Subtracts one for the select-all entry, so a group that came with 3 patients shows
            // 3, not 4.
            number.setText(group.getUsers().size() - 1 + "");
            final ImageView arrowDown = (ImageView) view.findViewById(R.id.arrow_down);
            final ImageView arrowUp = (ImageView) view.findViewById(R.id.arrow_up);
            final LinearLayout patientList = (LinearLayout) view.findViewById(R.id.patientList);
            for (final Follower follower : group.getUsers()) {
                View patient = LayoutInflater.from(getInstance()).inflate(R.layout.list_follow_up_patient,
                        null);
                TextView patientName = patient.findViewById(R.id.patient_name);
                patientName.setText(follower.getName());
                patientList.addView(patient);
                // The follower id is stored as a tag so that rows of the same patient in other
                // groups can be found by id.
                patient.setTag(R.id.patient_id, follower.getId());
                patientItemView.add(patient);

                final CheckBox checkBox = patient.findViewById(R.id.patient_check);
                patient.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The select-all row is recognized by its display name, not by its id.
                        if (follower.getName() != null && follower.getName().equals(ALL_PATIENT_TEXT)) {
                            // First removes from patients one entry per user of this group, the
                            // select-all entry included, matching by id. This clears the group's
                            // earlier selection whatever its state, before the whole group is
                            // either unselected or selected.
                            for (int j = 0; j < group.getUsers().size(); j++) {
                                for (int k = 0; k < patients.size(); k++) {
                                    if (patients.get(k).getId() != null) {
                                        if (patients.get(k).getId().equals(group.getUsers().get(j).getId())) {
                                            patients.remove(k);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The select-all box's state before the click decides the direction:
                            // checked means clear the group. Child indices 0 to size-1 of
                            // patientList line up with the group's users because rows were added
                            // in that order, index 0 being the select-all row itself.
                            if (checkBox.isChecked()) {
                                for (int j = 0; j < group.getUsers().size(); j++) {
                                    CheckBox checkBox2 = patientList.getChildAt(j).findViewById(
                                            R.id.patient_check);
                                    checkBox2.setChecked(false);
                                }
                            } else {
                                // Adds every user, the select-all entry included. For example, a
                                // group of [all, A, B] adds three entries, and send later posts
                                // only A and B.
                                patients.addAll(group.getUsers());
                                for (int j = 0; j < group.getUsers().size(); j++) {
                                    CheckBox checkBox2 = patientList.getChildAt(j).findViewById(
                                            R.id.patient_check);
                                    checkBox2.setChecked(true);
                                }
                            }
                            // Copies the new state onto rows of the same patients in every group,
                            // skipping select-all rows, so A picked here also shows checked where
                            // A appears in another group. The select-all boxes of those groups are
                            // not changed.
                            for (View entry : patientItemView) {
                                for (Follower temp : group.getUsers()) {
                                    if (entry.getTag(R.id.patient_id) != null && !entry.getTag(R.id.patient_id).equals("all")) {
                                        if (entry.getTag(R.id.patient_id).equals(temp.getId())) {
                                            CheckBox itemCheckBox = entry.findViewById(R.id.patient_check);
                                            itemCheckBox.setChecked(checkBox.isChecked());
                                        }
                                    }
                                }
                            }
                        } else {
                            // A single row toggles. When it is checked, the first patients entry
                            // with this id is removed; otherwise the follower is appended. The
                            // check box flips only after the list is updated.
                            if (checkBox.isChecked()) {
                                for (int j = 0; j < patients.size(); j++) {
                                    if (patients.get(j).getId() != null) {
                                        if (patients.get(j).getId().equals(follower.getId())) {
                                            patients.remove(j);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                patients.add(follower);
                            }
                            checkBox.setChecked(!checkBox.isChecked());
                            // Applies the flipped state to every row with this patient's id, in
                            // this group and in others; rows with a null id are never matched.
                            for (View entry : patientItemView) {
                                if (entry.getTag(R.id.patient_id) != null) {
                                    if (entry.getTag(R.id.patient_id).equals(follower.getId())) {
                                        CheckBox itemCheckBox = entry.findViewById(R.id.patient_check);
                                        itemCheckBox.setChecked(checkBox.isChecked());
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // Tapping the group header expands or collapses its patient list and swaps the arrow
            // icons; a visibility other than GONE or VISIBLE is left unchanged.
            view.findViewById(R.id.group_info).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (patientList.getVisibility() == View.GONE) {
                        patientList.setVisibility(View.VISIBLE);
                        arrowUp.setVisibility(View.VISIBLE);
                        arrowDown.setVisibility(View.GONE);
                    } else if (patientList.getVisibility() == View.VISIBLE) {
                        patientList.setVisibility(View.GONE);
                        arrowUp.setVisibility(View.GONE);
                        arrowDown.setVisibility(View.VISIBLE);
                    }
                }
            });
            groupList.addView(view);
        }
    }

    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            final Group group = items.get(pos);
            view = LayoutInflater.from(getInstance()).inflate(R.layout.list_follow_up, null);
            TextView name = (TextView) view.findViewById(R.id.group_name);
            name.setText(group.getGroup_Name());
            TextView number = (TextView) view.findViewById(R.id.group_number);
            number.setText(group.getUsers().size() + "");
            final ImageView arrowDown = (ImageView) view.findViewById(R.id.arrow_down);
            final ImageView arrowUp = (ImageView) view.findViewById(R.id.arrow_up);
            final LinearLayout patientList = (LinearLayout) view.findViewById(R.id.patientList);
            for (final Follower follower : group.getUsers()) {
                final View patientView = LayoutInflater.from(getInstance()).inflate(
                        R.layout.list_follow_up_patient, null);
                TextView name2 = (TextView) patientView.findViewById(R.id.patient_name);
                name2.setText(follower.getName());
                patientList.addView(patientView);
                patientView.setTag(R.id.patient_id, follower.getId());
                patientItemView.add(patientView);
                patientView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) patientView.findViewById(R.id.patient_check);
                        boolean isChecked = false;
                        if (checkBox.isChecked()) {
                            isChecked = false;
                            patients.remove(follower);
                        } else {
                            isChecked = true;
                            patients.add(follower);
                        }
                        for (View v2 : patientItemView) {
                            if (v2.getTag(R.id.patient_id) != null) {
                                if (v2.getTag(R.id.patient_id).equals(follower.getId())) {
                                    checkBox.setChecked(isChecked);
                                }
                            }
                        }
                    }
                });
            }
            view.findViewById(R.id.group_info).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (patientList.getVisibility() == View.GONE) {
                        patientList.setVisibility(View.VISIBLE);
                        arrowUp.setVisibility(View.VISIBLE);
                        arrowDown.setVisibility(View.GONE);
                    } else if (patientList.getVisibility() == View.VISIBLE) {
                        patientList.setVisibility(View.GONE);
                        arrowUp.setVisibility(View.GONE);
                        arrowDown.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, identifies which chooser answered. Each case
        // replaces the previous choice and refreshes its label. Any other result code leaves all
        // three choices as they were and does not read data.
        switch (resultCode) {
            case FollowUpChooseInquiryActivity.FOLLOW_UP_CHOOSE_INQUIRY:
                inquiryForm = (InquiryForm) data.getSerializableExtra("INQUIRY_FORM_ITEM");
                initInquiryForm();
                break;
            // The article chooser sends result code 20 with the article under ARTICLE_ITEM once
            // its detail screen confirms.
            case FollowUpChooseArticleActivity.FOLLOW_UP_CHOOSE_ARTICLE:
                article = (Article) data.getSerializableExtra(FollowUpChooseArticleActivity.ARTICLE_ITEM);
                initArticleItem();
                break;
            case FollowUpInputTextActivity.FOLLOW_UP_INPUT_TEXT:
                text = data.getStringExtra("TEXT");
                initText();
                break;
            default:
                break;
        }
    }
}
