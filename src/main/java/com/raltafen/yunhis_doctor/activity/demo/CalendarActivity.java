/*
 * An empty Activity with no layout or behaviour of its own.
 */
package com.raltafen.yunhis_doctor.activity.demo;

import android.app.Activity;

public class CalendarActivity extends Activity {
}
