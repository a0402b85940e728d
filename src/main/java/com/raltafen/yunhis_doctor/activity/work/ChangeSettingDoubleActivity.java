/*
 * Lets the user pick one price from a list of charge options supplied by the caller and returns it
 * as the activity result. onCreate takes the list from the intent extra that REQUEST_CODE selects,
 * preselects the entry matching CURRENT_VALUE and binds the adapter. Tapping a row moves
 * checkedItemPosition and redraws the list, and the confirm button hands back the chosen price
 * with the request code.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.bo.ChargingPrepares;

import java.util.ArrayList;

public class ChangeSettingDoubleActivity extends BaseActivity implements
        View.OnClickListener {

    private static BaseActivity instance;

    /**
     * Used as the extra key both when reading the incoming intent and when building the result
     * intent.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String CURRENT_VALUE = "CURRENT_VALUE";
    public static final String OPTION_TEXT = "OPTION_TEXT";
    public static final String VOLUNTEER_CHARGING_PREPARES = "VOLUNTEER_CHARGING_PREPARES";
    public static final String FIRST_CHARGING_PREPARES = "FIRST_CHARGING_PREPARES";
    public static final String FURTHER_CHARGING_PREPARES = "FURTHER_CHARGING_PREPARES";

    int requestCode;
    /**
     * The caller's current price; it is used only to preselect a row. It is 0 when the extra is
     * missing.
     */
    double currentValue;

    /**
     * Result code passed to setResult, which lets the caller tell this picker's result apart from
     * other result codes.
     */
    public static final int CHARGE_SETTING_DOUBLE_ACTIVITY = 20;

    TextView confirmBtn;
    ListView optionList;
    CustomAdapter mAdapter;
    ArrayList<ChargingPrepares> items = new ArrayList<ChargingPrepares>();
    /**
     * -1 means no row is chosen; while it stays -1, confirm does nothing.
     */
    int checkedItemPosition = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_setting_option);
        instance = this;
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        currentValue = getIntent().getDoubleExtra(CURRENT_VALUE, 0);

        // the request code picks which list of charge options was passed in
        switch (requestCode) {
            case ChargeSettingActivity.FIRST: {
                items = (ArrayList<ChargingPrepares>) getIntent().getSerializableExtra(FIRST_CHARGING_PREPARES);
                break;
            }
            case ChargeSettingActivity.FURTHER: {
                items = (ArrayList<ChargingPrepares>) getIntent().getSerializableExtra(FURTHER_CHARGING_PREPARES);
                break;
            }
            case ChargeSettingActivity.VOLUNTEER: {
                items = (ArrayList<ChargingPrepares>) getIntent().getSerializableExtra(VOLUNTEER_CHARGING_PREPARES);
                break;
            }
        }

        // Picks the first item whose price equals currentValue exactly. For example, prices 10.0,
        // 20.0 and 30.0 with 20.0 passed in select position 1. If nothing matches, or requestCode
        // matched no case and items is still the empty initial list, no row is preselected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPrice() == currentValue) {
                checkedItemPosition = i;
                break;
            }
        }

        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);
        confirmBtn = (TextView) $(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        optionList = (ListView) $(R.id.option_list);
        mAdapter = new CustomAdapter();
        optionList.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirmBtn:
                confirm();
                break;
        }
    }

    public void confirm() {
        // With no selection, the button leaves the activity open and sets no result.
        if (checkedItemPosition < 0) {
            return;
        }
        Intent intent = new Intent();
        // The chosen price goes back as a double under OPTION_TEXT, and the request code is echoed
        // so the caller knows which setting it belongs to.
        intent.putExtra(OPTION_TEXT, items.get(checkedItemPosition).getPrice());
        intent.putExtra(REQUEST_CODE, requestCode);
        setResult(CHARGE_SETTING_DOUBLE_ACTIVITY, intent);
        finish();
    }

    public class CustomAdapter extends BaseAdapter {
        public CustomAdapter() {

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

            // A new row is inflated on every call. The check is only ever made VISIBLE here, so
            // the other rows keep option_check's visibility from the layout.
            View mView = LayoutInflater.from(ChangeSettingDoubleActivity.getInstance()).inflate(R.layout.option, null);
            TextView optionText = (TextView) mView.findViewById(R.id.option_text);
            View optionCheck = mView.findViewById(R.id.option_check);
            optionText.setText("" + items.get(position).getPrice());
            if (position == checkedItemPosition) {
                optionCheck.setVisibility(View.VISIBLE);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap records the position, and notifyDataSetChanged rebuilds every row so
                    // the check moves to the tapped one.
                    checkedItemPosition = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
            return mView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this object.
        if (instance == this) {
            instance = null;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
