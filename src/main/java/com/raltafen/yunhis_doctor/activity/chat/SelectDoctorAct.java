/*
 * Lets the user pick one or more doctors from a list fetched from the server, then either returns
 * the choice over EventBus or, in group mode, sends the additions and removals to the server. The
 * intent's flag picks the mode (1 single, 2 multiple, 3 edit a group's doctors) and may carry
 * earlier selections, which getFirstDoctorList marks as checked once the list arrives. The
 * vertical list shows list, which is all of allList or the part of it whose names match the search
 * text. The horizontal strip shows searchDoctorList, the current selection. Each row's check flag
 * follows that row's membership in the selection. The confirm button runs submit, which in group
 * mode compares the selection with joinDoctorList and chains addDoctor and deleteDoctor.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.SearchDoctor;
import com.raltafen.yunhis_doctor.event.DoubleDoctorEvent;
import com.raltafen.yunhis_doctor.event.SingleDoctorEvent;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.HttpRes;
import com.raltafen.yunhis_doctor.model.SearchDoctorRes;
import com.raltafen.yunhis_doctor.service.InviteDoctorInGroupService;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择专家
 */

public class SelectDoctorAct extends BaseActivity {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_head)
    RecyclerView recyclerHead;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * commonAdapter renders list in the vertical recyclerView; commonAdapterHead renders
     * searchDoctorList as avatars in recyclerHead.
     */
    private CommonAdapter commonAdapter, commonAdapterHead;
    private Context mContext;
    /**
     * allList holds every doctor from the last successful load; list holds the rows on screen,
     * either all of allList or the search matches, as the same objects.
     */
    private ArrayList<SearchDoctor> allList = new ArrayList<>();
    private ArrayList<SearchDoctor> list = new ArrayList<>();
    private List<SearchDoctor> searchDoctorList = new ArrayList<>();//当前选中的
    /**
     * Filled from the intent only in mode 3; in the other modes it stays empty.
     */
    private ArrayList<String> doctorIdList = new ArrayList<>();//进来时已有的专家id
    private ArrayList<SearchDoctor> joinDoctorList = new ArrayList<>();//保存进来时已经有的。
    private int selectPos = -1;
    private String clinicId, groupId;
    private int flag;//1:单选 2:多选 3:增删群内专家

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_select_doctor);
        ButterKnife.bind(this);
        mContext = SelectDoctorAct.this;
        // initView runs before initRecyclerView because it may replace searchDoctorList with the
        // intent's list, and the head adapter is built from the field's value at construction
        // time.
        initView();
        initRecyclerView();
        // Runs after the adapters exist because the response handler notifies them.
        getFirstDoctorList();
        initEvent();
    }

    private void initEvent() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list; any other text filters allList by name.
                if (TextUtils.isEmpty(s)) {
                    //说明是删除搜索
                    List<SearchDoctor> copyList = new ArrayList<>(allList);
                    for (int i = 0; i < copyList.size(); i++) {
                        allList.get(i).setCheck(false);
                        if (searchDoctorList.contains(copyList.get(i))) {
                            copyList.get(i).setCheck(true);
                        } else {
                            copyList.get(i).setCheck(false);
                        }
                    }
                    list.clear();
                    list.addAll(copyList);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    //搜索过滤
                    getSearchDoctot(s.toString().trim());
                }
            }
        });

    }

    private void initView() {
        // The back arrow closes without returning anything; the right text button confirms through
        // submit.
        topView.init(true, R.string.select_doctor, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                SelectDoctorAct.this.finish();
            }

            @Override
            public void onRight() {
                super.onRight();
                submit();
            }
        });
        topView.setRightText("确认");
        // A missing flag means single-choice mode.
        flag = getIntent().getIntExtra("flag", 1);

        // In mode 1 the doctor extra is one SearchDoctor; in modes 2 and 3 it is a list that
        // replaces searchDoctorList, and a non-empty list shows its size on the button, e.g. two
        // doctors give 确认(2).
        if (getIntent().getSerializableExtra("doctor") != null) {
            if (flag == 1) {
                searchDoctorList.add((SearchDoctor) getIntent().getSerializableExtra("doctor"));
                topView.setRightText("确认");
            } else {
                searchDoctorList = (ArrayList<SearchDoctor>) getIntent().getSerializableExtra("doctor");
                if (searchDoctorList.size() > 0)
                    topView.setRightText("确认(" + searchDoctorList.size() + ")");
            }
        }

        // Group mode needs the clinic and group ids, which addDoctor and deleteDoctor send. It
        // also needs the ids of doctors already in the group, which getFirstDoctorList turns into
        // preselected rows.
        if (flag == 3) {
            clinicId = getIntent().getStringExtra("clinicId");
            groupId = getIntent().getStringExtra("groupId");
            doctorIdList = getIntent().getStringArrayListExtra("doctorId");
        }
    }

    /**
     * 删除某条数据
     */
    private void removeData(SearchDoctor b) {
        // Matches by id, not by object, so the row unchecks even when the avatar holds a different
        // instance; it scans the whole visible list and refreshes each match.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(b.getId())) {
                list.get(i).setCheck(false);
                commonAdapter.notifyItemChanged(i);
            }
        }
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerHead.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Each avatar is one selected doctor; tapping it deselects that doctor.
        commonAdapterHead = new CommonAdapter<SearchDoctor>(mContext, R.layout.item_image, searchDoctorList) {
            @Override
            protected void convert(ViewHolder holder, final SearchDoctor dBean, int position) {
                ImageView ivDelete = holder.getView(R.id.iv_img);
                RequestOptions requestOptions = new RequestOptions().error(R.drawable.yishen_moren);
                Glide.with(mContext)
                        .load(dBean.getPic_Url())
                        .apply(requestOptions)
                        .into(ivDelete);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeData clears the row's check in the visible list first; then the
                        // doctor leaves the selection, and the strip and button are refreshed.
                        removeData(dBean);
                        searchDoctorList.remove(dBean);
                        commonAdapterHead.notifyDataSetChanged();
                        updateLayout();
                    }
                });
            }
        };
        commonAdapter = new CommonAdapter<SearchDoctor>(mContext, R.layout.item_search_doctor, list) {
            @Override
            protected void convert(ViewHolder holder, final SearchDoctor searchDoctor, final int position) {
                ImageView mPost = holder.getView(R.id.doctorPost);
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.yishen_moren).error(R.drawable.yishen_moren);
                Glide.with(mContext)
                        .load(searchDoctor.getPic_Url())
                        .apply(requestOptions)
                        .into(mPost);
                holder.setText(R.id.doctorName, searchDoctor.getName());
                holder.setText(R.id.deptName, searchDoctor.getDept_Info());
                holder.setText(R.id.jobTitle, searchDoctor.getJob_Title());
                holder.setText(R.id.organName, searchDoctor.getHosp_Info());
                // The specialty text is shortened by StringUtil.getStringByLength with a limit of
                // 12.
                holder.setText(R.id.doctorIntro, StringUtil.getStringByLength(searchDoctor.getGood_At(), 12));
                // Rows are recycled, so each bind sets the checkbox from the model flag instead of
                // keeping the previous row's state.
                if (searchDoctor.isCheck())
                    holder.setChecked(R.id.ck_doctor, true);
                else
                    holder.setChecked(R.id.ck_doctor, false);
                holder.setOnClickListener(R.id.rl_doctor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = holder.getView(R.id.ck_doctor);
                        // In single choice, tapping an unchecked row clears every visible check,
                        // checks this row and makes it the only selection. Tapping the row that is
                        // already checked does nothing, so the choice cannot be cleared from the
                        // list.
                        if (flag == 1) {//单选
                            if (!searchDoctor.isCheck()) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setCheck(false);
                                }
                                list.get(position).setCheck(true);
                                commonAdapter.notifyDataSetChanged();
                                searchDoctorList.clear();
                                searchDoctorList.add(searchDoctor);
                                updateLayout();
                            }
                        } else {//多选
                            // In multiple choice the checkbox's shown state decides the toggle,
                            // and the model flag and the selection change together so they stay
                            // matched.
                            if (checkBox.isChecked()) {
                                holder.setChecked(R.id.ck_doctor, false);
                                searchDoctor.setCheck(false);
                                searchDoctorList.remove(searchDoctor);
                            } else {
                                holder.setChecked(R.id.ck_doctor, true);
                                searchDoctor.setCheck(true);
                                searchDoctorList.add(searchDoctor);
                            }
                            updateLayout();
                        }
                    }
                });
            }
        };
        recyclerHead.setAdapter(commonAdapterHead);
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 更新布局
     */
    private void updateLayout() {
        commonAdapterHead.notifyDataSetChanged();

        // Single mode keeps the plain label; other modes show the count, e.g. three selected give
        // 确定(3).
        if (flag != 1) {
            if (searchDoctorList.size() <= 0) {
                topView.setRightText("确定");
            } else {
                topView.setRightText("确定(" + searchDoctorList.size() + ")");
            }
        }

        // With more than 5 avatars the strip is fixed at half the screen width and scrolls; with 5
        // or fewer it wraps its content.
        if (searchDoctorList.size() > 5) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerHead.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerHead.setLayoutParams(lp);
        }

        // Scrolls so the newest avatar, which was added last, is visible.
        recyclerHead.scrollToPosition(commonAdapterHead.getItemCount() - 1);
    }

    /**
     * 搜索专家
     *
     * @param s
     */
    public void getSearchDoctot(String s) {
        // Substring match over allList, not list, so each change of text searches the full set:
        // typing ab after a narrows the rows, and deleting back to a widens them again.
        List<SearchDoctor> searchDoctors = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getName().contains(s)) {
                searchDoctors.add(allList.get(i));
            }
        }

        // With no match a toast appears and the rows on screen stay as they were.
        if (searchDoctors.size() > 0) {

            for (int i = 0; i < searchDoctors.size(); i++) {
                if (searchDoctorList.contains(searchDoctors.get(i))) {
                    selectPos = i;
                    searchDoctors.get(i).setCheck(true);
                } else {
                    searchDoctors.get(i).setCheck(false);
                }
            }
            list.clear();
            list.addAll(searchDoctors);
            commonAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(mContext, "没有满足条件的数据");
        }
    }

    public void getFirstDoctorList() {

        // The body is only the device info map as JSON; no search terms are sent, and all
        // filtering is done locally.
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        String req = new Gson().toJson(map);

        String path = GlobalApp.server + "/api/v2/app/doc/list.json";
        OkHttpUtils.post(path).postJson(req).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showProgressDialog(mContext, "加载中...");
            }

            /**
             * s：响应的字符串
             */
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Only a non-empty body with status 200 and at least one doctor changes anything;
                // otherwise the lists keep their contents.
                if (!TextUtils.isEmpty(s)) {
                    SearchDoctorRes searchDoctorRes = JSON.parseObject(s, SearchDoctorRes.class);

                    if (searchDoctorRes.getStatus() == 200) {
                        if (searchDoctorRes.getObject() != null) {
                            if (searchDoctorRes.getObject().getDoctorinfos() != null && searchDoctorRes.getObject().getDoctorinfos().size() > 0) {
                                list.clear();
                                allList.clear();
                                // joinDoctorList is rebuilt from doctorIdList on each load and
                                // becomes the baseline that submit compares against.
                                joinDoctorList.clear();
                                // The marking pass runs only when something is preselected, either
                                // doctors from the intent or the group's member ids.
                                if (searchDoctorList.size() > 0 || doctorIdList.size() > 0) {
                                    for (int i = 0; i < searchDoctorRes.getObject().getDoctorinfos().size(); i++) {
                                        if (searchDoctorList.contains(searchDoctorRes.getObject().getDoctorinfos().get(i))) {
                                            selectPos = i;
                                            searchDoctorRes.getObject().getDoctorinfos().get(i).setCheck(true);
                                        } else {
                                            searchDoctorRes.getObject().getDoctorinfos().get(i).setCheck(false);
                                        }
                                        // Each doctor whose User_Id is in doctorIdList is added
                                        // both to the selection and to joinDoctorList.
                                        for (String id : doctorIdList) {
                                            if (searchDoctorRes.getObject().getDoctorinfos().get(i).getUser_Id().equals(id)) {
                                                searchDoctorRes.getObject().getDoctorinfos().get(i).setCheck(true);
                                                searchDoctorList.add(searchDoctorRes.getObject().getDoctorinfos().get(i));
                                                joinDoctorList.add(searchDoctorRes.getObject().getDoctorinfos().get(i));
                                            } else {
                                                searchDoctorRes.getObject().getDoctorinfos().get(i).setCheck(false);
                                            }
                                        }
                                    }
                                }
                                // allList and list share these objects, so every row is checked
                                // exactly when its doctor is in searchDoctorList.
                                allList.addAll(searchDoctorRes.getObject().getDoctorinfos());
                                for (int i = 0; i < allList.size(); i++) {
                                    allList.get(i).setCheck(searchDoctorList.contains(allList.get(i)));
                                }
                                // list gets the same objects as allList, so a check toggled on
                                // screen also changes allList.
                                list.addAll(searchDoctorRes.getObject().getDoctorinfos());
                                commonAdapter.notifyDataSetChanged();
                                commonAdapterHead.notifyDataSetChanged();
                                // Refreshes the strip and the count label for the selections
                                // found.
                                updateLayout();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                // Closes the dialog opened in onBefore.
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void submit() {
        // An empty selection is refused in every mode, group mode included, so this screen cannot
        // leave a group with no doctors.
        if (searchDoctorList.size() <= 0) {
            ToastUtils.showShort(mContext, "请选择专家");
            return;
        }
        if (flag == 1) {
            // Single mode returns the one selected doctor.
            EventBus.getDefault().post(new SingleDoctorEvent(searchDoctorList.get(0)));
            finish();
        } else if (flag == 2) {
            // Multiple mode passes the selection list itself.
            EventBus.getDefault().post(new DoubleDoctorEvent(searchDoctorList));
            finish();
        } else {
            // Compares the baseline with the selection, e.g. joined {A, B} and selected {B, C}
            // give deletePerson [A] and addPerson [C].
            List<SearchDoctor> deletePerson = new ArrayList();//需要去除的人
            List<SearchDoctor> addPerson = new ArrayList();//新增的人
            for (SearchDoctor b : joinDoctorList) {
                if (!searchDoctorList.contains(b))
                    deletePerson.add(b);
            }
            for (SearchDoctor b : searchDoctorList) {
                if (!joinDoctorList.contains(b))
                    addPerson.add(b);
            }
            // Additions go first, and addDoctor chains the removals once it succeeds; with nothing
            // to add, the removals are sent directly and show their own dialog.
            if (addPerson.size() > 0) {
                addDoctor(addPerson, deletePerson);
            } else {
                deleteDoctor(deletePerson, true);
            }
        }
    }

    /**
     * 删除专家
     */
    private void deleteDoctor(List<SearchDoctor> deleteList, final boolean showFlag) {
        // Removed ids are collected twice: as a JSON array for the request and as a string list
        // for the service.
        final ArrayList<String> doctorDeleteList = new ArrayList<>();
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        JSONArray ids = new JSONArray();

        for (SearchDoctor b : deleteList) {
            ids.add(b.getUser_Id());
            doctorDeleteList.add(b.getUser_Id());
        }
        // The body is the device info plus req holding groupId and userIds.
        req.put("groupId", groupId);
        req.put("userIds", ids);
        map.put("req", req);
        String s = new Gson().toJson(map);
        OkHttpUtils.post(Api.Con_Delete_Doctor)
                .postJson(s)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // showFlag is false when called from addDoctor, whose dialog is still
                        // open.
                        if (showFlag)
                            LoadingDialog.showProgressDialog(mContext, "保存中...");
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes res = JSON.parseObject(s, HttpRes.class);
                            if (res != null && res.getStatus() == 200) {
                                ToastUtils.showShort(mContext, "保存成功");
                                // Once the server accepts, the service gets the group id, flag 1
                                // and the removed ids, a DoubleDoctorEvent with null is posted,
                                // and the screen closes.
                                Intent service = new Intent(SelectDoctorAct.this, InviteDoctorInGroupService.class);
                                service.putExtra("gid", groupId);//群id
                                service.putExtra("flag", 1);
                                service.putStringArrayListExtra("list", doctorDeleteList);
                                startService(service);
                                EventBus.getDefault().post(new DoubleDoctorEvent(null));
                                finish();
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
     * 新增专家
     */
    private void addDoctor(List<SearchDoctor> addList, final List<SearchDoctor> deleteList) {
        final ArrayList<String> doctorAddList = new ArrayList<>();
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map<String, Object> req = new HashMap<>();
        JSONArray docInfos = new JSONArray();

        // One JSON object per added doctor, holding the clinic and group ids plus the doctor's
        // user id, name, department id and department text.
        for (SearchDoctor b : addList) {
            JSONObject object = new JSONObject();
            object.put("cic_Id", clinicId);
            object.put("isa_Attender_Id", b.getUser_Id());
            object.put("isa_Attender_Name", b.getName());
            object.put("isa_Attender_Dept_Id", b.getDept_Id());
            object.put("isa_Attender_Dept_Name", b.getDept_Info());
            object.put("group_Id", groupId);
            docInfos.add(object);
            doctorAddList.add(b.getUser_Id());
        }
        req.put("docInfos", docInfos);
        map.put("req", req);

        String s = new Gson().toJson(map);
        // On success the dialog is closed here, or by deleteDoctor's onAfter when a deletion
        // follows, so one dialog spans both requests. onAfter closes it only on failure.
        final boolean[] succeeded = {false};
        OkHttpUtils.post(Api.Con_Add_Doctor)
                .postJson(s)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showProgressDialog(mContext, "加载中...");
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            HttpRes res = JSON.parseObject(s, HttpRes.class);
                            if (res != null && res.getStatus() == 200) {
                                // The service gets the group id and the added ids with no flag
                                // extra, unlike the removal call, which sends flag 1.
                                Intent service = new Intent(SelectDoctorAct.this, InviteDoctorInGroupService.class);
                                service.putExtra("gid", groupId);//群id
                                service.putStringArrayListExtra("list", doctorAddList);
                                startService(service);
                                // succeeded is a one-element array so this anonymous callback can
                                // write to a captured final local that onAfter then reads.
                                succeeded[0] = true;
                                // Pending removals follow through deleteDoctor without a second
                                // dialog; that call shows the toast, posts the event and finishes.
                                if (deleteList.size() > 0) {
                                    deleteDoctor(deleteList, false);
                                } else {
                                    LoadingDialog.dismissDialog();
                                    ToastUtils.showShort(mContext, "添加成功");
                                    EventBus.getDefault().post(new DoubleDoctorEvent(null));
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        // Any outcome that left succeeded unset, such as an empty body or a status
                        // other than 200, closes the dialog and shows 添加失败.
                        if (!succeeded[0]) {
                            LoadingDialog.dismissDialog();
                            ToastUtils.showShort(mContext, "添加失败");
                        }
                    }
                });
    }
}
