/*
 * Stand-in for the app's HTTP back ends, which cannot be reached here: the course server
 * (url.course) and the API server (url.api) behind KtvService and SongRecordService, the room business
 * server (url.songroom) behind RoomAPI and LoginAPI, the widget API (url.widget) and the image host
 * (url.assets). One in-memory HTTP server on 127.0.0.1 serves them all; room notifications go out
 * through the Zego stand-in's room service.
 */
package com.mellavio.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import im.zego.zegoexpress.ZegoStandInRooms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs one HTTP server on the loopback address at a free port. start() starts it once, registers
 * its own routes and then those of Rooms and Catalogue, and sets system properties that point the
 * app's base URLs at it. serve() tests each route's regular expression against the whole path in
 * registration order and passes a Req to the first match. Req parses the query, keeping the first
 * value of a repeated key, reads the body, and parses JSON or multipart parts only when asked.
 * Results go out as JSON text unless they are a Blob. A Fail becomes a {"code","msg"} answer, or a
 * Rooms "ret" envelope on /ktv_room and /chat_room paths, still with HTTP status 200; any other
 * exception gives a 500. Room notifications queued on the Req are broadcast through
 * ZegoStandInRooms only after the answer is written, and are dropped when the handler throws.
 * Users, follows and stored files are held in static collections.
 */
