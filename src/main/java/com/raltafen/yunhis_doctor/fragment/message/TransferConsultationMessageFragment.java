/*
 * Fetches transfer-consultation notices for the current user and lists each Message as a clickable
 * row. onCreateView inflates the layout and sends the request at once. getMessageList builds the
 * body from GlobalApp.getDeviceInfo plus a "req" object holding the user id, then queues it
 * through GlobalApp.addRequest. Both callbacks close the LoadingUtil dialog; on a non-200 status
 * the server's msg is shown as a toast. initMessageList rebuilds the container from items, and
 * each row opens the detail activity with its Message.
 */
package com.raltafen.yunhis_doctor.fragment.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.patient.TransferConsultationMessageDetailActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Message;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferConsultationMessageFragment extends Fragment {

    LinearLayout messageList;
    ArrayList<Message> items = new ArrayList<>();
    TextView doctorName;
    TextView patientName;

    /**
     * Created lazily in getMessageList and set back to null after either callback closes it, so
     * the next request creates a fresh one.
     */
    private Dialog loading;//正在加载

    /**
     * Intent extra key under which the tapped Message is passed to the detail activity.
     */
    public static final String MESSAGE = "MESSAGE";

    public TransferConsultationMessageFragment() {
    }

    public static TransferConsultationMessageFragment newInstance() {
        return new TransferConsultationMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_consultation_message, container, false);
        messageList = (LinearLayout)view.findViewById(R.id.message_list);
        // The request is sent each time the view is created, so a recreated view fetches again.
        getMessageList();
        return view;
    }

    private void getMessageList() {
        try {
            // Reuses a dialog left from a request that is still pending instead of creating a
            // second one.
            if (loading == null) {
                loading = LoadingUtil.createLoadingDialog(getActivity(), null);
            }
            // The device-info map becomes the top level of the body, with the user payload nested
            // under "req", i.e. {device fields…, "req": {"id": userId}}.
            Map<String,Object> jsonParams = GlobalApp.getDeviceInfo();
            Map<String, Object> params = new HashMap<>();
            params.put("id", GlobalApp.getUserId_2());
            jsonParams.put("req", params);
            // Gson serialises the nested maps and the string is reparsed, because
            // JsonObjectRequest takes a JSONObject body.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(jsonParams));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(GlobalApp.server + "/api/notice/clinic/transfer.json",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Closes the dialog before parsing, so it goes away even if the body is
                    // malformed.
                    LoadingUtil.closeDialog(loading);
                    loading = null;
                    try {
                        int status = response.getInt("status");
                        // Any status other than 200 shows the server's msg as a toast and stops
                        // handling.
                        if(status != 200) {
                            String msg = response.getString("msg");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports network and HTTP failures here; the dialog is closed the same
                    // way as on success.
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

    public void initMessageList() {
        // Clears old rows first so that repeated calls do not duplicate entries.
        messageList.removeAllViews();
        for(final Message message : items) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_transfer_consultation_message, null);
            ((TextView)view.findViewById(R.id.doctor_name)).setText(message.getDoctorName());
            ((TextView)view.findViewById(R.id.patient_name)).setText(message.getPatientName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TransferConsultationMessageDetailActivity.class);
                    // The Message goes in as an intent extra, so it must be Serializable or
                    // Parcelable for this putExtra overload.
                    intent.putExtra(MESSAGE, message);
                    startActivity(intent);
                }
            });
            messageList.addView(view);
        }
    }
}
