package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.mellavio.localserver.LocalServer;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.sqy4android.widget.SimpleWidgetProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, for the start and the tests. prepare(): what the device and the outside world give the app (an
 * Android VM name, so that Retrofit and OkHttp deliver on the main thread as on a phone; the local replacement
 * servers; FileDownloader's service, in the app's one process here; MediaPlayer's media info). An instance: MainActivity
 * started, the activities that the app starts started in turn and their results returned (those of other apps noted,
 * the picker answered), time passing, the user's finger, back key and network, the launcher's widgets, the alarms that
 * go off and broadcasts within the app.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** MainActivity's engine (its platform views) and its Dart side. */
    public final FlutterEngine engine;
    public final DartExecutor dart;
    /** The last screen of another app (a picker, the settings) that the app opened, or null. */
    private ShadowActivity.IntentForResult outside;
    /** Where "started X" / "finished X" go. */
    public Consumer<String> log = s -> { };

    public static String prepare(Application app) {
        System.setProperty("java.vm.name", "Dalvik");
        String server = LocalServer.start();
        // All runs in one process here: FileDownloader's service in the app's own, as its setting
        // process.non-separate makes it, started as FileDownloader starts it.
        FileDownloader.setup(app);
        ReflectionHelpers.setField(FileDownloadProperties.getImpl(), "processNonSeparate", true);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // MediaPlayer plays any file or URL that ffprobe reads, for the audio's own duration
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                        ReflectionHelpers.<String>getField(source, "dataSource")).start();
                return new ShadowMediaPlayer.MediaInfo((int) (1000 * Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim())), 0);
            } catch (IOException | NumberFormatException e) {
                return null;
            }
        });
        DeviceAudio.prepare();
        return server;
    }

    /** Prepares the host and starts MainActivity. */
    public Host() {
        prepare(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.push(main);
        engine = main.get().getFlutterEngine();
        dart = engine.getDartExecutor();
    }

    /** Lets time pass, 20 ms a step, on the main looper and on the background threads, until done or steps run out. */
    public void waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
        }
    }

    /** Starts the activity that the top one started (another app's is noted), or ends the top one if it finished and
     * returns its result. */
    public void step() {
        Activity top = top();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() == null) {
            outside = started;
            log.accept("outside: " + started.intent.getAction());
        } else if (started != null) {
            try {
                Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, started.intent).setup());
                onTop(top());
                log.accept("started " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                log.accept("cannot start " + started.intent.getComponent().getClassName());
            }
        } else if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity finished = shadowOf(done.get());
            shadowOf(top()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
            done.pause().stop().destroy();
            onTop(top());
            log.accept("finished " + done.get().getClass().getSimpleName());
        }
    }

    /** What the device reports: this activity is at the top of the app's task. */
    public static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** The dialog showing over the top activity, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The window the user sees: the showing dialog's, else the top activity's. */
    public View screen() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** A view by its id name (the app's ids, then Android's) in the showing dialog, then in the top activity, else by its
     * text on the screen; null if none. */
    public View find(String idName) {
        Dialog d = dialog();
        for (View root : d != null ? new View[] {d.getWindow().getDecorView(), top().getWindow().getDecorView()}
                : new View[] {top().getWindow().getDecorView()}) {
            for (String pkg : new String[] {top().getPackageName(), "android"}) {
                int id = top().getResources().getIdentifier(idName, "id", pkg);
                View v = id == 0 ? null : root.findViewById(id);
                if (v != null) return v;
            }
        }
        return withText(screen(), idName);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean shown(String idName) {
        View v = find(idName);
        return v != null && v.isShown();
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The user taps a view on the screen with a finger, at its centre. */
    public void tap(String idName) {
        View v = find(idName);
        if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + idName + " on screen");
        tap(v);
    }

    /** The user taps this view (a list row's, one that no id name or text singles out) with a finger, at its centre. */
    public void tap(View v) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** The user drags a seek bar's thumb to this progress and lets go. */
    public void slide(String idName, int progress) {
        SeekBar bar = (SeekBar) find(idName);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), range = bar.getMax() - bar.getMin();
        float from = bar.getPaddingLeft() + width * (bar.getProgress() - bar.getMin()) / (float) range;
        float to = bar.getPaddingLeft() + width * (progress - bar.getMin()) / (float) range;
        touch(bar, from, bar.getHeight() / 2f, to, bar.getHeight() / 2f, to, bar.getHeight() / 2f);
    }

    /** The user swipes: a finger goes down at the centre of the view's part on the screen, moves by dx, dy dp in ten
     * steps and lets go. */
    public void swipe(String idName, float dx, float dy) {
        View v = find(idName);
        Rect shown = new Rect();
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(shown)) throw new IllegalArgumentException("no view " + idName + " on screen");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float dp = v.getResources().getDisplayMetrics().density, x = shown.exactCenterX() - at[0], y = shown.exactCenterY() - at[1];
        float[] xy = new float[24];
        for (int i = 0; i < 12; i++) {
            xy[2 * i] = x + dx * dp * Math.min(i, 10) / 10;
            xy[2 * i + 1] = y + dy * dp * Math.min(i, 10) / 10;
        }
        touch(v, xy);
    }

    /** A finger on the view through its window at points (x, y) in the view, 16 ms apart: down at the first, moved on,
     * up at the last. */
    private static void touch(View v, float... xy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 8L * i, action, at[0] + xy[i], at[1] + xy[i + 1], 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user presses back: another app's open screen closes and the app hears it cancelled; else the key goes down
     * and up through the window on top. */
    public void back() {
        if (outside != null) {
            shadowOf(top()).receiveResult(outside.intent, Activity.RESULT_CANCELED, null);
            outside = null;
        } else {
            View window = screen();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks this file in the open picker; its document Uri goes back to the app as the picker's answer. */
    public void pick(File file) throws IOException {
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/").buildUpon()
                .appendPath("primary:" + file.getName()).build();
        shadowOf(top().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        shadowOf(top()).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(uri));
        outside = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's GPS is on with this last fix, for which its geocoder answers this locality and address lines. */
    public void location(double latitude, double longitude, String locality, String... lines) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(locality);
        for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
        PhoneShadows.Geocoding.address = address;
        shadowOf(top().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps(true);
    }

    /** The phone's GPS is turned on or off. */
    public void gps(boolean on) {
        shadowOf(top().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The phone loses or regains its network; the registered network callbacks hear of it. */
    public void network(boolean on) {
        shadowOf(top().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(on);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher places the app's widget under this id and asks it to update, as a launcher does. */
    public static void placeWidget(int id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, new ComponentName(app, SimpleWidgetProvider.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, SimpleWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }

    /** The ids of the app's placed widgets. */
    public static int[] widgets() {
        Application app = RuntimeEnvironment.getApplication();
        return AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, SimpleWidgetProvider.class));
    }

    /** The views that the launcher shows for this widget. */
    public static View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /** The user taps this view (by id name) of the widget; its PendingIntent is sent. */
    public void tapWidget(int id, String idName) {
        widget(id).findViewById(top().getResources().getIdentifier(idName, "id", top().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's clock reaches the next alarm that the app set (set by the wall clock that the app reads, the JVM's): it
     * goes off and its PendingIntent is sent. */
    public void alarm() throws PendingIntent.CanceledException {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(top().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        if (next == null) throw new IllegalStateException("no alarm is set");
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next.triggerAtTime - System.currentTimeMillis())));
        log.accept("alarm: " + shadowOf(next.operation).getSavedIntent().getAction());
        next.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A broadcast within the app, with these extras (a whole number as an int or a long, a fraction as a double). */
    public void broadcast(String action, Map<String, Object> extras) {
        Intent intent = new Intent(action).setPackage(top().getPackageName());
        extras.forEach((k, v) -> {
            if (v instanceof Integer) intent.putExtra(k, (int) v);
            else if (v instanceof Long) intent.putExtra(k, (long) v);
            else if (v instanceof Double) intent.putExtra(k, (double) v);
            else if (v instanceof Boolean) intent.putExtra(k, (boolean) v);
            else intent.putExtra(k, String.valueOf(v));
        });
        top().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
