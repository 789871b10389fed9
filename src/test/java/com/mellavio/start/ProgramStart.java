package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): MainActivity under Robolectric with the Flutter host stand-in, then the script
 * named by -Dscript plays the Dart side and the user, a line each (tap takes a view's id name, or its text).
 * Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private Host host;
    private int printed;

    @Test
    public void run() throws Exception {
        host = new Host();
        host.log = System.out::println;
        // the user accepts every permission prompt: the app holds each permission that its manifest asks for
        shadowOf(host.top().getApplication()).grantPermissions(
                shadowOf(host.top().getPackageManager()).getInternalMutablePackageInfo(host.top().getPackageName()).requestedPermissions);
        System.out.println("local server: " + System.getProperty("stubs.server.url"));
        System.out.println("channels: " + host.dart.channels());
        String script = System.getProperty("script");
        List<String> lines = script == null ? List.of() : Files.readAllLines(Paths.get(script));
        File screens = new File("target/screens");
        screens.mkdirs();
        int n = 0;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line.trim());
            host.waitFor(() -> false, 10);
            report(new File(screens, String.format("%02d.png", ++n)));
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split(" ", 4);
        switch (w[0]) {
            case "call":
                host.dart.invokeFromDart(w[1], w[2], w.length > 3 ? argument(w[3]) : null);
                break;
            case "listen":
                host.dart.listenFromDart(w[1], w.length > 2 ? argument(line.split(" ", 3)[2]) : null);
                break;
            case "tap":
                host.tap(w[1]);
                break;
            case "type":
                ((EditText) host.find(w[1])).setText(line.split(" ", 3)[2]);
                break;
            case "slide":
                host.slide(w[1], Integer.parseInt(w[2]));
                break;
            case "swipe":
                host.swipe(w[1], Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                break;
            case "location":
                String[] place = line.split(" ");
                if (place[1].equals("off")) host.gps(false);
                else host.location(Double.parseDouble(place[1]), Double.parseDouble(place[2]), place[3], Arrays.copyOfRange(place, 4, place.length));
                break;
            case "back":
                host.back();
                break;
            case "pick":
                host.pick(new File(line.split(" ", 2)[1]));
                break;
            case "view":
                host.engine.createPlatformView(w[1], w.length > 2 ? argument(line.split(" ", 3)[2]) : null);
                break;
            case "network":
                host.network(w[1].equals("on"));
                break;
            case "wait":
                host.waitFor(() -> false, Integer.parseInt(w[1]) / 20);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /** JSON (object, array, string, number: a fraction as a double) as Dart would send it; anything else as plain text. */
    private static Object argument(String text) {
        try {
            return JSON.parse(text, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** Prints what reached Dart, then the top window with the texts of its visible views, and saves its picture. */
    private void report(File png) throws Exception {
        List<String> messages = host.dart.messages();
        for (; printed < messages.size(); printed++) System.out.println("  " + messages.get(printed));
        View root = host.screen();
        System.out.println("  screen: " + (host.dialog() != null ? "dialog " + host.dialog().getClass().getSimpleName() + " over " : "")
                + host.top().getClass().getSimpleName());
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
