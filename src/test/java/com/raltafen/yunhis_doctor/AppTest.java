package com.raltafen.yunhis_doctor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltafen.yunhis_doctor.app.GlobalApp;
import com.raltafen.yunhis_doctor.login.bussiness.OnLoginListener;
import com.raltafen.yunhis_doctor.util.IMUtil;
import com.raltafen.yunhis_doctor.util.LaunchUtil;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in-process and starts each test from its seed;
 * requests go out on OkHttp's and Volley's threads and come back through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Seeded doctor d1 (张明) and his password. */
    protected static final String TEL = "13800000001";
    protected static final String PASSWORD = "123456";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        // ToastUtils keeps one Toast in a static field across tests, made with null text, which
        // Robolectric refuses: each test starts with one of its own application
        Field toast = ToastUtils.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT));
        // ButterKnife turns its clicks off until a posted runnable runs, which a test's end may drop
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // FileProvider keeps the roots it found in a static cache: each test has other folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the IM state of an earlier test's chats
        IMUtil.offlineMessage.clear();
        IMUtil.sendAccount = null;
    }

    /** Lets late answers of this test's requests land before the next test starts. */
    @After
    public void drainLateAnswers() {
        settle(150);
    }

    /** Grants the twelve permissions BaseActivity asks for. */
    protected static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK,
                Manifest.permission.VIBRATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE);
    }

    /** Signs the doctor in through the app's own login call, as the launch screen does. */
    protected static void signIn(String tel) {
        final int[] result = {0};
        LaunchUtil.post(tel, PASSWORD, new OnLoginListener() {
            @Override
            public void loginSuccess() {
                result[0] = 1;
            }

            @Override
            public void loginFail() {
                result[0] = -1;
            }
        });
        waitUntil(() -> result[0] != 0);
        if (result[0] != 1) {
            fail("login of " + tel + " refused");
        }
    }

    protected static void signIn() {
        signIn(TEL);
    }

    /** Runs the main looper until the condition holds (five seconds at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time, for requests whose answer changes nothing to wait on. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The text of the TextView with that id on the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id under the given view. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The next activity the given one started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The JSON bodies of the Volley requests queued from now on to a path ending in the given text. */
    protected static List<JsonObject> bodiesTo(String path) throws Exception {
        Field f = GlobalApp.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        List<JsonObject> bodies = new ArrayList<>();
        ((RequestQueue) f.get(null)).addRequestEventListener((Request<?> r, int event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().endsWith(path)) {
                    bodies.add(new JsonParser().parse(new String(r.getBody(), "UTF-8")).getAsJsonObject());
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return bodies;
    }
}
