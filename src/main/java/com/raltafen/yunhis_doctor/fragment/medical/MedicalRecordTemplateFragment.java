/*
 * Shows a swipeable list of patients (Follower objects) with a delete action and an unread-message
 * marker. onCreateView reads an optional TEMPLATE_NAME argument, inflates the layout, finds the
 * SideslipListView and creates the inner adapter. The adapter reads the shared items list by
 * position. For each row it shows the name, an age derived from the birth value, a delete button
 * guarded by a confirmation dialog, and a red dot when any message in IMUtil.offlineMessage came
 * from that follower's id.
 */
package com.raltafen.yunhis_doctor.fragment.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Follower;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.TypeAndStatusUtil;
import com.hyphenate.chat.EMMessage;
import com.syvovex.sidesliplistview.SideslipListView;

import java.util.ArrayList;

public class MedicalRecordTemplateFragment extends Fragment {

    CustomAdapter slideAdapter;
    SideslipListView mSideslipListView;
    /**
     * Backing list for the adapter; getCount, getItem and getView all read it live, so its current
     * size sets the row count.
     */
    ArrayList<Follower> items = new ArrayList<>();
    String templateName;

    public MedicalRecordTemplateFragment() {
    }

    public static MedicalRecordTemplateFragment newInstance() {
        MedicalRecordTemplateFragment fragment = new MedicalRecordTemplateFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them templateName stays null.
        if (getArguments() != null) {
            templateName = getArguments().getString("TEMPLATE_NAME");
        }
        View view = inflater.inflate(R.layout.fragment_medical_record_template, container, false);
        mSideslipListView = (SideslipListView)view.findViewById(R.id.slideListView);
        slideAdapter = new CustomAdapter();
        return view;
    }


    public class CustomAdapter extends BaseAdapter {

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
            // The position doubles as the id, so an id stays tied to a follower only while the
            // list order is unchanged.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view argument is ignored, so
            // no dot or button state carries over between rows.
            final View itemView = View.inflate(getActivity(), R.layout.list_patient, null);
            ((TextView)itemView.findViewById(R.id.patient_name)).setText(items.get(i).getName());
            ((TextView)itemView.findViewById(R.id.patient_age)).setText(TypeAndStatusUtil.getAge(items.get(i).getBirth()));
            // Final so the dialog's OK handler can disable and relabel this exact row's button.
            final TextView txtv_delete =  (TextView)itemView.findViewById(R.id.txtv_delete);
            txtv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("确认要删除该患者吗?");
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming only disables the button and changes its label; items is
                            // not modified here.
                            txtv_delete.setEnabled(false);
                            txtv_delete.setText("正在刪除");
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    // AlertDialog.show does not block, so the row slides back to normal while the
                    // dialog is still open.
                    mSideslipListView.turnNormal();
                }
            });
//判断该患者是否有未读消息并展示红色圆点
            ArrayList<EMMessage> patientMessages = new ArrayList<>();
            // Linear scan that stops at the first message whose sender equals the follower id. The
            // dot shows that at least one message exists, not how many: with three messages where
            // the second matches, the loop stops after two checks.
            for(int j = 0; j < IMUtil.offlineMessage.size(); j++) {
                EMMessage message = IMUtil.offlineMessage.get(j);
                // A null follower id makes this equals call throw NullPointerException.
                if(items.get(i).getId().equals(message.getFrom())) {
                    itemView.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
                    break;
                }
            }
            itemView.findViewById(R.id.patient_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the dot on this row view only; IMUtil.offlineMessage is unchanged, so
                    // a redrawn row shows the dot again.
                    itemView.findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
                }
            });
            return itemView;
        }
    }
}
