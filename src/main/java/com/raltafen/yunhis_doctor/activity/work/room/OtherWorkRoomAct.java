/*
 * Shows work rooms fetched from the server, grouped under letter headers taken from the first
 * character of each team name, with a side column of letters and a search box. getData posts the
 * request, turns each name's first character into an uppercase pinyin initial, then sorts and
 * groups the rows. It fills list with header rows and items, fills letterList, and keeps copies in
 * allList and allLetterList. The scroll listener, the letter clicks and the search watcher all
 * read and rewrite these same shared lists, so both adapters must be notified after each change.
 * initRecyclerView runs before getData so commonAdapter exists before the response callback uses
 * it.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.mange.Api;
import com.raltafen.yunhis_doctor.model.LetterModel;
import com.raltafen.yunhis_doctor.model.WorkRoom;
import com.raltafen.yunhis_doctor.model.WorkRoomRes;
import com.raltafen.yunhis_doctor.util.ToastUtils;
import com.raltafen.yunhis_doctor.view.HeaderRecyclerView.PinnedHeaderItemDecoration;
import com.raltafen.yunhis_doctor.view.HeaderRecyclerView.PinnedHeaderRecyclerView;
import com.raltafen.yunhis_doctor.view.LoadingDialog;
import com.raltafen.yunhis_doctor.view.TopView;
import com.raltafen.yunhis_doctor.view.adapter.CommonAdapter;
import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;
import com.google.gson.Gson;
import com.jrwd.okhttputils.OkHttpUtils;
import com.jrwd.okhttputils.callback.StringCallback;
import com.jrwd.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:  工作室列表
 */

public class OtherWorkRoomAct extends BaseActivity {

