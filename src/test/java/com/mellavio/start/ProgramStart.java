package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.mellavio.mellavio_flutter.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): MainActivity under Robolectric with the Flutter host stand-in, then the script
 * named by -Dscript plays the Dart side and the user, a line each (tap takes a view's id name, or its text). Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private DartExecutor dart;
    private int printed;

    @Test
    public void run() throws Exception {
        System.out.println("local server: " + Host.prepare(RuntimeEnvironment.getApplication()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.push(main);
        dart = main.get().getFlutterEngine().getDartExecutor();
        System.out.println("channels: " + dart.channels());
        String script = System.getProperty("script");
        List<String> lines = script == null ? List.of() : Files.readAllLines(Paths.get(script));
        File screens = new File("target/screens");
        screens.mkdirs();
        int n = 0;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line.trim());
            settle(200);
            report(new File(screens, String.format("%02d.png", ++n)));
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split(" ", 4);
        switch (w[0]) {
            case "call":
                dart.invokeFromDart(w[1], w[2], w.length > 3 ? argument(w[3]) : null);
                break;
            case "listen":
                dart.listenFromDart(w[1], w.length > 2 ? argument(line.split(" ", 3)[2]) : null);
                break;
            case "tap":
                find(w[1]).performClick();
                break;
            case "type":
                ((EditText) find(w[1])).setText(line.split(" ", 3)[2]);
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(w[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /** JSON (object, array, string, number) as Dart would send it; anything else as plain text. */
    private static Object argument(String text) {
        try {
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** Lets time pass on the main looper and on the background threads, then starts and ends activities. */
    private void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
        }
        shadowOf(Looper.getMainLooper()).idle();
        host();
    }

    /** The host's part: start the activities that the top one started, end the ones that finished. */
    private void host() {
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, started.intent).setup());
                System.out.println("started " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("cannot start " + started.intent.getComponent().getClassName());
            }
        } else if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity finished = shadowOf(done.get());
            Activity caller = top();
            shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
            done.pause().stop().destroy();
            System.out.println("finished " + done.get().getClass().getSimpleName());
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private static Dialog topDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View find(String idName) {
        Activity a = top();
        Dialog d = topDialog();
        View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        for (String pkg : new String[] {a.getPackageName(), "android"}) {
            int id = a.getResources().getIdentifier(idName, "id", pkg);
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        View v = withText(root, idName);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
    }

    /** A view without an id is found by its text. */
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

    /** Prints what reached Dart, then the top window with the texts of its visible views, and saves its picture. */
    private void report(File png) throws Exception {
        List<String> messages = dart.messages();
        for (; printed < messages.size(); printed++) System.out.println("  " + messages.get(printed));
        Dialog d = topDialog();
        View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        System.out.println("  screen: " + (d != null ? "dialog " + d.getClass().getSimpleName() + " over " : "")
                + top().getClass().getSimpleName());
        texts(root, "    ");
        int w = 1080, h = 2340;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
