/*
 * Loads the work-room teams for the current user id, groups them under uppercase initials and
 * shows them in a pinned-header list with a clickable letter index beside it. getData posts the
 * request, derives each team's initial, sorts the teams and fills the shared list of header and
 * team rows plus letterList, then copies them into allList and allLetterList so the search box can
 * filter or restore from them. The scroll listener and the letter clicks keep the index and the
 * list in step through fitData and the letters' check flags.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WorkRoomAct extends BaseActivity {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.recyclerView)
    PinnedHeaderRecyclerView mRecyclerView;
    @BindView(R.id.recyclerViewLetter)
    RecyclerView recyclerViewLetter;
    /**
     * Rows on screen: each header row (isHead 1, carrying only an initial) is followed by the team
     * rows with that initial. The adapter holds this same list, so edits show after a notify or
     * setData.
     */
    private List<WorkRoom> list = new ArrayList<>();
    private Context mContext;
    @BindView(R.id.et_search)
    EditText etSearch;

    /**
     * Full headed list from the load; search filters from it and an empty search box copies it
     * back into list.
     */
    private List<WorkRoom> allList = new ArrayList<>();
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    /**
     * One entry per initial shown in the index, with at most one checked after fitData or a click.
     * commonAdapter is bound to this instance, so it is cleared and refilled, never replaced.
     */
    private List<LetterModel> letterList = new ArrayList<>();
    private List<LetterModel> allLetterList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_room);
        ButterKnife.bind(this);
        mContext = this;
        // initRecyclerView must run before getData's response arrives and before initEvent,
        // because both of those call commonAdapter.notifyDataSetChanged().
        initView();
        initRecyclerView();
        getData();
        initEvent();
    }


    private void initEvent() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The first visible row drives the index selection; fitData looks a few rows
                    // further down from here.
                    int pos = layoutManager.findFirstVisibleItemPosition();

                    fitData(pos, 0);
                }
            }

        });

        //搜索监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the full rows and letters, and checks only the first
                // letter if the load produced any.
                if (TextUtils.isEmpty(s)) {
                    //清除搜索恢复数据
                    list.clear();
                    list.addAll(allList);
                    letterList.clear();
                    letterList.addAll(allLetterList);
                    for (LetterModel letter : letterList) {
                        letter.setCheck(false);
                    }
                    if (!letterList.isEmpty()) {
                        letterList.get(0).setCheck(true);
                    }
                    commonAdapter.notifyDataSetChanged();
                    if (adapter != null) {
                        adapter.setData(list);
                    }

                } else {
                    // Collects the rows whose team name contains the trimmed text; rows with no
                    // team name are skipped. Because allList is already sorted, the matches keep
                    // alphabetical order.
                    List<WorkRoom> l = new ArrayList<>();
                    for (int i = 0; i < allList.size(); i++) {
                        if (!TextUtils.isEmpty(allList.get(i).getTeam_Name()) && allList.get(i).getTeam_Name().contains(s.toString().trim())) {
                            l.add(allList.get(i));
                        }
                    }
                    // With no match the shown list is left as it was and only a toast appears.
                    if (l.size() > 0) {
                        list.clear();

                        // Regroups the matches the same way getData does, e.g. matches with
                        // initials B, B, D give [head B, b1, b2, head D, d1].
                        Map<String, List<WorkRoom>> map = new LinkedHashMap<>();
                        for (WorkRoom bean : l) {
                            if (map.get(bean.getPinyin()) == null) {
                                List<WorkRoom> bList = new ArrayList<>();
                                bList.add(bean);

                                map.put(bean.getPinyin(), bList);
                            } else {
                                map.get(bean.getPinyin()).add(bean);
                            }
                        }
                        for (String k : map.keySet()) {
                            WorkRoom room = new WorkRoom();
                            room.setIsHead(1);
                            room.setPinyin(map.get(k).get(0).getPinyin());

                            list.add(room);
                            for (int i = 0; i < map.get(k).size(); i++) {
                                map.get(k).get(i).setIsHead(0);
                                list.add(map.get(k).get(i));
                            }

                        }
                        // Flag 1 uses position 0 unchanged, so the checked letter becomes the
                        // first header's initial; the index still lists every letter from the
                        // load.
                        fitData(0, 1);
                        adapter.setData(list);
                    } else {
                        ToastUtils.showShort(mContext, "没有满足条件的数据");
                    }
                }
            }
        });

    }

    /**
     * Checks the index letter equal to the pinyin of row pos. Flag 0 means pos came from scrolling
     * and gets the offset below; any other flag uses pos as given. Header and team rows both carry
     * the pinyin, so either kind of row matches.
     */
    private void fitData(int pos, int flag) {
        //设置字母列表选中状态
        if (flag == 0) {
            //适当+几个数据防止顶部和正好在末尾出现的数值显示不起来
            int index = pos + 3;
            if (index >= list.size()) {
                index = list.size() - 1;
            }
            pos = index;

        }
        String key = list.get(pos).getPinyin();

        // Every letter is unchecked first; if no letter equals the key, none stays checked.
        for (int a = 0; a < letterList.size(); a++) {
            letterList.get(a).setCheck(false);
            if (letterList.get(a).getLetter().equals(key)) {
                letterList.get(a).setCheck(true);
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

        LinearLayoutManager m = new LinearLayoutManager(this);
        m.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLetter.setLayoutManager(m);

        // Draws each letter of letterList in the primary colour when checked and in dark grey
        // otherwise.
        commonAdapter = new CommonAdapter<LetterModel>(mContext, R.layout.item_letter, letterList) {
            @Override
            protected void convert(ViewHolder holder, final LetterModel model, int position) {
                holder.setText(R.id.tv_letter, model.getLetter());
                if (model.isCheck()) {
                    holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.darkGrey));
                }
                holder.setOnClickListener(R.id.tv_letter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //字母点击事件
                        holder.setTextColor(R.id.tv_letter, getResources().getColor(R.color.colorPrimary));
                        // Only the tapped letter stays checked; the notify below recolours the
                        // whole index.
                        for (LetterModel l : letterList) {
                            if (l.getLetter().equals(model.getLetter())) {
                                l.setCheck(true);
                            } else {
                                l.setCheck(false);
                            }

                        }
                        commonAdapter.notifyDataSetChanged();
                        // Initials are single letters and each header comes before its teams, so
                        // the first match i is the header and i + 1 is its first team. Example:
                        // [head A, a1, head C, c1] and a tap on C give i = 2 and a scroll to row
                        // 3.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getPinyin().contains(model.getLetter())) {
                                int cc = i + 1;
                                mRecyclerView.scrollToPosition(cc);
                                break;
                            }


                        }

                    }
                });
            }
        };
        recyclerViewLetter.setAdapter(commonAdapter);
    }

    /**
     * Letter-index adapter, assigned in initRecyclerView and used by the scroll, search and load
     * code.
     */
    private CommonAdapter commonAdapter;

    private void initView() {
        // Left button closes this screen; right button opens OtherWorkRoomAct.
        topView.init(true, R.string.work_room_list, R.string.work_room_other, new TopView.OnClickTopListener() {
            @Override
            public void onLeft() {
                super.onLeft();
                finish();
            }

            @Override
            public void onRight() {
                super.onRight();
                startActivity(new Intent(WorkRoomAct.this, OtherWorkRoomAct.class));
            }
        });

    }

    /**
     * Team-list adapter, created once on the first successful non-empty load and holding the
     * shared list.
     */
    private WorkRoomAdapter2 adapter;

    /**
     * The request body is the device-info map with a "req" entry holding docId, sent as JSON.
     */
    private void getData() {
        //知道谁在医疗团队
        Map<String, Object> map = GlobalApp.getDeviceInfo();

        Map<String, Object> map1 = new HashMap<>();
        map1.put("docId", GlobalApp.getUserId_2());

        map.put("req", map1);
        OkHttpUtils
                .post(Api.MY_WORK_ROMM)
                .postJson(new Gson().toJson(map))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body, a null parse or an unsuccessful result changes nothing,
                        // and the no-data view keeps its current state.
                        if (!TextUtils.isEmpty(s)) {
                            WorkRoomRes res = new Gson().fromJson(s, WorkRoomRes.class);
                            if (res != null && res.isSuccess()) {
                                if (res.getObject() != null && res.getObject().getList() != null && res.getObject().getList().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    list.clear();
                                    for (int i = 0; i < res.getObject().getList().size(); i++) {
                                        res.getObject().getList().get(i).setIsHead(0);
                                        // Each team name needs at least one character here,
                                        // because substring(0, 1) reads the first one.
                                        char first = res.getObject().getList().get(i).getTeam_Name().substring(0, 1).toCharArray()[0];
                                        // pinyin4j gives the readings of a Chinese character; only
                                        // the first reading is used.
                                        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
                                        // non-Chinese characters have no pinyin, use the character itself
                                        String s2 = pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(first);

                                        // The initial is the first letter of that reading,
                                        // uppercased; e.g. a name beginning with 'w' has no
                                        // pinyin, so s2 is "w" and the initial is "W".
                                        res.getObject().getList().get(i).setPinyin(s2.substring(0, 1).toUpperCase());
                                    }
                                    // A bubble sort by initial that swaps only on a strict "less
                                    // than", so teams with equal initials keep their server order.
                                    for (int i = 0; i < res.getObject().getList().size(); i++) {
                                        for (int j = res.getObject().getList().size() - 1; j > i; j--) {
                                            if (res.getObject().getList().get(j).getPinyin().compareTo(res.getObject().getList().get(j - 1).getPinyin()) < 0) {
                                                WorkRoom bean = res.getObject().getList().get(j);

                                                // These four calls swap positions j-1 and j. Example
                                                // with [B, A] and j = 1: add(1, B) gives [B, B, A],
                                                // remove(2) gives [B, B], add(0, A) gives [A, B, B],
                                                // remove(1) gives [A, B].
                                                res.getObject().getList().add(j, res.getObject().getList().get(j - 1));
                                                res.getObject().getList().remove(j + 1);
                                                res.getObject().getList().add(j - 1, bean);
                                                res.getObject().getList().remove(j);
                                            }

                                        }
                                    }

                                    // LinkedHashMap keeps groups in the sorted order in which they
                                    // first appear, so headers come out alphabetically.
                                    Map<String, List<WorkRoom>> map = new LinkedHashMap<>();
                                    for (WorkRoom bean : res.getObject().getList()) {
                                        if (map.get(bean.getPinyin()) == null) {
                                            List<WorkRoom> bList = new ArrayList<>();
                                            bList.add(bean);
                                            map.put(bean.getPinyin(), bList);
                                        } else {
                                            map.get(bean.getPinyin()).add(bean);
                                        }
                                    }
                                    // Each group adds one index letter and one header row followed
                                    // by its teams, e.g. initials A, A, C give [head A, a1, a2,
                                    // head C, c1] and letters [A, C].
                                    letterList.clear();
                                    for (String k : map.keySet()) {
                                        WorkRoom room = new WorkRoom();
                                        room.setIsHead(1);
                                        room.setPinyin(map.get(k).get(0).getPinyin());
                                        LetterModel model = new LetterModel();
                                        model.setLetter(room.getPinyin());
                                        letterList.add(model);
                                        list.add(room);
                                        for (int i = 0; i < map.get(k).size(); i++) {
                                            map.get(k).get(i).setIsHead(0);
                                            list.add(map.get(k).get(i));
                                        }

                                    }
                                    // Saves the full list for the search box before any filtering.
                                    allList.addAll(list);
                                    // The list from the response is non-empty here, so there is at
                                    // least one group and index 0 exists.
                                    letterList.get(0).setCheck(true);
                                    allLetterList.addAll(letterList);

                                    commonAdapter.notifyDataSetChanged();

                                    // list is passed by reference, so later reloads of list reach
                                    // the existing adapter through setData or a notify.
                                    if (adapter == null) {
                                        adapter = new WorkRoomAdapter2(mContext, list);
                                        mRecyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    llNoData.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog shown here is dismissed in onAfter, which runs whether or not
                        // a response arrived.
                        LoadingDialog.showProgressDialog(mContext, "加载中...");

                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        LoadingDialog.dismissDialog();
                    }
                });
    }

}
