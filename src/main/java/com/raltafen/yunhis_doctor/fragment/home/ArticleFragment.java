/*
 * Lists the articles the current doctor has published and opens an article viewer for a tapped
 * row. onCreateView attaches an adapter and an empty placeholder, then calls getArticleList. That
 * method reads the doctor's user id from the hosting HomePageActivity and posts it to the article
 * endpoint. A status of 200 replaces items with the parsed articles and notifies the adapter;
 * other statuses toast the server's message. Each row shows the title passed through
 * StringUtil.getStringByLength with 16, a status label from TypeAndStatusUtil, and a cover that
 * Glide loads only when NetworkUtil.isImagesTrue accepts its URL.
 */
package com.raltafen.yunhis_doctor.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.index.DisplayArticleActivity;
import com.raltafen.yunhis_doctor.activity.me.HomePageActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Article;
import com.raltafen.yunhis_doctor.bo.DocInfo;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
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

public class ArticleFragment extends Fragment {

	public final static String ARTICLE_ID = "PATIENT_ID";
	public final static String FILE_NAME = "FILE_NAME";

	LinearLayout articleList;
	ListView articleListView;
	CustomAdapter mAdapter;
	Dialog loading;
	DocInfo docInfo;

	ArrayList<Article> items = new ArrayList<Article>();
	ArrayList<ImageView> covers = new ArrayList<ImageView>();

	public static ArticleFragment newInstance() {
		return new ArticleFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_article, container, false);
		articleList = (LinearLayout) rootView.findViewById(R.id.article_list);
		articleListView = (ListView) rootView.findViewById(R.id.article_list_view);

		mAdapter = new CustomAdapter();
		articleListView.setAdapter(mAdapter);

		View placeholder = rootView.findViewById(R.id.listview_placeholder);
		TextView empty = (TextView) placeholder.findViewById(R.id.listview_placeholder_text);
		empty.setText("您还未发表文章哦~");
		articleListView.setEmptyView(placeholder);

		getArticleList();

		return rootView;
	}

	// 医生获取文章列表
	public void getArticleList() {
		try {
			// docInfo is read again on each call, so a later call uses the activity's current
			// doctor. If it is null, getUser_Id throws below, and the outer catch closes the
			// dialog.
			docInfo = ((HomePageActivity) getActivity()).docInfo;

			// A new dialog is created only when no earlier request still holds one; every callback
			// path sets the field back to null.
			if (loading == null) {
				loading = LoadingUtil.createLoadingDialog(getActivity(), null);
			}

			Map<String, Object> requestBean = GlobalApp.getDeviceInfo();

			Map<String, Object> req = new HashMap<String, Object>();
			req.put("id", docInfo.getUser_Id());
			requestBean.put("req", req);
			String json = new Gson().toJson(requestBean);
			JSONObject obj = new JSONObject(json);

			// The request body carries only the doctor's user id under "req", beside the
			// device-info fields.
			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(GlobalApp.server + "/api/article/mine.json", obj, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jobj) {
					// The dialog is closed before parsing so that a malformed response cannot
					// leave it open.
					LoadingUtil.closeDialog(loading);
					loading = null;
					try {
						if (jobj.getInt("status") == 200) {
							JSONObject object = jobj.getJSONObject("object");
							JSONArray jo = object.getJSONArray("articles");
							// A missing object or articles key is only printed, and items keeps
							// its previous list.
							items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jo.toString(),
									new TypeToken<List<Article>>() {
									}.getType());
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					volleyError.printStackTrace();
					LoadingUtil.closeDialog(loading);
					loading = null;
				}
			});
			GlobalApp.addRequest(jsonObjRequest);
		} catch (Exception e) {
			// Reached when building the request fails, for example when the host is not a
			// HomePageActivity or docInfo is null.
			e.printStackTrace();
			LoadingUtil.closeDialog(loading);
			loading = null;
		}
	}

	public class CustomAdapter extends BaseAdapter {

		public CustomAdapter() {
			super();
		}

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflating with a null parent drops the row root's layout params, so ListView applies
			// its defaults. A fresh row is built on every call.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_article2, null);
			((TextView) convertView.findViewById(R.id.article_title)).setText(StringUtil.getStringByLength(items.get(position).getTitle_Txt(), 16));
			((TextView) convertView.findViewById(R.id.article_time)).setText(items.get(position).getCreate_Time());
			((TextView) convertView.findViewById(R.id.article_content)).setText(items.get(position).getContent_Txt());
			((TextView) convertView.findViewById(R.id.article_status)).setText(TypeAndStatusUtil.getArticleStatus(items.get(position).getStatus()));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DisplayArticleActivity.class);
					// The whole Article is passed as an extra, which means Article must match one
					// of putExtra's Serializable or Parcelable overloads.
					intent.putExtra("ARTICLE_ITEM", items.get(position));
					startActivityForResult(intent, 0);
				}
			});
			
			// Any exception from the URL check or from Glide is only printed and the row is still
			// returned. When the check fails, the cover view keeps whatever its layout sets.
			try {
				if (NetworkUtil.isImagesTrue(items.get(position).getTitle_Url())) {
					final RoundImageView article_cover = (RoundImageView) convertView.findViewById(R.id.article_cover);
					// The same drawable serves as the placeholder while loading and as the error
					// image if the load fails.
					Glide.with(getActivity())
							.load(items.get(position).getTitle_Url())
							.apply(new RequestOptions()
									.placeholder(R.drawable.yishen_moren)
									.error(R.drawable.yishen_moren))
							.into(article_cover);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

}