    /**
     * These four view fields are filled by ButterKnife.bind in onCreate through
     * OtherWorkRoomAct_ViewBinding, so each id must exist in R.layout.a_work_room with a matching
     * view type.
     */
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    PinnedHeaderRecyclerView mRecyclerView;
    @BindView(R.id.recyclerViewLetter)
    RecyclerView recyclerViewLetter;
    @BindView(R.id.et_search)
    EditText etSearch;
    private Context mContext;
    /**
     * Rows currently shown: each header row (isHead 1, carrying only the letter) is followed by
     * its items (isHead 0). The adapter is built with this same object, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<WorkRoom> list = new ArrayList<>();
    /**
     * Full grouped rows from the load, kept so clearing the search box can restore them.
     */
    private List<WorkRoom> allList = new ArrayList<>();
    /**
     * Letters from the load, kept so clearing the search box can restore the side column.
     */
    private List<LetterModel> allLetterList = new ArrayList<>();
    /**
     * Null until the first response with a non-empty list; it is created only once.
     */
    private WorkRoomAdapter adapter;
    private CommonAdapter commonAdapter;
    /**
     * Backing list of commonAdapter, so it is only cleared and refilled in place. After a load or
     * a click, exactly one entry is checked.
     */
    private List<LetterModel> letterList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_room);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initRecyclerView();
        getData();
        initEvent();
    }

    private void initEvent() {
        // On each scroll state change, highlights the letter of the row near the top of the
        // visible area.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    //通过LayoutManager找到当前显示的第一个item的position
                    int topPosition = layoutManager.findFirstVisibleItemPosition();
                    // Type 0 tells fitData to look three rows below the first visible one.
                    fitData(topPosition, 0);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restoring checks only the first letter, and only when a load has supplied
                // letters.
                if(TextUtils.isEmpty(s)){
                    list.clear();
                    list.addAll(allList);
                    letterList.clear();
                    letterList.addAll(allLetterList);
                    for (LetterModel letterModel : letterList) {
                        letterModel.setCheck(false);
                    }
                    if (!letterList.isEmpty()) {
                        letterList.get(0).setCheck(true);
                    }
                    // letterList was refilled in place, so only a notify is needed. The adapter
                    // null check covers clearing the box before any load succeeded.
                    commonAdapter.notifyDataSetChanged();
                    if (adapter != null) {
                        adapter.setData(list);
                    }
                }else {
                    //搜索框不为空，module中筛选出符合条件的数据
                    List<WorkRoom> workRooms=new ArrayList<>();
                    // Case-sensitive substring match of the trimmed text against each name; rows
                    // with an empty name are skipped. For example, "ab " becomes "ab", which
                    // matches "Lab" but not "AB".
                    for (int i=0;i<allList.size();i++){
                        if(!TextUtils.isEmpty(allList.get(i).getTeam_Name())){
                            if(allList.get(i).getTeam_Name().contains(s.toString().trim())){
                                //所有数据中搜索关键字
                                workRooms.add(allList.get(i));
                            }
                        }
                    }
                    if(workRooms.size()>0){
                        //有数据
                        list.clear();
                        // LinkedHashMap keeps letters in the order they first appear. allList is
                        // already sorted by letter, so the rebuilt headers stay in order.
                        Map<String, List<WorkRoom>> map = new LinkedHashMap<>();
                        for (WorkRoom contactModel : workRooms) {
                            if (map.get(contactModel.getPinyin()) == null) {
                                List<WorkRoom> list2 = new ArrayList<>();
                                list2.add(contactModel);
                                map.put(contactModel.getPinyin(), list2);
                            } else {
                                map.get(contactModel.getPinyin()).add(contactModel);
                            }
                        }
                        // The side column now holds only the letters present in the filtered
                        // result.
                        letterList.clear();
                        for (String str : map.keySet()) {
                            WorkRoom model = new WorkRoom();
                            model.setIsHead(1);
                            model.setPinyin(map.get(str).get(0).getPinyin());
                            //创建右侧字母model
                            LetterModel letterModel=new LetterModel();
                            letterModel.setLetter(model.getPinyin());
                            letterList.add(letterModel);
                            list.add(model);
                            for (int i = 0; i < map.get(str).size(); i++) {
                                // These objects are the same ones held in allList, so the flag
                                // change also applies there; it was already 0 for items.
                                map.get(str).get(i).setIsHead(0);
                                list.add(map.get(str).get(i));
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                        adapter.setData(list);
                    }else {
                        //没有符合条件的数据 toast提示
                        ToastUtils.showShort(mContext,"没有满足条件的数据");
                    }
                }
            }
        });
    }

    /**
     * Checks the letter whose text equals the pinyin of row topPosition and unchecks all others.
     * Header rows carry the same pinyin as their items, so either kind matches. With type 0 the
     * position moves three rows down and is clamped to the last index: first visible 5 in a list
     * of 7 gives 8, clamped to 6. Other type values use the position unchanged.
     */
    private void fitData(int topPosition, int type) {
        if (type == 0) {
            topPosition += 3;
            if (topPosition >= list.size()) {
                topPosition = list.size()-1;
            }
        }
        String temp = list.get(topPosition).getPinyin();
        for (int i = 0; i < letterList.size(); i++) {
            letterList.get(i).setCheck(false);
            if (letterList.get(i).getLetter().equals(temp)) {
                letterList.get(i).setCheck(true);
            }
        }
        //刷新右侧列表
        commonAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        PinnedHeaderItemDecoration pinnedHeaderItemDecoration = new PinnedHeaderItemDecoration();
        // Decoration for the pinned header rows in the main list.
        mRecyclerView.addItemDecoration(pinnedHeaderItemDecoration);
        //右侧字母列表
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLetter.setLayoutManager(linearLayoutManager2);
        // The adapter reads letterList directly, so every change to that list must be followed by
        // notifyDataSetChanged.
        commonAdapter = new CommonAdapter<LetterModel>(mContext, R.layout.item_letter, letterList) {
            @Override
            protected void convert(ViewHolder holder, final LetterModel model, int position) {
                holder.setText(R.id.tv_letter, model.getLetter());
                if (model.isCheck()) {
                    holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.darkGrey));
                }
                // A click checks every letter equal to the clicked one and unchecks the rest. The
                // main list then scrolls to the row after the first row whose pinyin contains the
                // letter. That first match is the header, so i + 1 is its first item: with headers
                // at 0 (A) and 3 (B), clicking B finds 3 and scrolls to 4.
                holder.setOnClickListener(R.id.tv_letter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This colours the clicked view at once; the notify below rebinds every
                        // row from its check flag anyway.
                        holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.colorPrimary));
                        for (LetterModel letterModel : letterList) {
                            if (letterModel.getLetter().equals(model.getLetter())) {
                                letterModel.setCheck(true);
                            } else {
                                letterModel.setCheck(false);
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getPinyin().contains(model.getLetter())) {
                                //左侧列表滑动
                                mRecyclerView.scrollToPosition(i + 1);
                                break;
                            }
                        }
                    }
                });
            }
        };
        recyclerViewLetter.setAdapter(commonAdapter);
    }

    private void initView() {
        // The left button closes the screen; the right button adds nothing to the default
        // handling.
        topView.init(true, R.string.work_room_other, 0, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }

            @Override
            public void onRight() {
                super.onRight();
            }
        });
    }

    private void getData() {
        // The request body is the device info map from GlobalApp plus a "req" entry holding docId.
        // Gson serialises it, and it is posted as JSON.
        Map<String, Object> map = GlobalApp.getDeviceInfo();
        Map map1 = new HashMap();
        map1.put("docId", GlobalApp.getUserId_2());
        map.put("req", map1);
        OkHttpUtils.post(Api.Other_WORK_ROMM)
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog is shown before the request and dismissed in onAfter.
                        LoadingDialog.showProgressDialog(mContext, "加载中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        // An empty body, a failed result, or a missing or empty list leaves all
                        // lists unchanged.
                        if (!TextUtils.isEmpty(body)) {
                            WorkRoomRes res = new Gson().fromJson(body, WorkRoomRes.class);
                            if (res != null && res.isSuccess() && res.getObject() != null && res.getObject().getList() != null &&
                                    res.getObject().getList().size() > 0) {
                                list.clear();
                                for (int i = 0; i < res.getObject().getList().size(); i++) {
                                    res.getObject().getList().get(i).setIsHead(0);
                                    // Takes the first character of the team name, so each name
                                    // must be non-null and non-empty.
                                    String first = res.getObject().getList().get(i).getTeam_Name().substring(0, 1);
                                    //字为多音字会得到多个拼音字符
                                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(first.toCharArray()[0]);
                                    if (temp != null && temp.length > 0) {
                                        res.getObject().getList().get(i).setPinyin(temp[0].substring(0, 1).toUpperCase());
                                    } else {
                                        //首字不是汉字时直接取其大写
                                        res.getObject().getList().get(i).setPinyin(first.toUpperCase());
                                    }
                                }

                                //按首字母排序
                                for (int i = 0; i < res.getObject().getList().size(); i++) {
                                    for (int j = res.getObject().getList().size() - 1; j > i; j--) {
                                        if (res.getObject().getList().get(j).getPinyin().compareTo(
                                                res.getObject().getList().get(j - 1).getPinyin()
                                        ) < 0) {
                                            Collections.swap(res.getObject().getList(), j, j - 1);
                                        }
                                    }
                                }
                                //按首字母分组
                                Map<String, List<WorkRoom>> map = new LinkedHashMap<>();
                                for (WorkRoom contactModel : res.getObject().getList()) {
                                    if (map.get(contactModel.getPinyin()) == null) {
                                        List<WorkRoom> list2 = new ArrayList<>();
                                        list2.add(contactModel);
                                        map.put(contactModel.getPinyin(), list2);
                                    } else {
                                        map.get(contactModel.getPinyin()).add(contactModel);
                                    }
                                }
                                letterList.clear();
                                // For each letter, adds a header row, one side-column entry, and
                                // then that letter's items.
                                for (String str : map.keySet()) {
                                    WorkRoom model = new WorkRoom();
                                    model.setIsHead(1);
                                    model.setPinyin(map.get(str).get(0).getPinyin());
                                    //创建右侧字母model
                                    LetterModel letterModel=new LetterModel();
                                    letterModel.setLetter(model.getPinyin());
                                    letterList.add(letterModel);
                                    list.add(model);
                                    for (int i = 0; i < map.get(str).size(); i++) {
                                        map.get(str).get(i).setIsHead(0);
                                        list.add(map.get(str).get(i));
                                    }
                                }
                                // The full grouped rows are copied for restoring after a search is
                                // cleared.
                                allList.addAll(list);
                                //右侧字母列表
                                letterList.get(0).setCheck(true);
                                allLetterList.addAll(letterList);
                                commonAdapter.notifyDataSetChanged();
                                // The adapter is created once with list; its rows change later
                                // only through list and setData.
                                if (adapter == null) {
                                    adapter = new WorkRoomAdapter(mContext, list);
                                    mRecyclerView.setAdapter(adapter);
                                }
                            }
                        }
                    }
                });
    }
}
