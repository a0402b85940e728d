/*
 * Builds the doctor's home screen. It shows the doctor's name, title and cached poster image, plus
 * a banner carousel and a list of the doctor's clinic records, both filled from JSON replies to
 * Volley requests. A grid of icons opens the feature activities. A background thread asks the
 * server for badge counts every ten seconds and shows or hides the red dots to match. Every
 * request method shares the single `loading` dialog field: each one creates the dialog only when
 * the field is null, and each reply or error handler closes it and sets it back to null. Any
 * return from a child activity started by this fragment refreshes the badges.
 */
package com.raltafen.yunhis_doctor.fragment.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.chat.ChatActivity;
import com.raltafen.yunhis_doctor.activity.index.ArticleActivity;
import com.raltafen.yunhis_doctor.activity.index.AssistantActivity;
import com.raltafen.yunhis_doctor.activity.index.BannerDetailActivity;
import com.raltafen.yunhis_doctor.activity.index.CheckInActivity;
import com.raltafen.yunhis_doctor.activity.index.ExtractingActivity;
import com.raltafen.yunhis_doctor.activity.index.IndexActivity;
import com.raltafen.yunhis_doctor.activity.index.InstationMessageActivity;
import com.raltafen.yunhis_doctor.activity.index.QRCodeActivity;
import com.raltafen.yunhis_doctor.activity.index.StatisticActivity;
import com.raltafen.yunhis_doctor.activity.index.WaitingRoomActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Banner;
import com.raltafen.yunhis_doctor.bo.Clinic;
import com.raltafen.yunhis_doctor.util.DensityUtil;
import com.raltafen.yunhis_doctor.util.FileCacheUtil;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.NetworkUtil;
import com.raltafen.yunhis_doctor.util.RedDotUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.raltafen.yunhis_doctor.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.bgabanner.BGABanner;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.viewpagerwithindicator.InfiniteAdapter;
import com.syvovex.viewpagerwithindicator.ViewPagerWithIndicator;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */

