/*
 * Builds the doctor's work dashboard: a set of shortcut entries that each open another screen, the
 * doctor's name, a cached poster image, and a list of articles fetched from the server.
 * onCreateView wires every shortcut to onClick, binds CustomAdapter to the shared items field and
 * starts getArticleList. The network callback then replaces items and tells the adapter to redraw.
 * Each view creation stores the fragment in a static field, so other code can reach it through
 * getInstance and call setPost to reload the poster after the cached file changes.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.index.ArticleActivity;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.activity.work.AllArticleActivity;
import com.raltafen.yunhis_doctor.activity.work.ChargeSettingActivity;
import com.raltafen.yunhis_doctor.activity.work.InquiryListMineActivity;
import com.raltafen.yunhis_doctor.activity.work.PlanActivity;
import com.raltafen.yunhis_doctor.activity.work.PrescriptionListActivity;
import com.raltafen.yunhis_doctor.activity.work.QuickReplyActivity;
import com.raltafen.yunhis_doctor.activity.work.room.WorkRoomAct;
import com.raltafen.yunhis_doctor.activity.work.templates.MedicalRecordTemplatesAct;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends Fragment implements View.OnClickListener{

    /**
     * Assigned in onCreateView, not in newInstance, so it stays null until a view has been created
     * and then points at the fragment whose view was created last.
     */
    private static WorkFragment instance;
    CustomAdapter mAdapter;
    LinearLayout medicalRecordTemplate,teamList,chargeSetting,article,inquiryList,plan,quickReply,prescriptionTemplate,prescriptionList,allArticleBtn;
    /**
     * Backing data for CustomAdapter; getArticleList swaps in a new list rather than filling this
     * one, which works because the adapter reads the field on every call.
     */
    ArrayList<Article> items = new ArrayList<Article>();
    ListView articleList;
    Dialog loading;
    RoundImageView postImage;
    TextView doctorName;
    /**
     * Only constructs the fragment; no arguments bundle is attached.
     */
    public static WorkFragment newInstance(){
        return new WorkFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        //界面控制
        View view = inflater.inflate(R.layout.fragment_work,container,false);
        teamList = view.findViewById(R.id.icon_team_list);
        teamList.setOnClickListener(this);
        prescriptionList = view.findViewById(R.id.icon_prescription_list);
        prescriptionList.setOnClickListener(this);
        chargeSetting = view.findViewById(R.id.icon_charge_setting);
        chargeSetting.setOnClickListener(this);
        medicalRecordTemplate = view.findViewById(R.id.icon_medical_record_template);
        medicalRecordTemplate.setOnClickListener(this);
        inquiryList = view.findViewById(R.id.icon_inquiry_list);
        inquiryList.setOnClickListener(this);
        plan = view.findViewById(R.id.icon_plan);
        plan.setOnClickListener(this);
        article = view.findViewById(R.id.icon_article);
        article.setOnClickListener(this);
        quickReply = view.findViewById(R.id.icon_quick_reply);
        quickReply.setOnClickListener(this);
        prescriptionTemplate = view.findViewById(R.id.icon_prescription_template);
        prescriptionTemplate.setOnClickListener(this);
        allArticleBtn = view.findViewById(R.id.allArticleBtn);
        allArticleBtn.setOnClickListener(this);
        articleList = view.findViewById(R.id.article_list);
        mAdapter = new CustomAdapter();
        articleList.setAdapter(mAdapter);
        doctorName = view.findViewById(R.id.doctorName);
        // getUser_2 must return a user at this point, or this line throws.
        doctorName.setText(GlobalApp.getUser_2().getName());
        postImage = view.findViewById(R.id.postImage);
        // Reads the same local path that setPost reads, so both show whichever file is currently
        // cached there.
        postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
        //数据填充
        getArticleList();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case opens one activity with no extras; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.icon_article:
                Intent mIntent = new Intent(getActivity(), ArticleActivity.class);
                startActivity(mIntent);
                break;
            case R.id.icon_plan:
                Intent mIntent8 = new Intent(getActivity(), PlanActivity.class);
                startActivity(mIntent8);
                break;
            case R.id.icon_inquiry_list:
                Intent i = new Intent(getActivity(), InquiryListMineActivity.class);
                startActivity(i);
                break;
            case R.id.icon_quick_reply:
                Intent mIntent2 = new Intent(getActivity(), QuickReplyActivity.class);
                startActivity(mIntent2);
                break;
            case R.id.icon_charge_setting:
                Intent mIntent5 = new Intent(getActivity(), ChargeSettingActivity.class);
                startActivity(mIntent5);
                break;
            case R.id.icon_team_list:
                startActivity(new Intent(getActivity(), WorkRoomAct.class));
                break;
            case R.id.icon_medical_record_template:
                Intent mIntent7 = new Intent(getActivity(), MedicalRecordTemplatesAct.class);
                startActivity(mIntent7);
                break;
            // Both prescription entries fall through to the same list screen.
            case R.id.icon_prescription_list:
            case R.id.icon_prescription_template:
                Intent mIntent4 = new Intent(getActivity(), PrescriptionListActivity.class);
                startActivity(mIntent4);
                break;
            case R.id.allArticleBtn:
                Intent mIntent9 = new Intent(getActivity(), AllArticleActivity.class);
                startActivity(mIntent9);
                break;
        }

    }

    /**
     * Posts JSON made of the device-info map plus a "req" entry holding the user id, shaped like
     * {..., "req": {"id": <user id>}}.
     */
    public void getArticleList(){
        Map map = GlobalApp.getDeviceInfo();
        Map map1 = new HashMap();
        map1.put("id",GlobalApp.getUserId_2());
        map.put("req",map1);
        OkHttpUtils.post(Api.BASE_URL + "/api/article/index/bloc.json").
                postJson(new Gson().toJson(map)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // A null or empty body is ignored and the current list stays on screen.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(s);
                        // Only status 200 updates the list; any other status, or a JSONException
                        // while reading fields, leaves items unchanged, and the exception is only
                        // printed.
                        if (jo.getInt("status") == 200) {
                            // Expects the articles array nested under "object".
                            JSONArray jsonArray = jo.getJSONObject("object").getJSONArray("articles");
                            // Any Date fields of Article are read using this pattern.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // Replaces the list reference outright, and notifyDataSetChanged then
                            // makes the adapter re-read its size and rows from the new list.
                            items = gson.fromJson(jsonArray.toString(), new TypeToken<List<Article>>() {
                            }.getType());
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Holds no data of its own: count, items and rows all come from the outer items field at call
     * time.
     */
    private class CustomAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated for every position, so no state carries over between rows.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_article_work,null);
            TextView article_title = (TextView)v.findViewById(R.id.article_title);
            article_title.setText(StringUtil.getStringByLength(items.get(position).getTitle_Txt(),16));
            TextView article_time = (TextView)v.findViewById(R.id.article_time);
            article_time.setText(items.get(position).getCreate_Time());
            TextView article_content = (TextView)v.findViewById(R.id.article_content);
            article_content.setText(StringUtil.getStringByLength(items.get(position).getContent_Txt(),32));
            TextView article_status = (TextView)v.findViewById(R.id.article_status);
            article_status.setText(TypeAndStatusUtil.getArticleStatus(items.get(position).getStatus()));
            // Author and job title are filled only when the author name is non-null and non-empty;
            // for a name of "" the whole article_dept_wrapper is hidden instead.
            if (items.get(position).getDoc_Name()!=null && !items.get(position).getDoc_Name().equals("")){
                TextView article_author = (TextView)v.findViewById(R.id.article_author);
                article_author.setText(items.get(position).getDoc_Name());
                TextView article_job_title = (TextView)v.findViewById(R.id.article_job_title);
                article_job_title.setText(items.get(position).getDoc_jobTitle());
            }else {
                v.findViewById(R.id.article_dept_wrapper).setVisibility(View.GONE);
            }

            // position is captured as final, so tapping a row sends that row's Article; passing it
            // through putExtra requires Article to be Serializable or Parcelable.
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), DisplayArticleActivity.class);
                    mIntent.putExtra("ARTICLE_ITEM",items.get(position));
                    // Started for a result with request code 0.
                    startActivityForResult(mIntent,0);
                }
            });
            // The cover is loaded only when NetworkUtil.isImagesTrue accepts the URL; otherwise
            // article_cover keeps its layout default. Any exception from the check or from Glide
            // is printed and the row is still returned.
            try {
                //封面图片地址有效时才加载
                if (NetworkUtil.isImagesTrue(items.get(position).getTitle_Url())) {
                    RoundImageView article_dr_icon = (RoundImageView) v.findViewById(R.id.article_cover);
                    // The same default drawable is shown while loading and if loading fails.
                    Glide.with(getActivity()).load(items.get(position).getTitle_Url()).apply(new RequestOptions().placeholder(R.drawable.moren_yiyuan).error(R.drawable.moren_yiyuan)).into(article_dr_icon);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Returns null until onCreateView has run at least once.
     */
    public static WorkFragment getInstance(){
        return instance;
    }

    /**
     * Must be called after onCreateView has assigned postImage; reloads from
     * GlobalApp.postLocalPath, so the new image must already be written there.
     */
    public void setPost(){
        postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
    }
}
