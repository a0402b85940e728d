/*
 * Shows and edits a doctor's consultation charges and settings. getChargeSetting fetches three
 * Charge records, two Setting records and their option lists from the server, and
 * initChargeSetting copies them into the text views and the switch. Tapping a value opens
 * ChangeSettingIntActivity or ChangeSettingDoubleActivity with the option list and the current
 * value. onActivityResult writes the chosen value into the cached item and posts it through
 * saveSetting or saveCharge, and a successful save reloads everything through getChargeSetting.
 * The switch and the two date pickers edit the default volunteer setting's validity window the
 * same way. All requests share the inherited loading field, which each response or error closes
 * and sets back to null.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Charge;
import com.raltafen.yunhis_doctor.bo.ChargingPrepares;
import com.raltafen.yunhis_doctor.bo.Setting;
import com.raltafen.yunhis_doctor.bo.SettingPrepares;
import com.raltafen.yunhis_doctor.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.loading.LoadingUtil;
import com.syvovex.switchbutton.SwitchButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the five value views and the two date views; the
 * static instance set in onCreate is what getInstance hands out as the Context for intents,
 * dialogs and toasts.
 */
public class ChargeSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Charging type codes: their decimal text is the key into the response's charging object, e.g.
	 * 101 reads charging["101"], and the number itself is sent as type in saveCharge.
	 */
	public static final int TYPE_CHARGING_FIRST = 100;
	public static final int TYPE_CHARGING_FURTHER = 101;
	public static final int TYPE_CHARGING_VOLUNTEER = 102;
	public static final int TYPE_CHARGING_HEAT_DRUG = 200;
	
	/**
	 * Setting type codes; their string form picks the entry out of the response's setting object,
	 * e.g. 40 reads setting["40"], and the number is sent as type in saveSetting.
	 */
	public static final int TYPE_SETTING_CLINIC_ASK = 20;
	public static final int TYPE_SETTING_FREE_ASK = 10;
	public static final int TYPE_SETTING_FREE_FOLLOW_UP = 30;
	public static final int TYPE_SETTING_DEFAULT_VOLUNTEER = 40;
	
	/**
	 * Local codes sent as the REQUEST_CODE extra to the editor activities and read back in
	 * onActivityResult; they also serve as mHandler message ids, so they must stay distinct from
	 * each other.
	 */
	public static final int FREE_ASK = 1;
	public static final int DEFAULT_VOLUNTEER = 2;
	public static final int FREE_FOLLOW_UP = 3;
	public static final int FIRST = 4;
	public static final int FURTHER = 5;
	public static final int VOLUNTEER = 6;
	
	/**
	 * Debounce delay in milliseconds for mHandler messages.
	 */
	private final int INTERVAL = 500;
	
	private Context mContext;
	
	/**
	 * Holds the most recently created activity; getInstance returns it for intents, loading
	 * dialogs and toasts.
	 */
	private static BaseActivity instance;
	
	/**
	 * Cached server records, replaced on each successful getChargeSetting and null until then,
	 * which is why the click paths check for null; the edit paths change these same objects in
	 * place before posting them.
	 */
	Charge firstItem;
	Charge furtherItem;
	Charge volunteerItem;
	
	Setting freeAskItem;
	Setting freeFollowUpItem;
	Setting defaultVolunteerItem;
	
	TextView freeAskText;
	TextView freeFollowUpText;
	TextView defaultVolunteerText;
	TextView firstText;
	TextView furtherText;
	TextView volunteerText;
	TextView startDate;
	TextView endDate;
	TextView startDateText;
	TextView endDateText;
	
	/**
	 * Option lists from the response, passed to the editor activities as Intent extras; each stays
	 * null until the first successful load.
	 */
	ArrayList<ChargingPrepares> firstChargingPrepares;
	ArrayList<ChargingPrepares> furtherChargingPrepares;
	ArrayList<ChargingPrepares> volunteerChargingPrepares;
	ArrayList<SettingPrepares> volunteerTimesSettingPrepares;
	ArrayList<SettingPrepares> followupTimesSettingPrepares;
	
	/**
	 * Validity window of the default volunteer setting as last shown by initChargeSetting.
	 */
	Date startTime;
	Date endTime;
	
	/**
	 * Used to display dates and, in initChargeSetting, to cut times down to the day by formatting
	 * and then parsing.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyy/MM/dd");
	
	/**
	 * Holds the date range rows; it is shown only while the switch is on.
	 */
	@BindView(R.id.ll_data)
	LinearLayout llData;
    @BindView(R.id.switchBtn)
    SwitchButton switchBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_setting);
        ButterKnife.bind(this);
        mContext = this;
        // getInstance depends on this assignment, so it must come before getChargeSetting, which
        // creates the loading dialog with that Context.
        instance = this;
        
        // backBtn and $ are not declared in this class, so they come from BaseActivity.
        backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
        
        defaultVolunteerText = (TextView) $(R.id.defaultVolunteerText);
		defaultVolunteerText.setOnClickListener(this);
        
        freeFollowUpText = (TextView) $(R.id.freeFollowUpText);
		freeFollowUpText.setOnClickListener(this);
        
        firstText = (TextView) $(R.id.firstText);
		firstText.setOnClickListener(this);
        
        furtherText = (TextView) $(R.id.furtherText);
		furtherText.setOnClickListener(this);
        
        volunteerText = (TextView) $(R.id.volunteerText);
		volunteerText.setOnClickListener(this);
		
		startDate = (TextView) $(R.id.startDate);
		startDate.setOnClickListener(this);
		endDate = (TextView) $(R.id.endDate);
		endDate.setOnClickListener(this);
		
		// These two views only display the window and get no click listener.
		startDateText = (TextView) $(R.id.startDateText);
		endDateText = (TextView) $(R.id.endDateText);

		// The load is asynchronous, so the listeners set around it can fire before any record
		// exists.
		getChargeSetting();
        initEvent();
    }

    /**
     * Switching off hides the date rows and saves a one-day window on 1997/01/01, whose end lies
     * before today, so the next initChargeSetting reads it as off. Switching on sets both date
     * fields to today and saves a window from 00:00 to 23:59 of today.
     */
    private void initEvent() {
        switchBtn.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean isChecked) {
                // Before the first load there is no setting to save, so the toggle is ignored.
                if (defaultVolunteerItem == null) {
                    return;
                }
                if (!isChecked){
                    llData.setVisibility(View.GONE);
					Setting item = defaultVolunteerItem;
					item.setValid_Time_End(StringUtil.date2TimeStamp("1997/01/01 23:59"));
					item.setValid_Time_Start(StringUtil.date2TimeStamp("1997/01/01 00:00"));
					
					// Range_Equal is sent unchanged; only the two bounds differ from the cached
					// item.
					saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
                }else {
					Setting item = defaultVolunteerItem;
					startDate.setText(StringUtil.getNowDate2());
					endDate.setText(StringUtil.getNowDate2());
					item.setValid_Time_End(StringUtil.date2TimeStamp(StringUtil.getNowDate2()+" 23:59"));
					item.setValid_Time_Start(StringUtil.date2TimeStamp(StringUtil.getNowDate2()+" 00:00"));
					
					saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
                    // The rows are shown after the save is queued, so the user sees today's dates
                    // at once while the reload is still pending.
                    llData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		Calendar calendar;
		calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// The start picker runs from a fixed early lower bound up to the day in the end field, so
		// the start cannot be picked after the end. The end text must be year/month/day, split on
		// "/".
		case R.id.startDate:
			Calendar start = Calendar.getInstance();
			Calendar endDate1 = Calendar.getInstance();
			String endTime1 = endDate.getText().toString().trim();
			String[] split = endTime1.split("/");
			start.set(1970, 0,1);
			// Calendar months count from zero, so an end text ending in "/03/15" gives month index
			// 2 and day 15.
			endDate1.set(Integer.parseInt(split[0]), Integer.parseInt(split[1])-1,Integer.parseInt(split[2]));
			TimePickerView startPickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					//点击确定按钮获取时间的回调
					String s = StringUtil.getDateStr2(date);
					startDate.setText(s);
					Setting item = defaultVolunteerItem;
					// Only the start bound changes; the end timestamp already in the item is sent
					// again unchanged.
					item.setValid_Time_Start(StringUtil.date2TimeStamp(s+" 00:00"));
					
					saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
				}
			}).setRangDate(start,endDate1).build();
			// Opens the picker on the date already shown, parsed from the same slash form.
			startPickerView.setDate(StringUtil.getCalendar(startDate.getText().toString().trim()));
			startPickerView.show();
			break;
		case R.id.endDate:
			Calendar startDay = Calendar.getInstance();
			// The start text must be in the same year/month/day form, or the split and parseInt
			// calls below throw.
			String startTime1 = startDate.getText().toString().trim();
			String[] spli1 = startTime1.split("/");
			startDay.set(Integer.parseInt(spli1[0]), Integer.parseInt(spli1[1])-1,Integer.parseInt(spli1[2]));
			// The end picker is bounded below by the current start date only.
			TimePickerView endPickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					//点击确定按钮获取时间的回调
					String s = StringUtil.getDateStr2(date);
					endDate.setText(s);
					Setting item = defaultVolunteerItem;
					// The end is stored as 23:59 of the chosen day, so the whole day falls inside
					// the window.
					item.setValid_Time_End(StringUtil.date2TimeStamp(s+" 23:59"));
					
					saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
				}
			}).setRangDate(startDay,null).build();
			endPickerView.setDate(StringUtil.getCalendar(endDate.getText().toString().trim()));
			endPickerView.show();
			break;
		// Each value view opens an editor with request code 0. The REQUEST_CODE extra, not the
		// request code, tells onActivityResult which item came back. The two Setting values go to
		// the integer editor.
		case R.id.defaultVolunteerText:
			if (defaultVolunteerItem == null) break;
			Intent intent = new Intent(getInstance(), ChangeSettingIntActivity.class);
			intent.putExtra("REQUEST_CODE",DEFAULT_VOLUNTEER);
			intent.putExtra("VOLUNTEER_TIME_SETTING_PREPARES",volunteerTimesSettingPrepares);
			intent.putExtra("CURRENT_VALUE",defaultVolunteerItem.getRange_Equal());
			startActivityForResult(intent, 0);
			break;
		case R.id.freeFollowUpText:
			if (freeFollowUpItem == null) break;
			Intent intent1 = new Intent(getInstance(), ChangeSettingIntActivity.class);
			intent1.putExtra("REQUEST_CODE",FREE_FOLLOW_UP);
			intent1.putExtra("FOLLOWUP_TIME_SETTING_PREPARES",followupTimesSettingPrepares);
			intent1.putExtra("CURRENT_VALUE",freeFollowUpItem.getRange_Equal());
			startActivityForResult(intent1, 0);
			break;
		// The Charge values are doubles, so they go to ChangeSettingDoubleActivity with their own
		// option list.
		case R.id.firstText:
			if (firstItem == null) break;
			Intent intent2 = new Intent(getInstance(), ChangeSettingDoubleActivity.class);
			intent2.putExtra("REQUEST_CODE",FIRST);
			intent2.putExtra("FIRST_CHARGING_PREPARES",firstChargingPrepares);
			intent2.putExtra("CURRENT_VALUE",firstItem.getValue());
			startActivityForResult(intent2, 0);
			break;
		case R.id.furtherText:
			if (furtherItem == null) break;
			Intent intent3 = new Intent(getInstance(), ChangeSettingDoubleActivity.class);
			intent3.putExtra("REQUEST_CODE",FURTHER);
			intent3.putExtra("FURTHER_CHARGING_PREPARES",furtherChargingPrepares);
			intent3.putExtra("CURRENT_VALUE",furtherItem.getValue());
			startActivityForResult(intent3, 0);
			break;
		case R.id.volunteerText:
			if (volunteerItem == null) break;
			Intent intent4 = new Intent(getInstance(), ChangeSettingDoubleActivity.class);
			intent4.putExtra("REQUEST_CODE",VOLUNTEER);
			intent4.putExtra("VOLUNTEER_CHARGING_PREPARES",volunteerChargingPrepares);
			intent4.putExtra("CURRENT_VALUE",volunteerItem.getValue());
			startActivityForResult(intent4, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the most recently created instance, or null before any onCreate has run.
	 */
	public static BaseActivity getInstance() {
        return instance;
    }
	
	/**
	 * Opens a system date dialog set to today and writes the chosen date to both views as
	 * year/month/day with no zero padding, e.g. the 5th of March ends in "/3/5".
	 */
	private void showDatePickerDialog(final TextView textView1, final TextView textView2) {
		// 设置默认显示
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(getInstance(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						textView1.setText(year + "/"
								+ (monthOfYear + 1) + "/" + dayOfMonth);
						textView2.setText(year + "/"
								+ (monthOfYear + 1) + "/" + dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	/**
	 * Posts the device info with an empty req map to the per-doctor settings URL. On status 200 it
	 * deserializes each record and list, then calls initChargeSetting; any other status shows the
	 * server's msg as a toast.
	 */
	public void getChargeSetting() {
		try {
            // The shared field holds one dialog. A request started while another is in flight
            // reuses it, and whichever response arrives first closes it.
            if(loading==null) {
                loading = LoadingUtil.createLoadingDialog(getInstance(), null);
            }
            Map<String, Object> paramMap = GlobalApp.getDeviceInfo();
            Map<String, Object> req = new HashMap<String, Object>();
            paramMap.put("req", req);
            JSONObject dataJson = new JSONObject(new Gson().toJson(paramMap));
            JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server+"/api/setting/get/doc/"+GlobalApp.getUserId_2()+".json",
                    dataJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                	LoadingUtil.closeDialog(loading);
                    loading = null;
                    JSONObject settingJson;
                    try {
                        int success = response.getInt("status");
                        if(success==200) {
                            JSONObject object = response.getJSONObject("object");
                            JSONObject chargingJson = object.getJSONObject("charging");
                            GsonBuilder gsonb = new GsonBuilder();
					        // The Gson reads date fields as yyyy-MM-dd HH:mm:ss; the window bounds
					        // are read as numbers, not through this format.
					        Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // A missing key throws JSONException, which the catch below only logs.
                            // The fields assigned before it keep their new values, the rest keep
                            // the old ones, and initChargeSetting is skipped.
                            firstItem = gson.fromJson(chargingJson.getJSONObject(TYPE_CHARGING_FIRST +"").toString(),
					                new TypeToken<Charge>(){}.getType());
                            furtherItem = gson.fromJson(chargingJson.getJSONObject(TYPE_CHARGING_FURTHER +"").toString(),
					                new TypeToken<Charge>(){}.getType());
                            volunteerItem = gson.fromJson(chargingJson.getJSONObject(TYPE_CHARGING_VOLUNTEER +"").toString(),
					                new TypeToken<Charge>(){}.getType());
                            settingJson = object.getJSONObject("setting");
                            defaultVolunteerItem = gson.fromJson(settingJson.getJSONObject(TYPE_SETTING_DEFAULT_VOLUNTEER +"").toString(),
					                new TypeToken<Setting>(){}.getType());
                            freeFollowUpItem = gson.fromJson(settingJson.getJSONObject(TYPE_SETTING_FREE_FOLLOW_UP +"").toString(),
					                new TypeToken<Setting>(){}.getType());
							JSONArray jsonArray1 = object.getJSONArray("firstChargingPrepares");
							firstChargingPrepares = gson.fromJson(jsonArray1.toString(),
									new TypeToken<ArrayList<ChargingPrepares>>(){}.getType());
							JSONArray jsonArray2 = object.getJSONArray("furtherChargingPrepares");
							furtherChargingPrepares = gson.fromJson(jsonArray2.toString(),
									new TypeToken<ArrayList<ChargingPrepares>>(){}.getType());
							JSONArray jsonArray3 = object.getJSONArray("volunteerChargingPrepares");
							volunteerChargingPrepares = gson.fromJson(jsonArray3.toString(),
									new TypeToken<ArrayList<ChargingPrepares>>(){}.getType());
							JSONArray jsonArray4 = object.getJSONArray("volunteerTimesSettingPrepares");
							volunteerTimesSettingPrepares = gson.fromJson(jsonArray4.toString(),
									new TypeToken<ArrayList<SettingPrepares>>(){}.getType());
							JSONArray jsonArray5 = object.getJSONArray("followupTimesSettingPrepares");
							followupTimesSettingPrepares = gson.fromJson(jsonArray5.toString(),
									new TypeToken<ArrayList<SettingPrepares>>(){}.getType());
                            // Runs only after every field above is assigned, since it reads all
                            // five records.
                            initChargeSetting();
                        } else {
                            Toast.makeText(ChargeSettingActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only logged; the views keep their previous
                    // values.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    error.printStackTrace();
                }
            });
            // 添加到队列中
            GlobalApp.addRequest(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request also closes and clears the dialog.
            LoadingUtil.closeDialog(loading);
            loading = null;
        }
	}

	/**
	 * Copies the cached records into the views and derives the switch state from the end day of
	 * the default volunteer window.
	 */
	private void initChargeSetting() {
        defaultVolunteerText.setText("" + defaultVolunteerItem.getRange_Equal());
        freeFollowUpText.setText("" + freeFollowUpItem.getRange_Equal());
        // Valid_Time_Start and Valid_Time_End are taken as epoch milliseconds, which is what new
        // Date(long) expects.
        startTime = new Date(defaultVolunteerItem.getValid_Time_Start());
        startDate.setText(formatter.format(startTime));
        startDateText.setText(formatter.format(startTime));
        endTime = new Date(defaultVolunteerItem.getValid_Time_End());
        endDate.setText(formatter.format(endTime));
        endDateText.setText(formatter.format(endTime));

        try {
            // Both dates are cut to midnight so only the calendar day counts. An end of today
            // gives l == 0 and the switch on; an end of yesterday gives a negative l and the
            // switch off.
            Date parse = formatter.parse(formatter.format(endTime));
            Date date = formatter.parse(formatter.format(new Date()));
            long l = parse.getTime() - date.getTime();
            if(l < 0){
                switchBtn.setChecked(false);
                llData.setVisibility(View.GONE);
            }else {
                switchBtn.setChecked(true);
                llData.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // String concatenation shows each double with Java's default formatting, e.g. 15.0 rather
        // than 15.
        firstText.setText("" + firstItem.getValue());
        furtherText.setText("" + furtherItem.getValue());
        volunteerText.setText("" + volunteerItem.getValue());
        defaultVolunteerText.setOnClickListener(this);
        freeFollowUpText.setOnClickListener(this);
        firstText.setOnClickListener(this);
        furtherText.setOnClickListener(this);
        volunteerText.setOnClickListener(this);
    }

	/**
	 * Posts type, chargingId (the Charge key), val and docId. On status 200 it reloads everything
	 * with getChargeSetting, so the views show what the server stored; otherwise it shows the
	 * server's msg as a toast.
	 */
	private void saveCharge(int type, Charge item) {
		try {
			if(loading==null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(), null);
		    }
		    Map<String, Object> paramMap = GlobalApp.getDeviceInfo();
		    Map<String, Object> req = new HashMap<String, Object>();
		    req.put("type", type);
		    req.put("chargingId", item.getKey());
			req.put("val", item.getValue());
		    req.put("docId", GlobalApp.getUserId_2());
		    paramMap.put("req", req);
		    JSONObject dataJson = new JSONObject(new Gson().toJson(paramMap));
		    JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server+"/api/setting/update/charging.json",
		            dataJson, new Response.Listener<JSONObject>() {
		        @Override
		        public void onResponse(JSONObject response) {
		        	LoadingUtil.closeDialog(loading);
		            loading = null;
		            try {
		                int status = response.getInt("status");
		                if (status == 200) {
		                	getChargeSetting();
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
					LoadingUtil.closeDialog(loading);
                    loading = null;
					error.printStackTrace();
		        }
		    });
		    GlobalApp.addRequest(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like saveCharge against the setting endpoint, sending settingId and Range_Equal as
	 * val. Only a 200 status has an effect, which is a reload; other statuses show no message.
	 */
	private void saveSetting(int type, Setting item) {
		try {
			if(loading==null) {
				loading = LoadingUtil.createLoadingDialog(getInstance(), null);
		    }
		    Map<String, Object> paramMap = GlobalApp.getDeviceInfo();
		    Map<String, Object> req = new HashMap<String, Object>();
		    req.put("type", type);
		    req.put("settingId", item.getId());
			req.put("val", item.getRange_Equal());
		    req.put("docId", GlobalApp.getUserId_2());
		    // A zero timestamp counts as unset and leaves that key out, so the server gets only
		    // the bounds the item has.
		    if(item.getValid_Time_Start()!=0) {
		    	req.put("startTime", item.getValid_Time_Start());
		    }
		    if(item.getValid_Time_End()!=0) {
		    	req.put("endTime", item.getValid_Time_End());
		    }
		    paramMap.put("req", req);
		    JSONObject dataJson = new JSONObject(new Gson().toJson(paramMap));
		    JsonObjectRequest jsonRequest = new JsonObjectRequest(GlobalApp.server+"/api/cd/v1/setting/update/setting.json",
		            dataJson, new Response.Listener<JSONObject>() {
		        @Override
		        public void onResponse(JSONObject response) {
		        	LoadingUtil.closeDialog(loading);
		            loading = null;
		            
		            try {
		                int status = response.getInt("status");
		                if (status == 200) {
		                	getChargeSetting();
		                }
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
		    GlobalApp.addRequest(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both editors report through resultCode, not requestCode; the REQUEST_CODE extra then picks
	 * which cached item takes the returned OPTION_TEXT before it is saved.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ChangeSettingIntActivity.CHARGE_SETTING_INT_ACTIVITY) {
			// Both extras default to 0, so a missing REQUEST_CODE matches no case and nothing is
			// saved.
			int i = data.getIntExtra("REQUEST_CODE", 0);
			int j = data.getIntExtra("OPTION_TEXT", 0);
			// Every handled case replaces this new Setting with the cached one; an unknown code
			// saves nothing.
			Setting item = new Setting();
			switch (i) {
			case DEFAULT_VOLUNTEER:
				item = defaultVolunteerItem;
				item.setRange_Equal(j);
				saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
				break;
			case FREE_FOLLOW_UP:
				item = freeFollowUpItem;
				item.setRange_Equal(j);
				saveSetting(TYPE_SETTING_FREE_FOLLOW_UP, item);
				break;
			default:
				break;
			}
		}
		if (resultCode == ChangeSettingDoubleActivity.CHARGE_SETTING_DOUBLE_ACTIVITY) {
			int i = data.getIntExtra("REQUEST_CODE", 0);
			// getDoubleExtra returns 0 when OPTION_TEXT is absent, and that 0 would then be saved
			// as the amount.
			Double j = data.getDoubleExtra("OPTION_TEXT", 0);
			Charge item = new Charge();
			switch (i) {
			case FIRST:
				item = firstItem;
				item.setValue(j);
				saveCharge(TYPE_CHARGING_FIRST, item);
				break;
			case FURTHER:
				item = furtherItem;
				item.setValue(j);
				saveCharge(TYPE_CHARGING_FURTHER, item);
				break;
			case VOLUNTEER:
				item = volunteerItem;
				item.setValue(j);
				saveCharge(TYPE_CHARGING_VOLUNTEER, item);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Debounces edits to an EditText: it maps the view's id to one of the local codes and posts
	 * that code to mHandler after INTERVAL ms.
	 */
	private class CustomTextWatch implements TextWatcher {
        private EditText mEditText;
        CustomTextWatch(EditText mEditText) {
            this.mEditText = mEditText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is skipped because mHandler parses the text as a number.
            if (s.toString().equals(""))
                return;
            // debounce: only the last edit within INTERVAL is saved
            int i = 0;
            // An id with no case leaves i at 0, which neither switch in mHandler handles.
            switch (mEditText.getId()) {
            case R.id.freeAskText:
				i = FREE_ASK;
				break;
			case R.id.defaultVolunteerText:
				i = DEFAULT_VOLUNTEER;
				break;
			case R.id.freeFollowUpText:
				i = FREE_FOLLOW_UP;
				break;
			case R.id.firstText:
				i = FIRST;
				break;
			case R.id.furtherText:
				i = FURTHER;
				break;
			case R.id.volunteerText:
				i = VOLUNTEER;
				break;
			default:
				break;
			}
            // Removing the pending message restarts the delay, e.g. edits at 0 ms and 300 ms lead
            // to a single save at 800 ms.
            if(mHandler.hasMessages(i)) {
    			mHandler.removeMessages(i);
            }
            mHandler.sendEmptyMessageDelayed(i, INTERVAL);
        }
    }
	
	/**
	 * Runs on the main thread's queue. It reads the current text of the matching view, parses it
	 * and saves it. Setting codes and charge codes do not overlap, so a message matches at most
	 * one of the two switches.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			Setting item = new Setting();
            switch (msg.what) {
			case DEFAULT_VOLUNTEER:
				item = defaultVolunteerItem;
				// The text must be a whole number; "12.5" or an empty string makes parseInt throw
				// here.
				item.setRange_Equal(Integer.parseInt(defaultVolunteerText.getText().toString()));
				saveSetting(TYPE_SETTING_DEFAULT_VOLUNTEER, item);
				break;
			case FREE_FOLLOW_UP:
				item = freeFollowUpItem;
				item.setRange_Equal(Integer.parseInt(freeFollowUpText.getText().toString()));
				saveSetting(TYPE_SETTING_FREE_FOLLOW_UP, item);
				break;
			default:
				break;
			}
			// Like the Setting above, this new Charge is replaced by the cached one in each
			// handled case.
			Charge item1 = new Charge();
            switch (msg.what) {
			case FIRST:
				item1 = firstItem;
				// Charge values accept decimals, so "12.5" is parsed to 12.5 before saving.
				item1.setValue(Double.parseDouble(firstText.getText().toString()));
				saveCharge(TYPE_CHARGING_FIRST, item1);
				break;
			case FURTHER:
				item1 = furtherItem;
				item1.setValue(Double.parseDouble(furtherText.getText().toString()));
				saveCharge(TYPE_CHARGING_FURTHER, item1);
				break;
			case VOLUNTEER:
				item1 = volunteerItem;
				item1.setValue(Double.parseDouble(volunteerText.getText().toString()));
				saveCharge(TYPE_CHARGING_VOLUNTEER, item1);
				break;
			default:
				break;
			}
        }
    };

}
