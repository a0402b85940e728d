/*
 * Lets the doctor edit the answer to one question of a medical record and send it to the server.
 * onCreate reads the Answer and EmrSheet from the intent, fills in the question title and current
 * answer, and asks the input method to show the keyboard. Pressing save calls saveAnswer, which
 * queues an update request with the edited text, then at once sets the result from the question id
 * and finishes without waiting for the reply. Response callbacks show toasts through the static
 * instance.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.bo.Answer;
import com.raltafen.yunhis_doctor.bo.EmrSheet;
import com.google.gson.Gson;
import com.syvovex.loading.LoadingUtil;

import java.util.Map;

import org.json.JSONObject;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {
  public static final String ANSWER_TEXT = "ANSWER_TEXT";
  TextView saveBtn, answerTitleText;
  /**
   * Set in onCreate and used as the Context for the input method service, the loading dialog and
   * toasts.
   */
  private static BaseActivity instance;
  InputMethodManager imm;
  Answer answer;
  EmrSheet emrSheet;
  EditText answerText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_answer);
    AnswerActivity.instance = this;
    imm = (InputMethodManager) getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    this.backBtn = (LinearLayout) $(R.id.back_btn);
    backBtn.setOnClickListener(this);
    saveBtn = (TextView) $(R.id.saveBtn);
    saveBtn.setOnClickListener(this);
    answerTitleText = (TextView)$(R.id.answerTitleText);
    answerText = (EditText) $(R.id.answerText);
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        imm.showSoftInput(answerText, InputMethodManager.SHOW_FORCED);
      }
    });
    // Calling run directly runs the runnable on the current thread; no new thread starts, so the
    // keyboard request is made synchronously in onCreate.
    thread.run();
    emrSheet = (EmrSheet) getIntent().getSerializableExtra("EMRSHEET");
    answer = (Answer) getIntent().getSerializableExtra("ANSWER");
    // The Answer extra must be present; its title and existing content prefill the screen.
    answerTitleText.setText(answer.getQuestion_Title());
    answerText.setText(answer.getAnswer_Content());
  }

  public void saveAnswer(){
    try {
      if (loading == null) {
        loading = LoadingUtil.createLoadingDialog(this.getInstance(), null);
      }
      // The edited text is copied into the answer before serialisation, so the request carries the
      // new content.
      answer.setAnswer_Content(answerText.getText().toString());
      Map<String, Object> devInfo = GlobalApp.getDeviceInfo();
      devInfo.put("req", answer);
      JSONObject postJson = new JSONObject(new Gson().toJson(devInfo));
      // The clinic id from the record goes into the update URL.
      String url = GlobalApp.server + "/api/clinic/" +emrSheet.getClinic_Id() + "/emr/answer/update.json";
      JsonObjectRequest jor = new JsonObjectRequest(url, postJson, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          LoadingUtil.closeDialog(loading);
          loading = null;
          try {
            // Status 200 means the update was accepted; no further action follows. Any other
            // status shows the server's msg.
            if (response.getInt("status") == 200) {
              response.getJSONObject("object");
            } else {
              Toast.makeText(AnswerActivity.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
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
          Toast.makeText(AnswerActivity.getInstance(), "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
        }
      });
      GlobalApp.addRequest(jor);
    } catch (Exception e) {
      e.printStackTrace();
      LoadingUtil.closeDialog(loading);
      loading = null;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        this.finish();
        break;
      case R.id.saveBtn:
        // The request is only queued here; the result and finish below run right away, before any
        // response arrives.
        saveAnswer();
        // The result code is the question id parsed as an int, so "42" gives 42, and a non-numeric
        // id throws NumberFormatException.
        this.setResult(Integer.parseInt(answer.getQuestion_Id()), null);
        finish();
        break;
      default:
        break;
    }
  }

  public static BaseActivity getInstance() {
    return AnswerActivity.instance;
  }
}
