/*
 * Starts the two demo screens directly. It checks that the call demo's first view reads 来电 and
 * that the calendar demo sets no content yet stays open.
 */
package com.raltafen.yunhis_doctor.activity.demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The call and calendar demos, which nothing opens. */
public class DemoScreensTest extends AppTest {

    @Test
    public void callDemoShowsItsLayout() {
        CallActivity a = start(CallActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("来电", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void calendarDemoIsAnEmptyScreen() {
        // Built and set up through Robolectric's controller. A content view with no children means
        // the screen sets no layout.
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        View content = a.findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content).getChildCount());
        assertTrue(!a.isFinishing());
    }
}
