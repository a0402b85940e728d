/*
 * Builds an outpatient appointment request for a patient and submits it from the chat screen.
 * onCreate fills a CutIn from the intent extras and the logged-in doctor, defaulting to today and
 * the "am" period, and precomputes today's morning, afternoon and night bounds. Each click handler
 * in onClick updates both the visible text and the matching CutIn field, and the period radios
 * reset start and end to that period's bounds. send checks startTime and endTime against the
 * chosen period and against each other, then posts the CutIn. On status 200 it returns the created
 * id as the activity result and finishes.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.CutIn;
import com.raltafen.yunhis_doctor.util.DateUtil;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CutInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ids read from the extras keyed by the constants below and copied into cutIn. They are not
     * read again after onCreate.
     */
    String patientId;
    String registerId;
    String clinicId;

    public static final String PATIENT_ID = "PATIENT_ID";
    public static final String CLINIC_ID = "CLINIC_ID";
    public static final String REGISTER_ID = "REGISTER_ID";

    /**
     * Live instance, used as the Context for dialogs, pickers and toasts. onDestroy clears it only
     * while it still points to this activity.
     */
    private static BaseActivity instance;

    // 预约日期
    TextView dateTimeText;
    RadioButton amRadio;
    RadioButton pmRadio;
    RadioButton nightRadio;
    TextView startTimeText;
    TextView endTimeText;
    /**
     * Request body. Every picker and radio writes into it, and send serializes it as it stands.
     */
    CutIn cutIn;
    TextView doctorName;

    /**
     * Period bounds are computed once in onCreate from that moment's date, so they always carry
     * the day the screen was opened.
     */
    Date morningStart;
    Date morningEnd;
    Date afternoonStart;
    Date afternoonEnd;
    Date nightStart;
    Date nightEnd;

    /**
     * These are the values send validates, kept in step with cutIn's start and end millis. Both
     * begin as the same instant, now. At 15:00 an untouched form in "am" fails because 15:00 is
     * after morningEnd.
     */
    Date startTime;
    Date endTime;

    Button sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_in);
        instance = this;

        patientId = getIntent().getStringExtra(PATIENT_ID);
        clinicId = getIntent().getStringExtra(CLINIC_ID);
        registerId = getIntent().getStringExtra(REGISTER_ID);

        // One instant seeds every default, so the date, start, end and bounds all agree.
        Date now = new Date();
        cutIn = new CutIn();
        cutIn.setDoc_Id(GlobalApp.getUserId_2());
        cutIn.setClinic_Id(clinicId);
        cutIn.setRegister_Id(registerId);
        cutIn.setPat_Id(patientId);
        // Matches amRadio being checked below. The start and end texts stay empty until a radio or
        // time picker sets them.
        cutIn.setAmpm("am");
        cutIn.setClinic_Date(now.getTime());
        cutIn.setClinic_Start_Time(now.getTime());
        cutIn.setClinic_End_Time(now.getTime());

        startTime = now;
        endTime = now;

        backBtn = ($(R.id.back_btn));
        backBtn.setOnClickListener(this);

        sendBtn = ($(R.id.sendBtn));
        sendBtn.setOnClickListener(this);

        dateTimeText = $(R.id.dateTime);
        dateTimeText.setOnClickListener(this);
        startTimeText = $(R.id.startTime);
        startTimeText.setOnClickListener(this);
        endTimeText = $(R.id.endTime);
        endTimeText.setOnClickListener(this);

        amRadio = $(R.id.amRadio);
        amRadio.setOnClickListener(this);
        amRadio.setChecked(true);
        pmRadio = $(R.id.pmRadio);
        pmRadio.setOnClickListener(this);
        nightRadio = $(R.id.nightRadio);
        nightRadio.setOnClickListener(this);

        doctorName = ($(R.id.doctorName));
        doctorName.setText(GlobalApp.getUser_2().getName());

        // The dateTime click handler later parses this text back with StringUtil.getCalendar to
        // position the picker.
        dateTimeText.setText(DateUtil.dateFormat.format(now));

        // Each bound starts from the current second with milliseconds cleared and only the time
        // fields are overwritten, so it keeps today's date. The periods are morning 08:00–11:00,
        // afternoon 13:00–17:00 and night 18:00–21:00.
        morningStart = new Date(now.getTime() / 1000 * 1000);
        // Date.setHours and its siblings work in the default time zone. Dividing and multiplying
        // by 1000 drops the milliseconds, so 1700000000123 becomes 1700000000000.
        morningStart.setHours(8);
        morningStart.setMinutes(0);
        morningStart.setSeconds(0);
        morningEnd = new Date(now.getTime() / 1000 * 1000);
        morningEnd.setHours(11);
        morningEnd.setMinutes(0);
        morningEnd.setSeconds(0);

        afternoonStart = new Date(now.getTime() / 1000 * 1000);
        afternoonStart.setHours(13);
        afternoonStart.setMinutes(0);
        afternoonStart.setSeconds(0);
        afternoonEnd = new Date(now.getTime() / 1000 * 1000);
        afternoonEnd.setHours(17);
        afternoonEnd.setMinutes(0);
        afternoonEnd.setSeconds(0);

        nightStart = new Date(now.getTime() / 1000 * 1000);
        nightStart.setHours(18);
        nightStart.setMinutes(0);
        nightStart.setSeconds(0);
        nightEnd = new Date(now.getTime() / 1000 * 1000);
        nightEnd.setHours(21);
        nightEnd.setMinutes(0);
        nightEnd.setSeconds(0);
    }

    @Override
    public void onClick(View v) {
        // Seeds for the time picker's initial position. They are replaced when the text already
        // holds a time.
        int hour = 0;
        int minute = 0;
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.sendBtn:
                send();
                break;

            case R.id.startTime:
                // Empty text opens the picker at 00:00. Otherwise the text is expected as
                // hour:minute, so "09:30" gives hour 9 and minute 30.
                if (startTimeText.getText().toString().equals("")) {
                    hour = 0;
                    minute = 0;
                } else {
                    hour = Integer.parseInt(startTimeText.getText().toString().split(":")[0]);
                    minute = Integer.parseInt(startTimeText.getText().toString().split(":")[1]);
                }

                // The final true selects the 24-hour picker.
                TimePickerDialog dialog = new TimePickerDialog(CutInActivity.getInstance(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The picked time is placed on the current day with seconds
                                // zeroed, the same way the period bounds are built, so the
                                // comparisons in send line up. It ignores the clinic date chosen
                                // separately.
                                startTime = new Date(System.currentTimeMillis() / 1000 * 1000);
                                startTime.setHours(hourOfDay);
                                startTime.setMinutes(minute);
                                startTime.setSeconds(0);
                                startTimeText.setText(DateUtil.timeFormat.format(startTime));
                                // The field and cutIn are set together so that send validates the
                                // same value it posts.
                                cutIn.setClinic_Start_Time(startTime.getTime());
                            }
                        }, hour, minute, true);
                dialog.show();
                break;

            case R.id.endTime:
                if (endTimeText.getText().toString().equals("")) {
                    hour = 0;
                    minute = 0;
                } else {
                    hour = Integer.parseInt(endTimeText.getText().toString().split(":")[0]);
                    minute = Integer.parseInt(endTimeText.getText().toString().split(":")[1]);
                }

                TimePickerDialog endTimeDialog = new TimePickerDialog(CutInActivity.getInstance(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Built like startTime: today's date, the picked hour and minute,
                                // and zero seconds.
                                endTime = new Date(System.currentTimeMillis() / 1000 * 1000);
                                endTime.setHours(hourOfDay);
                                endTime.setMinutes(minute);
                                endTime.setSeconds(0);
                                endTimeText.setText(DateUtil.timeFormat.format(endTime));
                                cutIn.setClinic_End_Time(endTime.getTime());
                            }
                        }, hour, minute, true);
                endTimeDialog.show();
                break;

            case R.id.dateTime:
                // The range starts today, so past days can't be picked.
                final Calendar startDate = Calendar.getInstance();// 起始日期
                final Calendar endDate = Calendar.getInstance();// 终止日期
                // Dates up to a year from today can be chosen.
                endDate.add(Calendar.YEAR, 1);

                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) { // 选中事件回调
                        // Only the clinic date changes. startTime and endTime keep their own day.
                        dateTimeText.setText(StringUtil.getDateStr(date));
                        cutIn.setClinic_Date(date.getTime());
                    }
                }).setRangDate(startDate, endDate).build();

                // The picker opens on the date already shown, or on today if the text is empty.
                if (TextUtils.isEmpty(dateTimeText.getText().toString().trim())) {
                    pvTime.setDate(startDate);
                } else {
                    Calendar cal = StringUtil.getCalendar(dateTimeText.getText().toString().trim());
                    pvTime.setDate(cal);
                }
                pvTime.show();
                break;
            default:
                break;
        }

        // Runs after the first switch for every click. Only the three radio ids pass this check.
        List<Integer> radios = new ArrayList<>();
        radios.add(R.id.amRadio);
        radios.add(R.id.pmRadio);
        radios.add(R.id.nightRadio);
        if(radios.indexOf(v.getId()) != -1) {
            switch (v.getId()) {
                case R.id.amRadio:
                    cutIn.setAmpm("am");
                    // The bound objects are shared by reference. The time pickers assign new Date
                    // objects rather than mutating startTime, so the bounds stay intact.
                    startTime = morningStart;
                    endTime = morningEnd;
                    break;

                case R.id.pmRadio:
                    cutIn.setAmpm("pm");
                    startTime = afternoonStart;
                    endTime = afternoonEnd;
                    break;

                case R.id.nightRadio:
                    cutIn.setAmpm("night");
                    startTime = nightStart;
                    endTime = nightEnd;
                    break;
                default:
                    break;
            }

            // Choosing a period overwrites any custom start and end, both on screen and in cutIn.
            startTimeText.setText(DateUtil.timeFormat.format(startTime));
            cutIn.setClinic_Start_Time(startTime.getTime());
            endTimeText.setText(DateUtil.timeFormat.format(endTime));
            cutIn.setClinic_End_Time(endTime.getTime());
        }
    }

    /**
     * Returns null once the activity has been destroyed.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static field, so only a matching one is
        // cleared.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Checks run in order and stop at the first failure: the period range for "am" or "pm", then
     * start not after end. "night" gets only the ordering check. The bounds are inclusive, so an
     * 11:00 end passes in "am".
     */
    public void send() {
        try {
            if (cutIn.getAmpm().equals("am")) {
                if (startTime.before(morningStart) || startTime.after(morningEnd)) {
                    Toast.makeText(getInstance(), "开始时间不符合要求", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endTime.before(morningStart) || endTime.after(morningEnd)) {
                    Toast.makeText(getInstance(), "结束时间不符合要求", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (cutIn.getAmpm().equals("pm")) {
                if (startTime.before(afternoonStart) || startTime.after(afternoonEnd)) {
                    Toast.makeText(getInstance(), "开始时间不符合要求", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endTime.before(afternoonStart) || endTime.after(afternoonEnd)) {
                    Toast.makeText(getInstance(), "结束时间不符合要求", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Equal start and end times are allowed.
            if(startTime.after(endTime)) {
                Toast.makeText(getInstance(), "开始时间不可晚于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is created only after validation passes, and it is reused if one is
            // already open. Every later exit closes it and nulls the field.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            // The device-info map carries the CutIn under "req". It goes through Gson to a string
            // and then to a JSONObject because the Volley request takes a JSONObject.
            Map<String, Object> req = GlobalApp.getDeviceInfo();
            req.put("req", cutIn);
            JSONObject json = new JSONObject(new Gson().toJson(req));
            JsonObjectRequest request = new JsonObjectRequest(GlobalApp.server + "/api/clinic/clinicRegister/post.json", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        // On 200 the new record's object.id goes back under CUT_IN_ID with result
                        // code ChatAct.CUT_IN_ACTIVITY. Any other status shows the server's msg,
                        // and the screen stays open.
                        if (response.getInt("status") == 200) {
                            Toast.makeText(getInstance(), SEND_SUCCCESS, Toast.LENGTH_SHORT).show();
                            JSONObject data = response.getJSONObject("object");
                            String id = data.getString("id");
                            Intent intent = new Intent();
                            intent.putExtra(CUT_IN_ID, id);
                            CutInActivity.this.setResult(ChatAct.CUT_IN_ACTIVITY, intent);
                            CutInActivity.this.finish();
                        } else {
                            Toast.makeText(getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A malformed response is only printed, after the dialog has already been
                        // closed above.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network errors are logged, the dialog is closed and a toast is shown.
                    error.printStackTrace();
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    Toast.makeText(CutInActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
            GlobalApp.addRequest(request);
        } catch (Exception e) {
            // A failure while building the request still closes the dialog so it doesn't stay on
            // screen.
            e.printStackTrace();
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
    }

    public static final String SEND_SUCCCESS = "门诊预约单提交成功";

    /**
     * Extra key for the created record id returned to the caller.
     */
    public static final String CUT_IN_ID = "CUT_IN_ID";
}
