/*
 * Shows drug combo templates for one scope (organ, dept, doctor or team) in an XListView with
 * pull-to-refresh and load-more turned off. onCreateView reads ITEM_TYPE, attaches the adapter and
 * an empty-state placeholder, then calls getPrescriptionList. That method maps the scope to an id
 * from GlobalApp, posts the query and replaces items with the parsed comboList. The loading dialog
 * lives in the loading field of the PrescriptionListActivity instance, cast to BaseActivity, so
 * the fragment and that activity share it. Tapping a row starts PrescriptionDetailActivity for a
 * result, passing the combo id and the scope.
 */
package com.raltafen.yunhis_doctor.fragment.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.activity.work.PrescriptionDetailActivity;
import com.raltafen.yunhis_doctor.activity.work.PrescriptionListActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Combo;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrescriptionListFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Pull gestures are disabled in onCreateView, so the onRefresh and onLoadMore callbacks are
     * registered but do nothing.
     */
    XListView bounceListView;
    CustomAdapter mAdapter;
    ArrayList<Combo> items = new ArrayList<>();
    /**
     * Scope key taken from the arguments. It is sent as itemType in the request and forwarded to
     * the detail activity.
     */
    public String itemType;

    public PrescriptionListFragment() {
    }

    /**
     * Scope values that match the switch cases in getPrescriptionList; the same strings are sent
     * as itemType.
     */
    public static final String ORGAN = "organ";
    public static final String DEPT = "dept";
    public static final String DOCTOR = "doctor";
    public static final String TEAM = "team";

    public static PrescriptionListFragment newInstance() {
        PrescriptionListFragment fragment = new PrescriptionListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments itemType stays null. Switching on a null String then throws
        // NullPointerException, which the outer catch logs, so no request is queued.
        if (getArguments() != null) {
            itemType = getArguments().getString("ITEM_TYPE");
        }
        View view = inflater.inflate(R.layout.fragment_prescription_list, container, false);
        bounceListView = (XListView) view.findViewById(R.id.bounceListView);
        bounceListView.setPullRefreshEnable(false);
        bounceListView.setPullLoadEnable(false);
        bounceListView.setXListViewListener(this);

        mAdapter = new CustomAdapter();
        bounceListView.setAdapter(mAdapter);
        // The list shows this placeholder whenever the adapter count is 0, for example before the
        // response arrives or when comboList is empty.
        View emptyView = view.findViewById(R.id.listview_placeholder);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.listview_placeholder_text);
        emptyTextView.setText("暂无模板");
        bounceListView.setEmptyView(emptyView);

        getPrescriptionList(itemType);

        return view;
    }

    public void getPrescriptionList(String item_type) {
        try {
            // An unrecognised scope falls to default and leaves item_id at this initial value,
            // which is still sent.
            String item_id = "";
            switch (item_type) {
                case "organ":
                    item_id = GlobalApp.getOrganId();
                    break;
                case "dept":
                    item_id = GlobalApp.getDeptId();
                    break;
                // Doctor and team both use the user id; only the itemType sent with it tells them
                // apart.
                case "doctor":
                    item_id = GlobalApp.getUserId_2();
                    break;
                case "team":
                    item_id = GlobalApp.getUserId_2();
                    break;
                default:
                    break;
            }
            // A dialog is created only when the activity has none pending, so overlapping requests
            // share one dialog. The cast needs getInstance to return a BaseActivity.
            if (((BaseActivity) PrescriptionListActivity.getInstance()).loading == null) {
                ((BaseActivity) PrescriptionListActivity.getInstance()).loading = LoadingUtil.createLoadingDialog(getActivity(), null);
            }
            Map<String, Object> jsonParams = GlobalApp.getDeviceInfo();
            Map<String, Object> params = new HashMap<>();
            // Fixed filters, spell and classify -1, are sent alongside the scope and its id.
            params.put("spell", "");
            params.put("classify", -1);
            params.put("itemType", item_type);
            params.put("itemId", item_id);
            jsonParams.put("req", params);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(jsonParams));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/drug/combo/get.json",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closes the shared dialog and clears the field before parsing, so a
                            // bad body still removes it.
                            LoadingUtil.closeDialog(((BaseActivity) PrescriptionListActivity.getInstance()).loading);
                            ((BaseActivity) PrescriptionListActivity.getInstance()).loading = null;
                            try {
                                int status = response.getInt("status");
                                if (status == 200) {
                                    JSONObject object = response.getJSONObject("object");
                                    JSONArray orderArray = object.getJSONArray("comboList");
                                    // Combo dates must use the pattern yyyy-MM-dd HH:mm:ss. Any
                                    // other format makes fromJson throw; the catch below logs it
                                    // and items keeps its previous list.
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    // Assigns a new list instead of filling the old one; the
                                    // adapter reads the field on every call, so
                                    // notifyDataSetChanged picks up the new contents.
                                    items = gson.fromJson(orderArray.toString(), new TypeToken<List<Combo>>() {
                                    }.getType());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    String msg = response.getString("msg");
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    LoadingUtil.closeDialog(((BaseActivity) PrescriptionListActivity.getInstance()).loading);
                    ((BaseActivity) PrescriptionListActivity.getInstance()).loading = null;
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.closeDialog(((BaseActivity) PrescriptionListActivity.getInstance()).loading);
            ((BaseActivity) PrescriptionListActivity.getInstance()).loading = null;
        }
    }

    /**
     * Does nothing; pull-to-refresh is disabled in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view argument.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.list_prescription_list, null);
            ((TextView) view.findViewById(R.id.prescription_type)).setText(TypeAndStatusUtil.getClassifyName(items.get(pos).getClassify()));
            ((TextView) view.findViewById(R.id.prescription_name)).setText(items.get(pos).getCombo_Name());
            ((TextView) view.findViewById(R.id.prescription_summary)).setText(items.get(pos).getSummary());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PrescriptionDetailActivity.class);
                    // Reads items when the row is tapped, using the position captured when the row
                    // was bound.
                    intent.putExtra("COMBO_ID", items.get(pos).getCombo_Id());
                    intent.putExtra("ITEM_TYPE", itemType);
                    // Started for a result with request code 0, so any result comes back to this
                    // fragment.
                    startActivityForResult(intent, 0);
                }
            });
            return view;
        }
    }

}
