/*
 * Stand-in for the course server's catalogue and works: songs (their ids are the Zego stand-in's song
 * ids), recitations, accompaniments with generated audio, teachers' demo readings, uploaded works,
 * comments, cloud-recording tasks and the widget's win days.
 */
package com.mellavio.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellavio.localserver.LocalServer.Blob;
import com.mellavio.localserver.LocalServer.Fail;
import com.mellavio.localserver.LocalServer.Req;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.mellavio.localserver.LocalServer.obj;
import static com.mellavio.localserver.LocalServer.ok;
import static com.mellavio.localserver.LocalServer.route;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the course server's catalogue and works from a fixed JSON seed held in static lists, plus
 * works, comment counts, favourites, cloud-recording tasks and pushed logs that live in memory for
 * the life of the process. The static block registers the teachers with LocalServer and adds one
 * demo work at level 100 for each recitation (type 2), over its first accompaniment. routes() must
 * run before requests arrive; LocalServer.start calls it. Handlers look records up by id, throwing
 * Fail 404 when none matches, and render them through musicJson, accompanyJson and drawingJson,
 * which copy the record and add URLs under LocalServer.base and counts taken from the works list.
 * Paths under /audio are answered by tone(), which generates WAV audio from the accompaniment's
 * seconds and key, twelve semitones higher for a demo.
 */
final class Catalogue {
    private static final JSONObject SEED = JSON.parseObject("""
        {"categories": [{"id": 1, "type": 2, "name": "唐诗"}, {"id": 2, "type": 2, "name": "宋词"},
          {"id": 11, "type": 11, "name": "热门"}, {"id": 12, "type": 11, "name": "古风"}, {"id": 13, "type": 11, "name": "抒情"}],
         "musics": [
          {"id": 1001, "type": 1, "title": "小星光", "singer": "林晓", "channelSongId": "1001", "accompanyId": 301},
          {"id": 1002, "type": 1, "title": "海风的信", "singer": "陈默", "channelSongId": "1002", "accompanyId": 302},
          {"id": 1003, "type": 1, "title": "晴天小路", "singer": "周一", "channelSongId": "1003", "accompanyId": 303},
          {"id": 1004, "type": 1, "title": "远方的灯", "singer": "许安", "channelSongId": "1004", "accompanyId": 304},
          {"id": 1005, "type": 1, "title": "春日歌谣", "singer": "童声合唱团", "channelSongId": "1005", "accompanyId": 305},
          {"id": 2001, "type": 2, "categoryId": 1, "title": "静夜思", "singer": "李白", "accompanys": [201, 203],
           "lines": ["床前明月光，疑是地上霜。", "举头望明月，低头思故乡。"]},
          {"id": 2002, "type": 2, "categoryId": 1, "title": "春晓", "singer": "孟浩然", "accompanys": [202],
           "lines": ["春眠不觉晓，处处闻啼鸟。", "夜来风雨声，花落知多少。"]},
          {"id": 2003, "type": 2, "categoryId": 1, "title": "登鹳雀楼", "singer": "王之涣", "accompanys": [203, 201],
           "lines": ["白日依山尽，黄河入海流。", "欲穷千里目，更上一层楼。"]},
          {"id": 2004, "type": 2, "categoryId": 2, "title": "如梦令", "singer": "李清照", "accompanys": [204],
           "lines": ["常记溪亭日暮，沉醉不知归路。", "兴尽晚回舟，误入藕花深处。", "争渡，争渡，惊起一滩鸥鹭。"]}],
         "accompanys": [{"id": 201, "categoryId": 12, "title": "月下清辉", "seconds": 30, "key": 57},
          {"id": 202, "categoryId": 12, "title": "春山鸟鸣", "seconds": 30, "key": 60},
          {"id": 203, "categoryId": 13, "title": "长河落日", "seconds": 30, "key": 55},
          {"id": 204, "categoryId": 13, "title": "溪亭暮色", "seconds": 30, "key": 62}],
         "consoles": {"attune_param": {"voiceVolRange": [0, 200], "musicVolRange": [0, 150]}},
         "teachers": [{"id": 9001, "nickname": "林老师"}]}
        """);
    private static final List<JSONObject> MUSICS = SEED.getJSONArray("musics").toJavaList(JSONObject.class);
    private static final List<JSONObject> ACCOMPANYS = SEED.getJSONArray("accompanys").toJavaList(JSONObject.class);
    private static final List<JSONObject> CATEGORIES = SEED.getJSONArray("categories").toJavaList(JSONObject.class);
    private static final List<JSONObject> TEACHERS = SEED.getJSONArray("teachers").toJavaList(JSONObject.class);
    private static final List<JSONObject> DRAWINGS = new ArrayList<>();
    private static final Map<String, JSONObject> RECORDINGS = new HashMap<>();
    private static final List<String> LOGS = new ArrayList<>();
    private static int lastDrawing;