public final class LocalServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A file: uploaded, stored, or made here. */
    record Blob(String name, String type, byte[] data) {
    }

    /** An error answer: {"code","msg"} on the course and API hosts, the "ret" envelope on the room server. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<Pattern, Handler> ROUTES = new LinkedHashMap<>();
    static final Map<Long, JSONObject> USERS = new HashMap<>();
    static final Map<Long, Set<Long>> FOLLOWS = new HashMap<>();
    private static final List<Blob> FILES = new ArrayList<>();
    static String base;

    /** Starts the server once, points the app's base URLs at it and returns its base URL. */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        route("/images/.*", r -> image(r.path));
        route("/files/(\\d+)/.*", r -> FILES.get(Integer.parseInt(r.p(1))));
        route("/api/v2/server/upload", r -> obj("code", 200, "msg", "上传成功", "url", store(r.parts().values().iterator().next())));
        route("/api/v1/system/upload/appLog", r -> ok(store(r.parts().get("logFile"))));
        route("/api/v3/system/switch", LocalServer::switches);
        route("/api/v3/users/(\\d+)/show", r -> ok(userJson(Long.parseLong(r.p(1)))));
        Rooms.routes();
        Catalogue.routes();
        server.createContext("/", LocalServer::serve);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.setProperty("stubs.server.url", base);
        System.setProperty("url.course", base + "/");
        System.setProperty("url.api", base);
        System.setProperty("url.songroom", base);
        System.setProperty("url.widget", base);
        System.setProperty("url.assets", base + "/images");
        System.setProperty("url.media", base);
        return base;
    }

    static void route(String regex, Handler handler) {
        ROUTES.put(Pattern.compile(regex), handler);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        Object out = null;
        int status = 200;
        try {
            for (Map.Entry<Pattern, Handler> e : ROUTES.entrySet()) {
                r.m = e.getKey().matcher(r.path);
                if (r.m.matches()) {
                    out = e.getValue().handle(r);
                    break;
                }
            }
            if (out == null) {
                status = 404;
                out = obj("code", 404, "msg", "not found: " + r.path);
            }
        } catch (Fail f) {
            r.notes.clear();
            out = r.path.matches("/(ktv|chat)_room/.*") ? Rooms.ret(f.code, f.getMessage(), null)
                    : obj("code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            r.notes.clear();
            status = 500;
            out = obj("code", 500, "msg", String.valueOf(e));
        }
        Blob b = out instanceof Blob ? (Blob) out : new Blob(null, "application/json; charset=utf-8", text(out).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", b.type());
        if (b.name() != null) {
            ex.getResponseHeaders().set("X-File-Name", URLEncoder.encode(b.name(), UTF_8));
        }
        ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) ? -1 : b.data().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b.data());
        } catch (IOException ignored) {
            // the client went away
        }
        for (String[] note : r.notes) {
            ZegoStandInRooms.broadcast(note[0], "0", "server", note[1]);
        }
    }

    /** A JSON object from key, value pairs; null values are left out of the text. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** JSON text; an object met twice is written out twice, not as a "$ref". */
    static String text(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject ok(Object data) {
        return obj("code", 200, "msg", "success", "data", data);
    }

    static <T> List<T> page(List<T> all, int page, int rows) {
        int from = Math.max(0, (page - 1) * rows);
        return rows <= 0 ? all : new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
    }

    static String store(Blob file) {
        FILES.add(file);
        return base + "/files/" + (FILES.size() - 1) + "/" + URLEncoder.encode(file.name(), UTF_8).replace("+", "%20");
    }

    /** A user seen by any server; nickname and avatar stay as last given. */
    static void learn(long uid, String nickname, String avatar) {
        JSONObject u = USERS.computeIfAbsent(uid, k -> new JSONObject());
        if (nickname != null && !nickname.isEmpty()) {
            u.put("nickname", nickname);
        }
        if (avatar != null && !avatar.isEmpty()) {
            u.put("avatar", avatar);
        }
    }

    static String nickname(long uid) {
        JSONObject u = USERS.get(uid);
        return u != null && u.containsKey("nickname") ? u.getString("nickname") : "用户" + uid;
    }

    static String avatar(long uid) {
        JSONObject u = USERS.get(uid);
        return u != null && u.containsKey("avatar") ? u.getString("avatar") : base + "/images/avatar/" + uid + ".png";
    }

    static boolean follows(long follower, long followed) {
        return FOLLOWS.getOrDefault(follower, Set.of()).contains(followed);
    }

    static int fans(long uid) {
        return (int) FOLLOWS.values().stream().filter(s -> s.contains(uid)).count();
    }

    /** The course server's user object. */
    static JSONObject userJson(long uid) {
        return obj("id", uid, "uid", String.valueOf(uid), "rrjUserId", uid, "nickname", nickname(uid),
                "avatar", avatar(uid), "avatarUrl", avatar(uid), "followCount", FOLLOWS.getOrDefault(uid, Set.of()).size(),
                "fansCount", fans(uid), "drawCount", Catalogue.drawCount(uid));
    }

    /** Switch values: the system property stubs.switch.NAME, "0" when unset. */
    private static Object switches(Req r) {
        JSONObject out = obj("code", 200);
        for (String name : String.valueOf(r.q("include")).split(",")) {
            out.put(name, System.getProperty("stubs.switch." + name, "0"));
        }
        return out;
    }

    /** A small solid-colour PNG, its colour taken from the path. */
    private static Blob image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | path.hashCode() & 0xbfbfbf;
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Blob(null, "image/png", out.toByteArray());
    }

    static final class Req {
        final HttpExchange ex;
        final String path;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();
        /** Room notifications {room id, message}, sent after the answer. */
        final List<String[]> notes = new ArrayList<>();
        Matcher m;
        private JSONObject json;
        private Map<String, Blob> parts;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int eq = kv.indexOf('=');
                query.putIfAbsent(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }

        String p(int group) {
            return m.group(group);
        }

        String q(String key) {
            return query.get(key);
        }

        int qi(String key) {
            return (int) ql(key);
        }

        long ql(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        }

        /** The signed-in user: the "u" that the app's interceptor adds. */
        long u() {
            long u = ql("u");
            if (u <= 0) {
                throw new Fail(401, "请先登录");
            }
            return u;
        }

        JSONObject json() {
            if (json == null) {
                json = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, UTF_8));
            }
            return json;
        }

        /** The parts of a multipart/form-data body by field name. */
        Map<String, Blob> parts() {
            if (parts == null) {
                parts = new LinkedHashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                    int end = chunk.indexOf("\r\n\r\n");
                    if (end < 0) {
                        continue;
                    }
                    String head = new String(chunk.substring(0, end).getBytes(ISO_8859_1), UTF_8);
                    Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    String fileName = file.find() ? file.group(1) : "file";
                    String ctype = ct.find() ? ct.group(1) : URLConnection.guessContentTypeFromName(fileName);
                    parts.put(name.find() ? name.group(1) : "", new Blob(fileName, ctype == null ? "application/octet-stream" : ctype,
                            chunk.substring(end + 4, chunk.length() - 2).getBytes(ISO_8859_1)));
                }
            }
            return parts;
        }

        String part(String name) {
            Blob b = parts().get(name);
            return b == null ? null : new String(b.data(), UTF_8);
        }

        /** Queues a room notification {"cmd","data"} for every user in the room. */
        void notify(String roomId, int cmd, Object data) {
            notes.add(new String[]{roomId, text(obj("cmd", cmd, "data", data))});
        }
    }

    private LocalServer() {
    }
}
