package com.mellavio.sqy4android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.sqy4android.R;
import com.mellavio.start.Host;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** A widget's picture loads in the background: its answer comes in before the next test begins. */
    @After
    public void settle() throws InterruptedException {
        // The pool's active count shows whether background loading is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls at most 250 times, 20 ms apart, about 5 s, then goes on regardless.
        for (int i = 0; i < 250 && pool.getActiveCount() > 0; i++) Thread.sleep(20);
        // Runs whatever the finished background work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user places a widget and the launcher asks the provider to update it; returns its win-day view once set. */
    private TextView place(int id) throws InterruptedException {
        Host.placeWidget(id);
        // Real sleep lets background threads progress while the main looper is moved on by the
        // same 20 ms; if no view appears within 250 rounds, the lookup below throws and fails the
        // test.
        for (int i = 0; i < 250 && widgets.getViewFor(id) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return widgets.getViewFor(id).findViewById(R.id.win_day);
    }

    /** Dart hands over the signed-in user (the local server's teacher, with works today) as it opens their room. */
    private void signIn() {
        // The user is serialized to a JSON string first, then nested as that string under "user"
        // in the outer JSON.
        String user = JSON.toJSONString(Map.of("token", "t9001", "avator", "", "id", 9001, "nickname", "林老师"));
        // A fresh Host starts MainActivity, whose Dart executor receives the call.
        new Host().dart.invokeFromDart("mellavio_channel_plugin", "startKTVForAndroid", JSON.toJSONString(Map.of("user", user, "roomId", "ktv_room_9001")));
    }

    @Test
    public void aTapOnTheWidgetOpensTheApp() throws Exception {
        TextView winDay = place(7);
        winDay.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assertion.
        assertEquals(7, opened.getIntExtra("widgetId", -1));
    }

    @Test
    public void withoutAUserTheWidgetShowsNoDaysAndWhenTheServerFailsItKeepsTheLastDays() throws Exception {
        // With no user signed in, the widget shows 0.
        assertEquals("0", place(1).getText().toString());
        signIn();
        // After sign-in, the local server's data gives a count of 1.
        assertEquals("1", place(2).getText().toString());
        String api = System.getProperty("url.widget");
        // Appending /down points the widget's server address at a path that fails.
        System.setProperty("url.widget", api + "/down");
        try {
            // The count of 1 from the earlier update is kept.
            assertEquals("1", place(3).getText().toString());
        } finally {
            // Restored in finally so later tests reach the working address even if the assertion
            // fails.
            System.setProperty("url.widget", api);
        }
    }

    @Test
    public void aWidgetEventReachesDart() {
        // The activity's own engine records the messages sent to Dart.
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // setPackage keeps the broadcast inside the app; the extras reappear as eventType,
        // widgetId and eventData in the map sent to Dart.
        app.sendBroadcast(new Intent("com.mellavio.sqy4android.WIDGET_EVENT").setPackage(app.getPackageName())
                .putExtra("event_type", "click").putExtra("widget_id", 7).putExtra("event_data", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // On failure, the message shows every recorded message.
        assertTrue(dart.messages().toString(), dart.messages().contains(
                "to Dart com.mellavio.sqy4android/widget onWidgetEvent {eventData={}, widgetId=7, eventType=click}"));
    }
}
