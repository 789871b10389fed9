package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import im.zego.zegoexpress.ZegoStandInRooms;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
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
    /** The other users' phones in the rooms, and how much of what each received has been printed. */
    private final Map<String, ZegoStandInRooms.VirtualUser> guests = new HashMap<>();
    private final Map<String, Integer> heard = new HashMap<>();
    /** The guests' phones' HTTP client, one for all their calls. */
    private static final OkHttpClient client = new OkHttpClient();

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
            case "guest":
                guest(line);
                break;
            case "widget":
                if (w.length > 2) host.tapWidget(Integer.parseInt(w[1]), w[3]);
                else Host.placeWidget(Integer.parseInt(w[1]));
                break;
            case "alarm":
                host.alarm();
                break;
            case "broadcast":
                host.broadcast(w[1], w.length > 2 ? (JSONObject) argument(line.split(" ", 3)[2]) : Map.of());
                break;
            case "wait":
                host.waitFor(() -> false, Integer.parseInt(w[1]) / 20);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /** Another user's phone: it enters a room, calls the back ends, talks, publishes, sends SEI and leaves (README). */
    private void guest(String line) throws IOException {
        String[] w = line.split(" ", 4), arg = w.length > 3 ? w[3].split(" ", 2) : new String[0];
        ZegoStandInRooms.VirtualUser user = guests.get(w[1]);
        switch (w[2]) {
            case "say" -> user.sendBroadcast(w[3]);
            case "barrage" -> user.sendBarrage(w[3]);
            case "command" -> user.sendCustomCommand(arg[1], List.of(arg[0].split(",")));
            case "publish" -> user.publish(arg[0], arg.length > 1 ? arg[1] : "");
            case "stop" -> user.stopPublishing(w[3]);
            case "sei" -> user.sendSEI(arg[0], arg[1].getBytes(StandardCharsets.UTF_8));
            case "extra" -> user.setRoomExtraInfo(arg[0], arg[1]);
            case "received" -> {
                List<String> received = user.received();
                for (int i = heard.getOrDefault(w[1], 0); i < received.size(); i++) System.out.println("  " + w[1] + " received: " + received.get(i));
                heard.put(w[1], received.size());
            }
            case "leave" -> guests.remove(w[1]).leave();
            default -> {
                // guest <uid> <name> join <room> | get|post <path> [body]
                String[] c = line.split(" ", 6);
                if (!c[3].equals("join")) {
                    System.out.println("  answer: " + fetch(c[1], c[3], c[4], c.length > 5 ? c[5] : null));
                    break;
                }
                // the room server's login for the room, as the app's own entry, then the Zego room
                String answer = fetch(c[1], "post", "/ktv_room/login_room",
                        JSON.toJSONString(Map.of("uid", Long.parseLong(c[1]), "room_id", c[4], "nick_name", c[2])));
                System.out.println("  answer: " + answer);
                if (JSON.parseObject(answer).getJSONObject("ret").getIntValue("code") == 0) {
                    guests.put(c[1], ZegoStandInRooms.join(c[4], c[1], c[2]));
                }
            }
        }
    }

    /** A call of a guest's phone to the local server: the room server's takes a JSON body alone; the API server's also
     * the user's token and u, as the app's RetrofitManager adds them. Returns the answer's text. */
    private static String fetch(String uid, String method, String path, String body) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("stubs.server.url") + path).newBuilder();
        Request.Builder request = new Request.Builder();
        if (!path.matches("/(ktv|chat)_room/.*")) {
            url.addQueryParameter("u", uid).addQueryParameter("apptype", "sqy_android");
            request.header("Authorization", "t" + uid);
        }
        RequestBody content = method.equals("get") ? null
                : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body == null ? "" : body);
        try (Response response = client.newCall(request.url(url.build()).method(method.toUpperCase(), content).build()).execute()) {
            return response.body().string();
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

    /** Prints what reached Dart, then the top window with the texts of its visible views (and each placed widget's), and
     * saves its picture. */
    private void report(File png) throws Exception {
        List<String> messages = host.dart.messages();
        for (; printed < messages.size(); printed++) System.out.println("  " + messages.get(printed));
        View root = host.screen();
        System.out.println("  screen: " + (host.dialog() != null ? "dialog " + host.dialog().getClass().getSimpleName() + " over " : "")
                + host.top().getClass().getSimpleName());
        texts(root, "    ");
        for (int id : Host.widgets()) {
            System.out.println("  widget " + id + ":");
            if (Host.widget(id) != null) texts(Host.widget(id), "    ");
        }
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
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