public class IndexFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and overwritten each time a view is created, so it holds the fragment
     * that most recently inflated its view. The banner adapter reads it through getInstance.
     */
    private static IndexFragment instance;

    private LinearLayout header;
    private Button leftDrawerBtn;
    ImageView rightFloatBtn;
    private LinearLayout waitingRoom;
    private LinearLayout extracting;
    private LinearLayout checkIn;
    private LinearLayout instationMessage;
    private LinearLayout article;
    private LinearLayout qrcode;
    private LinearLayout statistic;
    private LinearLayout assistant;
    private LinearLayout patientList;
    private TextView doctorName;
    private TextView jobTitle;
    private LinearLayout waitingRoomRedDot;
    private LinearLayout extractingRedDot;
    private LinearLayout checkInRedDot;
    private LinearLayout addPatientRedDot;
    private LinearLayout instationMessageRedDot;
    /**
     * Carousel that gets a new ViewPagerAdapter from initViewPager each time the banner request
     * succeeds.
     */
    ViewPagerWithIndicator mViewPager;
    RoundImageView postImage;
    ViewPagerAdapter viewPagerAdapter;
    BGABanner bgaBanner_1;
    TextView noRecord;
    /**
     * Clinic records shown in the patient list. A successful getPatientList reply replaces the
     * whole list. Row click listeners look their record up here by position when they fire.
     */
    ArrayList<Clinic> items = new ArrayList<Clinic>();
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Banner data for the carousel; each successful getNews reply replaces it with a new list.
     */
    ArrayList<Banner> banners = new ArrayList<Banner>();
    /**
     * One dialog shared by all requests. When requests overlap, the later ones reuse the open
     * dialog, so the first reply to arrive closes it for all of them.
     */
    private Dialog loading;
    /**
     * Kept so onDestroyView can interrupt the badge polling thread started in onCreateView.
     */
    private Thread pollThread;
    /**
     * Keys that setRedDot takes to pick which red dot view to change.
     */
    public final static String WAITING_ROOM = "WAITING_ROOM";
    public final static String EXCRACTING = "EXCRACTING";
    public final static String CHECK_IN = "CHECK_IN";
    public final static String ADD_PATIENT = "ADD_PATIENT";
    public final static String INSTATION_MESSAGE = "INSTATION_MESSAGE";

    /**
     * Creates the fragment with no arguments bundle; all its data comes from GlobalApp and network
     * replies.
     */
    public static IndexFragment newInstance() {
        IndexFragment newFragment = new IndexFragment();
        return newFragment;
    }

    /**
     * Binds the views and makes this fragment the click listener of each icon. It then fills in
     * the doctor info, starts the patient list and banner requests, and starts a new badge polling
     * thread. Each new view creation starts one more thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        final View root = inflater.inflate(R.layout.fragment_index, container, false);

        header = (LinearLayout) root.findViewById(R.id.header);
        leftDrawerBtn = (Button) root.findViewById(R.id.left_drawer_btn);
        leftDrawerBtn.setOnClickListener(this);
        rightFloatBtn = (ImageView) root.findViewById(R.id.right_float_btn);
        rightFloatBtn.setOnClickListener(this);
        waitingRoom = (LinearLayout) root.findViewById(R.id.icon_waiting_room);
        waitingRoom.setOnClickListener(this);
        waitingRoomRedDot = (LinearLayout) root.findViewById(R.id.icon_waiting_room_red_dot);
        extracting = (LinearLayout) root.findViewById(R.id.icon_extracting);
        extracting.setOnClickListener(this);
        checkIn = (LinearLayout) root.findViewById(R.id.icon_check_in);
        checkIn.setOnClickListener(this);
        checkInRedDot = (LinearLayout) root.findViewById(R.id.icon_check_in_red_dot);
        instationMessage = (LinearLayout) root.findViewById(R.id.icon_instation_message);
        instationMessage.setOnClickListener(this);
        instationMessageRedDot = (LinearLayout) root.findViewById(R.id.icon_instation_message_red_dot);
        article = (LinearLayout) root.findViewById(R.id.icon_article);
        article.setOnClickListener(this);
        qrcode = (LinearLayout) root.findViewById(R.id.icon_qrcode);
        qrcode.setOnClickListener(this);
        statistic = (LinearLayout) root.findViewById(R.id.icon_statistic);
        statistic.setOnClickListener(this);
        assistant = (LinearLayout) root.findViewById(R.id.icon_assistant);
        assistant.setOnClickListener(this);
        patientList = (LinearLayout) root.findViewById(R.id.patient_list);
        doctorName = (TextView) root.findViewById(R.id.doctorName);
        jobTitle = (TextView) root.findViewById(R.id.jobTitle);
        // The name and title come from the global user object. Any exception here is only logged,
        // and the text views keep whatever the layout gives them.
        try {
            doctorName.setText(GlobalApp.getUser_2().getName());
            jobTitle.setText(GlobalApp.getUser_2().getJob_Title());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager = (ViewPagerWithIndicator) root.findViewById(R.id.mViewPager);
        postImage = (RoundImageView) root.findViewById(R.id.postImage);
        // The poster bitmap is read from the local cache path in GlobalApp; setPost repeats this
        // load later.
        postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
        bgaBanner_1 = (BGABanner) root.findViewById(R.id.bgaBanner_1);
        noRecord = (TextView) root.findViewById(R.id.no_record);
        // The 10 goes into the type segment of the patient list request path.
        getPatientList(10);
        getNews();
        // Each loop turn posts getCheckInAndMessage to the main thread through root.post, so the
        // dialog creation and view updates in that call run on the UI thread and not on this
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                getCheckInAndMessage();
                            }
                        });
                        // The sleep comes after the post, so the first badge check runs right away
                        // and then about every 10000 ms. An interrupt during the sleep throws and
                        // leaves the loop; an interrupt at any other moment ends the loop at the
                        // next flag check.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        // The reference is stored only after start; onDestroyView uses it to stop the thread.
        pollThread = thread;
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * Returns the fragment that most recently ran onCreateView, or null if none has yet.
     */
    public static IndexFragment getInstance() {
        return instance;
    }

    /**
     * Wraps the current banners list in a new adapter and restarts auto play with the argument 3.
     * It runs after every successful banner reply, so the carousel always shows the latest list.
     */
    public void initViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(banners);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setAutoPlay(3);
    }

    /**
     * Any activity this fragment started, whatever its request code, lands here and triggers a
     * badge refresh. Only an OK result goes on to read the "result" string extra and show it in a
     * long toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCheckInAndMessage();
        // RESULT_OK is a static constant, reached here through the activity instance.
        if (resultCode == getActivity().RESULT_OK) {
            Bundle bundle = data.getExtras();
            String qrcodeResult = bundle.getString("result");
            Toast.makeText(getActivity(), qrcodeResult, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the device info to the index endpoint with the fixed id "1". On status 200 it parses
     * object.advTop into Banner objects and rebuilds the carousel. Any other status shows the
     * server's msg in a toast.
     */
    public void getNews() {
        try {
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);

            Map<String, Object> infoParam = GlobalApp.getDeviceInfo();
            //创建要传入参数的JSONObject对象
            JSONObject jsonObject = new JSONObject(new Gson().toJson(infoParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    "http://server.example:8084//api/app/doc/index/" + "1" + ".json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is closed before the reply is parsed, so a missing key or a parse
                    // error still leaves no dialog open.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            JSONArray jsonArray = response.getJSONObject("object").getJSONArray("advTop");
                            // Dates in the reply must match "yyyy-MM-dd HH:mm:ss". The parsed list
                            // replaces banners and is not added to it.
                            banners = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), new TypeToken<List<Banner>>() {
                            }.getType());
                            initViewPager();
                        } else
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            // Only queues the request; the listeners run later, when the reply or error arrives.
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the badge counts for the current user. A followNumber above 0 shows the check-in
     * dot, and a noticeNumber above 0 shows the message dot. Zero or less hides them with
     * INVISIBLE, which keeps their space in the layout. For example, followNumber 3 and
     * noticeNumber 0 leave the check-in dot shown and the message dot hidden. The poller calls
     * this, and so does every activity result, so the loading dialog can appear on each poll.
     */
    public void getCheckInAndMessage() {
        try {
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);

            Map<String, Object> infoParam = GlobalApp.getDeviceInfo();
            //创建要传入参数的JSONObject对象
            JSONObject jsonObject = new JSONObject(new Gson().toJson(infoParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    "http://server.example:8084//api/setting/badge/doc/" + GlobalApp.getUserId_2() + "/get" + ".json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            JSONObject object = response.getJSONObject("object");
                            // getInt throws when a key is absent or not a number. The catch below
                            // logs it, and a missing followNumber leaves both dots as they were.
                            if (object.getInt("followNumber") > 0) {
                                setRedDot(CHECK_IN, View.VISIBLE);
                            } else {
                                setRedDot(CHECK_IN, View.INVISIBLE);
                            }
                            if (object.getInt("noticeNumber") > 0) {
                                setRedDot(INSTATION_MESSAGE, View.VISIBLE);
                            } else {
                                setRedDot(INSTATION_MESSAGE, View.INVISIBLE);
                            }

                        } else
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to clear the badge, with "1" in the path. Only on status 200 does it open
     * InstationMessageActivity, so a failed clear opens nothing. The message dot is not hidden
     * here; it updates when onActivityResult polls the badges on return.
     */
    public void clearMessageRedDot() {
        try {
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);

            Map<String, Object> infoParam = GlobalApp.getDeviceInfo();
            //创建要传入参数的JSONObject对象
            JSONObject jsonObject = new JSONObject(new Gson().toJson(infoParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    "http://server.example:8084//api/setting/badge/clean/" + GlobalApp.getUserId_2() + "/1" + ".json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            Intent intent = new Intent(getActivity(), InstationMessageActivity.class);
                            startActivityForResult(intent, 0);
                        } else
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks by view id. The drawer and popup cases cast the host to IndexActivity. They
     * show its popup window anchored to the header at the top right, with a 70 dp vertical offset
     * turned into pixels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_drawer_btn:
                ((IndexActivity) getActivity()).drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.right_float_btn:
                ((IndexActivity) getActivity()).popWindow.showAtLocation(header, Gravity.RIGHT | Gravity.TOP, 0, DensityUtil.dip2px(getActivity(), 70));
                break;
            case R.id.icon_waiting_room:
                Intent intent = new Intent(getActivity(), WaitingRoomActivity.class);
                startActivityForResult(intent, 0);
                // The waiting room dot is hidden only on screen, right after the launch, with no
                // server call.
                setRedDot(WAITING_ROOM, View.INVISIBLE);
                break;
            case R.id.icon_extracting:
                // This icon only shows the StringUtil.UNAVALIBLE toast; phoneExtracting is not
                // called from here.
                Toast.makeText(getActivity(), StringUtil.UNAVALIBLE, Toast.LENGTH_SHORT).show();
                break;
            case R.id.icon_check_in:
                Intent intent2 = new Intent(getActivity(), CheckInActivity.class);
                startActivityForResult(intent2, 0);
                break;
            case R.id.icon_instation_message:
                // The message screen opens only through clearMessageRedDot's success path, not
                // straight from the click.
                clearMessageRedDot();
                break;
            case R.id.icon_article:
                Intent intent4 = new Intent(getActivity(), ArticleActivity.class);
                startActivityForResult(intent4, 0);
                break;
            case R.id.icon_qrcode:
                Intent intent5 = new Intent(getActivity(), QRCodeActivity.class);
                startActivityForResult(intent5, 0);
                break;
            case R.id.icon_statistic:
                Intent intent6 = new Intent(getActivity(), StatisticActivity.class);
                startActivityForResult(intent6, 0);
                break;
            case R.id.icon_assistant:
                Intent intent7 = new Intent(getActivity(), AssistantActivity.class);
                startActivityForResult(intent7, 0);
                break;
        }
    }

    /**
     * Sets the visibility of the dot that the key names. It expects a View visibility constant
     * such as VISIBLE or INVISIBLE. A key that matches no case changes nothing.
     */
    public void setRedDot(String type, int visibility) {
        switch (type) {
            case WAITING_ROOM:
                waitingRoomRedDot.setVisibility(visibility);
                break;
            case EXCRACTING:
                extractingRedDot.setVisibility(visibility);
                break;
            case CHECK_IN:
                checkInRedDot.setVisibility(visibility);
                break;
            case ADD_PATIENT:
                addPatientRedDot.setVisibility(visibility);
                break;
            case INSTATION_MESSAGE:
                instationMessageRedDot.setVisibility(visibility);
                break;
        }
    }

    /**
     * Requests the doctor's valid clinic records, with isFurther in the type path segment. On
     * status 200 it parses object.clinicInfos into items and rebuilds the rows. On an error or a
     * non-200 status, the old items and rows stay as they were.
     */
    public void getPatientList(int isFurther) {
        try {
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);

            Map<String, Object> infoParam = GlobalApp.getDeviceInfo();
            //创建要传入参数的JSONObject对象
            JSONObject jsonObject = new JSONObject(new Gson().toJson(infoParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    "http://server.example:8084//api/clinic/list/doc/" + GlobalApp.getUserId_2() + "/type/" + isFurther + "/status/valid" + ".json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            JSONArray jsonArray = response.getJSONObject("object").getJSONArray("clinicInfos");
                            // The parsed list replaces items outright, and later row clicks read
                            // from this new list.
                            items = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), new TypeToken<List<Clinic>>() {
                            }.getType());
                            initPatientList();
                        } else
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the patient list from scratch by clearing the container first, so repeated calls
     * never duplicate rows. The "no record" text is shown only when items is empty.
     */
    public void initPatientList() {
        patientList.removeAllViews();
        if (items.size() > 0) {
            noRecord.setVisibility(View.GONE);
        } else {
            noRecord.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < items.size(); i++) {
            final Clinic item = items.get(i);
            View listItem = LayoutInflater.from(getActivity()).inflate(R.layout.list_waiting_room, null);
            ((TextView) listItem.findViewById(R.id.patient_name)).setText(item.getUser_Name());
            ((TextView) listItem.findViewById(R.id.patient_time)).setText(item.getClinic_Date());
            ((TextView) listItem.findViewById(R.id.patient_status)).setText(TypeAndStatusUtil.getClinicStatus(item.getStatus()));
            // Clinics that are finished, past follow-up or cancelled get a grey background and
            // grey text; every other status keeps the row layout's default style.
            if (item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_CLINIC || item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_AFTER_FOLLOW_UP || item.getStatus() == TypeAndStatusUtil.CLINIC_STATUS_CANCEL) {
                listItem.findViewById(R.id.patient_status).setBackground(this.getResources().getDrawable(R.drawable.status_bg_grey));
                ((TextView) listItem.findViewById(R.id.patient_status)).setTextColor(this.getResources().getColor(R.color.grey));
            }

            // Only inquiry-type clinics get a marker. Is_Further 1 shows the further marker, 2
            // shows the volunteer marker, and any other value shows the normal marker; for
            // example, 0 shows patient_is_normal.
            if (item.getClinic_Type() == TypeAndStatusUtil.CLINIC_TYPE_INQUIRY) {
                switch (item.getIs_Further()) {
                    case 1: {
                        listItem.findViewById(R.id.patient_is_further).setVisibility(View.VISIBLE);
                    }
                    break;
                    case 2: {
                        listItem.findViewById(R.id.patient_is_volunteer).setVisibility(View.VISIBLE);
                    }
                    break;
                    default: {
                        listItem.findViewById(R.id.patient_is_normal).setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            // If the last message holds one of the bracketed tags, the preview shows only that
            // tag, and the tags are tested in this order so the first match wins. For example,
            // content "see [图片] here" previews as "[图片]". The preview then passes through
            // getStringByLength with a limit of 12.
            String lastText=item.getLastContent();
            // A null last content throws here with no local catch. getPatientList's reply handler
            // logs the exception, and only the rows added before it stay.
            if (item.getLastContent().contains("[图片]")) {
                lastText="[图片]";
            } else if (item.getLastContent().contains("[语音]")) {
                lastText="[语音]";
            }else if (item.getLastContent().contains("[问诊表]")) {
                lastText="[问诊表]";
            }else if (item.getLastContent().contains("[处方]")) {
                lastText="[处方]";
            }else if (item.getLastContent().contains("[患教文章]")) {
                lastText="[患教文章]";
            }else if (item.getLastContent().contains("[门诊加号]")) {
                lastText="[门诊加号]";
            }else if (item.getLastContent().contains("[严选推荐]")) {
                lastText="[严选推荐]";
            }else if (item.getLastContent().contains("[申请]")) {
                lastText="[申请]";
            }

            ((TextView) listItem.findViewById(R.id.patient_last_content)).setText(StringUtil.getStringByLength(lastText, 12));
            //显示红点
            if (IMUtil.hasOfflineMessage(item.getRegister_Id()) && listItem.findViewById(R.id.red_dot).getVisibility() == View.INVISIBLE) {
                // The dot is shown when IMUtil reports offline messages for the row's register id.
                // The check on INVISIBLE tests the state of the freshly inflated row.
                listItem.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
            }
            // The final index lets the listener call items.get(pos) at click time, so the click
            // reads whatever list items holds then, not the item captured in this pass.
            final int pos = i;
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loading == null)
                        loading = LoadingUtil.createLoadingDialog(getActivity(), null);
                    // Offline messages are fetched when the row is clicked and passed to
                    // ChatActivity as an extra, next to the clinic's ids, its name and the whole
                    // Clinic object.
                    ArrayList<ECMessage> offLineList = IMUtil.getOfflineMessage(items.get(pos).getRegister_Id());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("USER_ID", items.get(pos).getUser_Id());
                    intent.putExtra("USER_NAME", items.get(pos).getUser_Name());
                    intent.putExtra("CLINIC_ID", items.get(pos).getClinic_Id());
                    intent.putExtra("REGISTER_ID", items.get(pos).getRegister_Id());
                    intent.putExtra("DOCTOR_ID", items.get(pos).getDoctor_Id());
                    intent.putExtra("PATIENT_ITEM", items.get(pos));
                    intent.putExtra("OFFLINE_MESSAGE", offLineList);
                    RedDotUtil.setListRedDotAndListItem(4);
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    // Request code 200 is not checked by onActivityResult, which refreshes the
                    // badges for any return.
                    startActivityForResult(intent, 200);
                }
            });
            // The avatar loads only when NetworkUtil.isImagesTrue accepts the URL; otherwise the
            // layout's default image stays. Placeholder and error both use the default patient
            // drawable. An exception is only logged, so the row is still added.
            try {
                if (NetworkUtil.isImagesTrue(item.getImgUrl())) {
                    RoundImageView itemImage = (RoundImageView) listItem.findViewById(R.id.patient_post);
                    Glide.with(getActivity()).load(item.getImgUrl()).apply(new RequestOptions()
                            .placeholder(R.drawable.huanzhe_moren)
                            .error(R.drawable.huanzhe_moren)).into(itemImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row is added only after its text, markers, listener and image are set.
            patientList.addView(listItem);
        }
    }

    /**
     * Puts the phone number under req.tel in the map returned by getDeviceInfo and posts it. On
     * status 200 it parses object into a single Clinic and opens ExtractingActivity with the
     * number and that record.
     */
    public void phoneExtracting(final String phoneNumber) {
        try {
            if (loading == null)
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);

            Map<String, Object> infoParam = GlobalApp.getDeviceInfo();
            //创建要传入参数的JSONObject对象
            Map<String, Object> map = new HashMap<>();
            map.put("tel", phoneNumber);
            infoParam.put("req", map);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(infoParam));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    "http://server.example:8084//api/clinic/post/phone" + ".json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        if (response.getInt("status") == 200) {
                            JSONObject jsonObject = response.getJSONObject("object");
                            Clinic selectedItem = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonObject.toString(), new TypeToken<Clinic>() {
                            }.getType());
                            Intent intent = new Intent(getActivity(), ExtractingActivity.class);
                            intent.putExtra("PHONE_NUMBER", phoneNumber);
                            intent.putExtra("PATIENT_ITEM", selectedItem);
                            startActivityForResult(intent, 0);
                        } else
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            GlobalApp.addRequest(jsonObjectRequest);
        } catch (Exception e) {
            // Unlike the other request methods, this catch also closes the dialog, so a failure
            // while building the request does not leave it showing.
            LoadingUtil.closeDialog(loading);
            loading = null;
            e.printStackTrace();
        }
    }

    /**
     * Reloads the poster bitmap from GlobalApp.postLocalPath, the same load onCreateView does, so
     * callers can refresh it after the cached file changes.
     */
    public void setPost() {
        postImage.setImageBitmap(FileCacheUtil.loadBitmap(GlobalApp.postLocalPath));
    }

    /**
     * Feeds banners to the looping carousel. Each page inflates a new view and ignores
     * convertView, and a tap opens BannerDetailActivity with that page's Banner.
     */
    class ViewPagerAdapter extends InfiniteAdapter {

        /**
         * The data list is a raw ArrayList, and getView casts each item back to Banner, so it must
         * hold only Banner objects.
         */
        public ViewPagerAdapter(ArrayList  data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_index_banner, null);
            final Banner banner = (Banner) getItem(position);
            ImageView imageView = ((ImageView) view.findViewById(R.id.imageView));
            // Glide is bound to the static fragment from getInstance, not to this adapter's
            // enclosing fragment. Placeholder and error both use the banner placeholder, with no
            // animation and fitCenter scaling.
            Glide.with(IndexFragment.getInstance()).load(banner.getImg()).apply(new RequestOptions()
                    .placeholder(R.drawable.banner_placeholder)
                    .error(R.drawable.banner_placeholder)
                    .dontAnimate()
                    .fitCenter()
            ).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                    intent.putExtra("BANNER_ITEM", banner);
                    startActivityForResult(intent, 0);
                }
            });
            return view;
        }
    }
}