    static {
        // every recitation has a teacher's demo reading over its first accompaniment
        long teacher = TEACHERS.get(0).getLongValue("id");
        for (JSONObject t : TEACHERS) {
            LocalServer.learn(t.getLongValue("id"), t.getString("nickname"), null);
        }
        for (JSONObject m : MUSICS) {
            if (m.getIntValue("type") == 2) {
                DRAWINGS.add(obj("id", ++lastDrawing, "userId", teacher, "musicId", m.get("id"), "title", m.get("title"),
                        "accompanyId", m.getJSONArray("accompanys").get(0), "drawingLevel", 100, "demo", true,
                        "createdAt", System.currentTimeMillis(), "flowerNum", 0, "commentsNum", 0, "praiseNum", 0));
            }
        }
    }

    static void routes() {
        route("/api/music/findById", r -> {
            JSONObject m = music(r.qi("id"));
            List<JSONObject> accompanys = m.containsKey("channelSongId") ? List.of(obj("id", m.get("accompanyId"), "title", m.get("title"),
                    "channelSongId", m.get("channelSongId"), "music", obj("id", m.get("id"), "lrc", m.get("lrc")))) : List.of();
            return ok(obj("music", musicJson(m), "accompanys", accompanys));
        });
        route("/api/music/findElocnteById", r -> {
            JSONObject m = music(r.qi("id"));
            List<JSONObject> accompanys = m.getJSONArray("accompanys").stream().map(id -> accompanyJson(accompany((Integer) id))).toList();
            JSONObject demo = demos(m.getIntValue("id"), 100).stream().findFirst().orElse(null);
            return ok(obj("music", musicJson(m), "accompanys", accompanys, "superdemo", demo == null ? null : drawingJson(demo)));
        });
        route("/api/consoles/findByLabel", r -> {
            JSONObject c = SEED.getJSONObject("consoles").getJSONObject(r.q("label"));
            if (c == null) {
                throw new Fail(404, "没有这个配置");
            }
            return new JSONObject(new HashMap<>(c)).fluentPut("code", 200).fluentPut("msg", "success");
        });
        route("/api/drawing/findDemos", r -> {
            List<JSONObject> all = demos(r.qi("musicId"), r.qi("drawingLevel"));
            int rows = r.qi("rows");
            return obj("code", 200, "msg", "success", "page", obj("pageNo", r.qi("page"), "pageSize", rows,
                    "pages", rows <= 0 ? 1 : (all.size() + rows - 1) / rows, "total", all.size()),
                    "data", LocalServer.page(all, r.qi("page"), rows).stream().map(Catalogue::drawingJson).toList());
        });
        route("/api/v2/music/findDynamicAccompanys", r -> {
            List<JSONObject> list;
            if (r.query.containsKey("musicId")) {
                list = music(r.qi("musicId")).getJSONArray("accompanys").stream().map(id -> accompany((Integer) id)).toList();
            } else {
                int category = r.qi("categoryId");
                list = ACCOMPANYS.stream().filter(a -> (category == 0 || a.getIntValue("categoryId") == category)
                        && matches(a, r.q("keyword"), "title")).sorted(Comparator.comparingLong(a -> -uses(a))).toList();
            }
            return ok(LocalServer.page(list, r.qi("page"), r.qi("rows")).stream().map(Catalogue::accompanyJson).toList());
        });
        route("/api/v2/music/findAllCategorys", r -> ok(CATEGORIES.stream()
                .filter(c -> c.getIntValue("type") == r.qi("type")).toList()));
        route("/api/v2/music/musics", r -> musics(r, m -> m.getIntValue("categoryId") == r.qi("categoryId")));
        route("/api/v2/music/search", r -> musics(r, m -> (r.qi("type") == 0 || m.getIntValue("type") == r.qi("type"))
                && matches(m, r.q("keyword"), "title", "singer", "lines")));
        route("/api/accompany/findElocnteList", r -> ok(LocalServer.page(ACCOMPANYS.stream()
                .filter(a -> matches(a, r.q("accompanyKeyword"), "title")).toList(), r.qi("page"), r.qi("rows"))
                .stream().map(Catalogue::accompanyJson).toList()));
        route("/api/v2/drawing/searchAll", r -> {
            String k = r.q("keyword");
            return ok(obj("musics", LocalServer.page(MUSICS.stream().filter(m -> matches(m, k, "title", "singer")).map(Catalogue::musicJson)
                    .toList(), r.qi("page"), r.qi("rows")), "users", LocalServer.USERS.keySet().stream()
                    .filter(uid -> LocalServer.nickname(uid).contains(String.valueOf(k))).map(LocalServer::userJson).toList(),
                    "ugcs", DRAWINGS.stream().filter(d -> matches(d, k, "title")).map(Catalogue::drawingJson).toList(), "columns", List.of()));
        });
        route("/api/v2/drawing/uploadDrawingAudio", Catalogue::upload);
        route("/api/accompany/uploadLrc", r -> {
            int accompany = Integer.parseInt(r.part("id").trim());
            JSONObject m = MUSICS.stream().filter(x -> x.getIntValue("accompanyId") == accompany).findFirst()
                    .orElseThrow(() -> new Fail(404, "伴奏不存在"));
            m.put("lrc", LocalServer.store(r.parts().get("file")));
            return ok(m.getString("lrc"));
        });
        route("/api/v2/drawing/(\\d+)/delete", r -> {
            JSONObject d = drawing(Integer.parseInt(r.p(1)));
            if (d.getLongValue("userId") != r.u()) {
                throw new Fail(403, "不能删除别人的作品");
            }
            DRAWINGS.remove(d);
            return obj("code", 200, "msg", "删除成功");
        });
        route("/api/v2/drawing/(\\d+)/comment", r -> {
            JSONObject d = drawing(Integer.parseInt(r.p(1)));
            JSONObject c = obj("drawingId", d.get("id"), "user", LocalServer.userJson(r.u()), "comment", r.q("comment"),
                    "type", r.qi("type"), "createdAt", System.currentTimeMillis());
            d.put("commentsNum", d.getIntValue("commentsNum") + 1);
            return ok(c);
        });
        route("/api/v2/drawing/(\\d+)/(un)?favorite", r -> {
            JSONObject d = drawing(Integer.parseInt(r.p(1)));
            Set<Long> fans = favourites(d);
            if (r.p(2) == null) {
                fans.add(r.u());
            } else {
                fans.remove(r.u());
            }
            d.put("praiseNum", fans.size());
            return ok(obj("favorited", fans.contains(r.u()), "praiseNum", fans.size()));
        });
        route("/api/log/push", r -> {
            LOGS.add(r.q("logJson"));
            return ok(LOGS.size());
        });
        route("/api/v2/task/checkInfos", r -> ok(CATEGORIES.stream()
                .filter(c -> c.getIntValue("type") == 2).map(c -> MUSICS.stream().filter(m -> m.getIntValue("categoryId") == c.getIntValue("id"))
                        .findFirst().map(Catalogue::musicJson).orElse(null)).toList()));
        route("/api/v2/recording/(start|stop|status)", Catalogue::recording);
        route("/api/v2/user/throughTotal", Catalogue::winDays);
        route("/audio/(accompany|demo)/(\\d+)(_output)?\\.mp3", r -> {
            int id = Integer.parseInt(r.p(2));
            JSONObject a = accompany(r.p(1).equals("demo") ? drawing(id).getIntValue("accompanyId") : id);
            return tone(a.getIntValue("seconds"), a.getIntValue("key") + (r.p(1).equals("demo") ? 12 : 0));
        });
    }

