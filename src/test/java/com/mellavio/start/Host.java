package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mellavio.localserver.LocalServer;
import com.mellavio.mellavio_flutter.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, for the start and the tests. prepare(): what the device and the outside world give the app (an
 * Android VM name, so that Retrofit and OkHttp deliver on the main thread as on a phone; the local replacement
 * servers; the services that Android would bind, FileDownloader's). An instance: MainActivity started, the activities
 * that the app starts started in turn and their results returned, time passing, and the user's taps.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The Dart side of MainActivity's engine. */
    public final DartExecutor dart;
    /** Where "started X" / "finished X" go. */
    public Consumer<String> log = s -> { };

    public static String prepare(Application app) {
        System.setProperty("java.vm.name", "Dalvik");
        String server = LocalServer.start();
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        // The download service, in its own process on a phone, took FileDownloader's message flow when it was made
        // here; give it back to the app side (FileDownloader installs its gate only once per JVM).
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        DeviceAudio.prepare();
        return server;
    }

    /** Prepares the host and starts MainActivity. */
    public Host() {
        prepare(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.push(main);
        dart = main.get().getFlutterEngine().getDartExecutor();
    }

    /** Lets time pass, 20 ms a step, on the main looper and on the background threads, until done or steps run out. */
    public void waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
        }
    }

    /** Starts the activity that the top one started, or ends the top one if it finished and returns its result. */
    public void step() {
        Activity top = top();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null) {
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
    private static void onTop(Activity activity) {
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

    /** The user taps a view on the screen. */
    public void tap(String idName) {
        View v = find(idName);
        if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + idName + " on screen");
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
