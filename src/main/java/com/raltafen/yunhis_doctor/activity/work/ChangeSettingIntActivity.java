/*
 * Lets the user pick one integer time option from a list supplied by the caller and returns it as
 * the activity result. onCreate takes the list from the intent extra that REQUEST_CODE selects,
 * preselects the entry whose Range_Equal matches CURRENT_VALUE and binds the adapter. Tapping a
 * row moves checkedItemPosition and redraws the list, and confirm returns the chosen value with
 * the request code.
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
import com.raltafen.yunhis_doctor.bo.SettingPrepares;

import java.util.ArrayList;

public class ChangeSettingIntActivity extends BaseActivity implements
        View.OnClickListener {

    private static BaseActivity instance;

    /**
     * Used as the extra key both for the incoming intent and for the result intent.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String CURRENT_VALUE = "CURRENT_VALUE";
    public static final String OPTION_TEXT = "OPTION_TEXT";

    public static final String VOLUNTEER_TIME_SETTING_PREPARES = "VOLUNTEER_TIME_SETTING_PREPARES";
    public static final String FOLLOWUP_TIME_SETTING_PREPARES = "FOLLOWUP_TIME_SETTING_PREPARES";

    int requestCode;
    /**
     * The caller's current value; it is used only for preselection. It is 0 when the extra is
     * missing.
     */
    int currentValue;

    /**
     * Result code given to setResult, which lets the caller tell this integer picker apart from
     * other result codes.
     */
    public static final int CHARGE_SETTING_INT_ACTIVITY = 10;

    TextView confirmBtn;
    ListView optionList;
    CustomAdapter mAdapter;
    ArrayList<SettingPrepares> items = new ArrayList<SettingPrepares>();
    /**
     * -1 means nothing is chosen, and confirm ignores the button until a row is tapped.
     */
    int checkedItemPosition = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_setting_option);
        instance = this;
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        currentValue = getIntent().getIntExtra(CURRENT_VALUE, 0);

        // the request code picks which list of time options was passed in
        switch (requestCode) {
            case ChargeSettingActivity.DEFAULT_VOLUNTEER: {
                items = (ArrayList<SettingPrepares>) getIntent().getSerializableExtra(VOLUNTEER_TIME_SETTING_PREPARES);
                break;
            }
            case ChargeSettingActivity.FREE_FOLLOW_UP: {
                items = (ArrayList<SettingPrepares>) getIntent().getSerializableExtra(FOLLOWUP_TIME_SETTING_PREPARES);
                break;
            }
        }

        // Selects the first item whose Range_Equal equals currentValue. For example, values 7, 14
        // and 30 with 14 passed in select position 1. If nothing matches, or requestCode hit no
        // case and items stays the empty initial list, nothing is preselected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRange_Equal() == currentValue) {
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
        // With no selection, no result is set and the activity stays open.
        if (checkedItemPosition < 0) {
            return;
        }
        Intent intent = new Intent();
        // The chosen Range_Equal goes back under OPTION_TEXT, and the request code is echoed so
        // the caller can route it to the right setting.
        intent.putExtra(OPTION_TEXT, items.get(checkedItemPosition).getRange_Equal());
        intent.putExtra(REQUEST_CODE, requestCode);
        setResult(CHARGE_SETTING_INT_ACTIVITY, intent);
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

            // A fresh row is inflated each call. The check is only ever set to VISIBLE, so
            // unchosen rows keep option_check's visibility from the layout.
            View mView = LayoutInflater.from(ChangeSettingIntActivity.getInstance()).inflate(R.layout.option, null);
            TextView optionText = (TextView) mView.findViewById(R.id.option_text);
            View optionCheck = mView.findViewById(R.id.option_check);
            optionText.setText("" + items.get(position).getRange_Equal());
            if (position == checkedItemPosition) {
                optionCheck.setVisibility(View.VISIBLE);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped position, and notifyDataSetChanged redraws all rows so
                    // the check moves to it.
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
        // Clears the static reference only while it still refers to this object.
        if (instance == this) {
            instance = null;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