    private static JSONObject music(int id) {
        return MUSICS.stream().filter(m -> m.getIntValue("id") == id).findFirst().orElseThrow(() -> new Fail(404, "作品不存在"));
    }

    private static JSONObject accompany(int id) {
        return ACCOMPANYS.stream().filter(a -> a.getIntValue("id") == id).findFirst().orElseThrow(() -> new Fail(404, "伴奏不存在"));
    }

    static JSONObject drawing(int id) {
        return DRAWINGS.stream().filter(d -> d.getIntValue("id") == id).findFirst().orElseThrow(() -> new Fail(404, "作品不存在"));
    }

    static List<JSONObject> drawingsOf(long uid) {
        return DRAWINGS.stream().filter(d -> d.getLongValue("userId") == uid).toList();
    }

    static int drawCount(long uid) {
        return drawingsOf(uid).size();
    }

    static boolean teacher(long uid) {
        return TEACHERS.stream().anyMatch(t -> t.getLongValue("id") == uid);
    }

    static LocalDate day(JSONObject drawing) {
        return Instant.ofEpochMilli(drawing.getLongValue("createdAt")).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean matches(JSONObject o, String keyword, String... keys) {
        for (String k : keys) {
            if (keyword == null || String.valueOf(o.get(k)).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static Object musics(Req r, Predicate<JSONObject> which) {
        return ok(LocalServer.page(MUSICS.stream().filter(which).toList(), r.qi("page"), r.qi("rows")).stream()
                .map(Catalogue::musicJson).toList());
    }

    private static List<JSONObject> demos(int musicId, int level) {
        return DRAWINGS.stream().filter(d -> d.getIntValue("musicId") == musicId && d.getIntValue("drawingLevel") == level)
                .sorted(Comparator.comparingInt((JSONObject d) -> -d.getIntValue("flowerNum"))).toList();
    }

    private static JSONObject musicJson(JSONObject m) {
        JSONObject out = new JSONObject(new HashMap<>(m));
        Object lines = out.remove("lines");
        int id = m.getIntValue("id");
        return out.fluentPut("content", lines == null ? null : JSON.toJSONString(obj("content", lines)))
                .fluentPut("cover", LocalServer.base + "/images/music/" + id + ".png")
                .fluentPut("drawingCount", DRAWINGS.stream().filter(d -> d.getIntValue("musicId") == id).count());
    }

    private static long uses(JSONObject accompany) {
        return DRAWINGS.stream().filter(d -> d.getIntValue("accompanyId") == accompany.getIntValue("id")).count();
    }

    private static JSONObject accompanyJson(JSONObject a) {
        return new JSONObject(new HashMap<>(a)).fluentPut("accompanyUrl", LocalServer.base + "/audio/accompany/" + a.get("id") + ".mp3")
                .fluentPut("drawingCount", uses(a));
    }

    static JSONObject drawingJson(JSONObject d) {
        int id = d.getIntValue("id");
        JSONObject out = new JSONObject(new HashMap<>(d)).fluentPut("user", LocalServer.userJson(d.getLongValue("userId")));
        if (d.getBooleanValue("demo")) {
            out.fluentPut("drawingUrl", LocalServer.base + "/audio/demo/" + id + ".mp3").put("recordUrl", out.get("drawingUrl"));
        }
        out.remove("favourites");
        return d.containsKey("musicId") ? out.fluentPut("music", musicJson(music(d.getIntValue("musicId")))) : out;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> favourites(JSONObject d) {
        return (Set<Long>) d.computeIfAbsent("favourites", k -> new HashSet<Long>());
    }

    /** A published work: the audio as sent; the file name (URL-encoded title) names the recitation. */
    private static Object upload(Req r) {
        long uid = r.u();
        Blob file = r.parts().get("file");
        String title = URLDecoder.decode(file.name().replaceAll("\\.[^.]*$", ""), UTF_8);
        Integer musicId = MUSICS.stream().filter(m -> m.getString("title").equals(title)).findFirst().map(m -> m.getInteger("id")).orElse(null);
        String url = LocalServer.store(file);
        DRAWINGS.add(obj("id", ++lastDrawing, "userId", uid, "musicId", musicId, "title", title, "drawingUrl", url, "recordUrl", url,
                "drawingLevel", 0, "createdAt", System.currentTimeMillis(), "flowerNum", 0, "commentsNum", 0, "praiseNum", 0));
        return ok(url);
    }

    /** Cloud recording tasks: started, stopped, asked for; the answer's data is the task as JSON text. */
    private static Object recording(Req r) {
        JSONObject task;
        if (r.p(1).equals("start")) {
            task = obj("taskId", "rec" + (RECORDINGS.size() + 1), "uuid", r.q("uuid"), "roomId", r.q("roomId"),
                    "fileFormat", r.q("fileFormat"), "status", "recording", "startedAt", System.currentTimeMillis());
            RECORDINGS.put(task.getString("taskId"), task);
        } else {
            task = RECORDINGS.get(r.q("taskId"));
            if (task == null) {
                throw new Fail(404, "录制任务不存在");
            }
            if (r.p(1).equals("stop")) {
                task.fluentPut("status", "stopped").put("stoppedAt", System.currentTimeMillis());
            }
        }
        return ok(task.toJSONString());
    }

    /** The widget's win days: days with a published work, the run of them up to today, and today's works. */
    private static Object winDays(Req r) {
        List<JSONObject> works = drawingsOf(r.ql("ku"));
        Set<LocalDate> days = works.stream().map(Catalogue::day).collect(Collectors.toSet());
        LocalDate today = LocalDate.now();
        int todayPoint = (int) works.stream().filter(d -> today.equals(day(d))).count();
        int run = 0;
        for (LocalDate d = days.contains(today) ? today : today.minusDays(1); days.contains(d); d = d.minusDays(1)) {
            run++;
        }
        return ok(obj("title", "连续" + run + "天", "content", "今日作品" + todayPoint + "个", "version", String.valueOf(works.size()),
                "todayPoint", todayPoint, "winTotalDay", days.size(), "totalWinDay", run));
    }

    /** A 16-bit mono WAV melody on a pentatonic scale from the MIDI key, a note each half second. */
    private static Blob tone(int seconds, int key) {
        int rate = 44100, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + 2 * n).putInt(0x45564157).putInt(0x20746d66).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).putInt(0x61746164).putInt(2 * n);
        int[] scale = {0, 2, 4, 7, 9};
        double phase = 0;
        for (int i = 0; i < n; i++) {
            int note = key + scale[(i / (rate / 2) * 3 + key) % 5];
            phase += 2 * Math.PI * 440 * Math.pow(2, (note - 69) / 12.0) / rate;
            b.putShort((short) (6000 * Math.sin(phase)));
        }
        return new Blob("tone.wav", "audio/wav", b.array());
    }

    private Catalogue() {
    }
}
