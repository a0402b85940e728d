/*
 * Two-column department picker whose data is generated in onCreate: 21 top-level departments, each
 * with a random list of sub-department names. The left list shows departments; tapping one makes
 * its list the shared currentSubDepartment, which the right list's adapter reads, and refreshes
 * that list. Tapping a sub-department returns its name to the caller in the result Intent under
 * DEPERTMENT and closes the screen.
 */
package com.raltafen.yunhis_doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.syvovex.xlistview.XListView;

import java.util.ArrayList;

/**
 * 选择科室
 */
public class SelectDepartmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key of the chosen sub-department name in the result Intent.
     */
    public static String DEPERTMENT="department";
    private static BaseActivity instance;

    XListView departmentList;
    XListView subDepartmentList;

    DepartmentAdapter departmentAdapter;
    SubDepartmentAdapter subDepartmentAdapter;

    ArrayList<Department> items;
    /**
     * Shared with both adapters: currentSubDepartment is what SubDepartmentAdapter shows, and it
     * must be non-null before that adapter is attached.
     */
    Department currentDepartment;
    ArrayList<String> currentSubDepartment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);
        instance=this;

        departmentList=(XListView)$(R.id.departmentList);
        departmentList.setPullLoadEnable(false);
        departmentList.setPullRefreshEnable(false);
        subDepartmentList=(XListView)$(R.id.subDepartmentList);
        subDepartmentList.setPullLoadEnable(false);
        subDepartmentList.setPullRefreshEnable(false);

        departmentAdapter=new DepartmentAdapter();
        subDepartmentAdapter=new SubDepartmentAdapter();




        items=new ArrayList<>();
        // currentDepartment and currentSubDepartment serve as loop scratch variables here and are
        // reset to the first department afterwards.
        for(int i=0;i<21;i++) {
            currentDepartment = new Department();
            currentDepartment.setName("一级科室 " + i);

            currentSubDepartment=new ArrayList<>();
            // The bound is redrawn at every test, so step j runs with chance (10 - j)/10: the
            // first entry almost always appears and an eleventh never does, giving one to ten
            // names per department.
            for (int j = 0; j < Math.random()*10; j++) {
                currentSubDepartment.add("二级科室 " + i+" "+j);
            }
            currentDepartment.setSubDepartment(currentSubDepartment);
            items.add(currentDepartment);
        }
        // Department 0 starts selected, so the right list has content before any tap.
        currentDepartment=items.get(0);
        currentSubDepartment=currentDepartment.getSubDepartment();



        departmentAdapter.notifyDataSetChanged();

        // Attaches both adapters on a later pass of the main message loop, after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                departmentList.setAdapter(departmentAdapter);
                subDepartmentList.setAdapter(subDepartmentAdapter);
            }
        },0);


        backBtn=(LinearLayout)$(R.id.back_btn);
        backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this instance.
        if (instance == this) {
            instance = null;
        }
    }


    private class Department{
        private String name;
        private ArrayList<String> subDepartment;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getSubDepartment() {
            return subDepartment;
        }

        public void setSubDepartment(ArrayList<String> subDepartment) {
            this.subDepartment = subDepartment;
        }
    }

    /**
     * Adapter for the left list over items; getItemId returns 0 for every row.
     */
    private class DepartmentAdapter extends BaseAdapter{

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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            final View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_select_department, null);

            ((TextView)view.findViewById(R.id.department_name)).setText(items.get(position).getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Swaps the shared sub-department list and makes the right adapter redraw from
                    // it.
                    currentDepartment= (Department) getItem(position);
                    currentSubDepartment=currentDepartment.getSubDepartment();
                    subDepartmentAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Reads currentSubDepartment on every call, so replacing that field and notifying is enough to
     * switch the right list.
     */
    private class SubDepartmentAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return currentSubDepartment.size();
        }

        @Override
        public Object getItem(int position) {
            return currentSubDepartment.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(getInstance()).inflate(R.layout.list_select_department, null);

            ((TextView)view.findViewById(R.id.department_name)).setText(getItem(position).toString());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getInstance(), getItem(position).toString(), Toast.LENGTH_SHORT).show();

                    Intent intent=new Intent();

                    intent.putExtra(DEPERTMENT,getItem(position).toString());

                    // The caller receives result code 1, which differs from Activity.RESULT_OK
                    // (-1), together with the name under DEPERTMENT.
                    setResult(1,intent);
                    finish();
                }
            });
            return view;
        }
    }

    public static BaseActivity getInstance() {
        return instance;
    }
}
