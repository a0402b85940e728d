/*
 * Opens the image viewer on three URLs at position 1, checks that the page counter follows the
 * pager, then checks that back finishes the screen.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowUrlImageActTest extends AppTest {

    @Test
    public void swipesThroughTheChatImagesAndClosesOnBack() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "http://files.clinic.example:8285/files/a.png",
                "http://files.clinic.example:8285/files/b.png",
                "http://files.clinic.example:8285/files/c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowUrlImageAct.class);
        intent.putStringArrayListExtra("imageList", images);
        // Position is zero-based while the title counts from one: position 1 of three shows 2/3,
        // and moving the pager to index 2 shows 3/3.
        intent.putExtra("position", 1);
        ShowUrlImageAct a = start(ShowUrlImageAct.class, intent);
        TextView title = a.findViewById(R.id.tv_picture_title);
        ViewPager pager = a.findViewById(R.id.preview_pager);
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // Back is called directly on the activity; only the finishing state is checked.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
