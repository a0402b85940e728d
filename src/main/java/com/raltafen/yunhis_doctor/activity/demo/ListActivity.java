/*
 * Builds its row strings in onCreate and shows them in listView through an ArrayAdapter over the
 * items field.
 */
package com.raltafen.yunhis_doctor.activity.demo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Demo list screen opened by the launch screen's goList button: twenty rows, "item 0" to "item 19".
 */
public class ListActivity extends BaseActivity {

    ArrayList<String> items = new ArrayList<String>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = $(R.id.listView);
        for (int i = 0; i < 20; ++i) {
            items.add("item " + i);
        }
        // This ArrayAdapter constructor needs list_item to be a layout whose root is a TextView,
        // and each string becomes that view's text.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, items));
    }
}
