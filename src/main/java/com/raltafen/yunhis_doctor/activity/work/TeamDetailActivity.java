/*
 * Shows, read-only, the team passed under TEAM: its name, its description and the names of entries
 * that have a member record. The quit button opens a confirmation, where OK closes this screen and
 * cancel only closes the dialog. A static instance reference serves as the Context for the dialog
 * and the member rows, and onDestroy clears it.
 */
package com.raltafen.yunhis_doctor.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.bo.UserTeam;

import java.util.ArrayList;

public class TeamDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the caller puts the serialized UserTeam.
     */
    public static final String TEAM = "TEAM";

    /**
     * Set in onCreate and used as the Context for the dialog and row inflation. It holds the
     * latest instance until that instance is destroyed.
     */
    private static BaseActivity instance;
    TextView teamName;
    TextView teamIntroduce;
    TextView quitBtn;

    LinearLayout memberList;

    UserTeam team;
    ArrayList<String> items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);

        instance = this;
        // Must be non-null, because initTeamDetail dereferences it straight away.
        team = (UserTeam) getIntent().getSerializableExtra(TEAM);


        backBtn = (LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

        teamName = (TextView)$(R.id.team_name);
        teamIntroduce = (TextView)$(R.id.team_introduce);

        quitBtn = (TextView)$(R.id.quitBtn);
        quitBtn.setOnClickListener(this);

        memberList = (LinearLayout)$(R.id.member_list);
        initTeamDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.quitBtn:
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeamDetailActivity.getInstance());
                    builder.setTitle("提示");
                    builder.setMessage("确认退出团队吗?");

                    // Confirming only finishes this activity; no request is sent from this screen.
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }

    public static BaseActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this object, so a newer instance is kept: if A is
        // created, then B, then A is destroyed, instance stays B.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void initTeamDetail()
    {
        // Removing the old rows first keeps a repeated call from stacking them.
        memberList.removeAllViews();
        teamName.setText(team.getTeam_Name());
        teamIntroduce.setText(team.getTeam_Description());

        // The header reads the field team; the loop variable of the same name applies only inside
        // the body.
        for (UserTeam team: team.getUserteams())
        {
            if (team.getMember() == null)
            {
                continue;
            }

            // Rows are inflated with no parent and then appended to memberList in list order.
            View view = LayoutInflater.from(TeamDetailActivity.getInstance()).inflate(R.layout.list_team_all_detaill, null);

            TextView doctorName = (TextView)view.findViewById(R.id.doctor_name);
            doctorName.setText(team.getMember().getName());
            memberList.addView(view);
        }
    }
}
