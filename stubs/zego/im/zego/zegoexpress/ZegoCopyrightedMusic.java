// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the copyrighted music
// service, answered from the small catalogue stubs/zego/catalogue.json (read relative to the working directory).
// Songs, lyrics, standard pitch and the catalogue commands come from it; a download synthesises the resource's
// audio from the catalogue's notes into WAV files in the app's cache; scores come from the pitch of the captured
// audio against the standard pitch, line by line.
package im.zego.zegoexpress;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetMusicByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetStandardPitchCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestSongCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicSendExtendedRequestCallback;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicResourceType;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Every result and event reaches its callback or handler through the main looper; the download
 * also writes its WAV tracks on a thread of its own. Song, lyric, pitch and command answers all
 * come from one catalogue that is read on first need and kept in a static, and a failed read
 * leaves it null, so the next call tries again. A score exists per resource only after startScore,
 * and the engine feeds it through onCapturedAudio for every live instance. A score counts only
 * when ZegoMediaPlayer.progressOf gives a position for the resource, and a line gets its score
 * once that position passes the line's end. trackFiles lets the player find the files a finished
 * download wrote.
 */
public class ZegoCopyrightedMusic {
    private static final String CATALOGUE = "stubs/zego/catalogue.json";
    // codes of the SDK's table in ZGKTVCopyrightedMusicManager
    private static final int NO_USER = 1002005, NOT_FOUND = 1017034, BAD_TOKEN = 1017045, BAD_PARAMS = 1017040, FAILED = 1017099;
    private static final int RATE = ZegoMediaPlayer.RATE, WINDOW = 1024;
    private static final Gson GSON = new Gson();
    private static final Set<ZegoCopyrightedMusic> INSTANCES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static Catalogue catalogue;

    private final Map<String, Score> scores = new ConcurrentHashMap<>();
    private volatile IZegoCopyrightedMusicEventHandler handler;

    ZegoCopyrightedMusic() {
        INSTANCES.add(this);
    }

    public void initCopyrightedMusic(ZegoCopyrightedMusicConfig config, IZegoCopyrightedMusicInitCallback callback) {
        int code = config == null || config.user == null || config.user.userID == null || config.user.userID.isEmpty()
                ? NO_USER : catalogue() == null ? FAILED : 0;
        post(() -> callback.onInitCallback(code));
    }

    public void setEventHandler(IZegoCopyrightedMusicEventHandler handler) {
        this.handler = handler;
    }

    public void requestSong(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestSongCallback callback) {
        request(config, false, callback::onRequestSongCallback);
    }

    public void requestAccompaniment(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        request(config, true, callback::onRequestAccompanimentCallback);
    }

    public void requestResource(ZegoCopyrightedMusicRequestConfig config, ZegoCopyrightedMusicResourceType type, IZegoCopyrightedMusicRequestResourceCallback callback) {
        request(config, type == ZegoCopyrightedMusicResourceType.ACCOMPANIMENT, callback::onRequestResourceCallback);
    }

    private static void request(ZegoCopyrightedMusicRequestConfig config, boolean accompaniment, BiConsumer<Integer, String> callback) {
        Song s = config == null ? null : song(config.songID);
        answer(callback, s == null ? NOT_FOUND : 0, s == null ? "" : musicJson(s, resourceOf(s, accompaniment)));
    }

    public void getMusicByToken(String shareToken, IZegoCopyrightedMusicGetMusicByTokenCallback callback) {
        String resource = shareToken != null && shareToken.startsWith("share-") ? shareToken.substring(6) : null;
        Song s = songOfResource(resource);
        answer(callback::onGetMusicByTokenCallback, s == null ? BAD_TOKEN : 0, s == null ? "" : musicJson(s, resource));
    }

    public void getLrcLyric(String songID, IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        Song s = song(songID);
        answer(callback::onGetLrcLyricCallback, s == null ? NOT_FOUND : 0, s == null ? "" : lyricJson(s, false));
    }

    public void getKrcLyricByToken(String krcToken, IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        Song s = krcToken != null && krcToken.startsWith("krc-") ? song(krcToken.substring(4)) : null;
        answer(callback::onGetKrcLyricByTokenCallback, s == null ? BAD_TOKEN : 0, s == null ? "" : lyricJson(s, true));
    }

    public void getStandardPitch(String resourceID, IZegoCopyrightedMusicGetStandardPitchCallback callback) {
        Song s = songOfResource(resourceID);
        boolean none = s == null || s.recite;
        answer(callback::onGetStandardPitchCallback, none ? NOT_FOUND : 0, none ? "" : pitchJson(s));
    }

    public void sendExtendedRequest(String command, String params, IZegoCopyrightedMusicSendExtendedRequestCallback callback) {
        JsonObject data;
        try {
            data = command(command, JsonParser.parseString(params == null || params.isEmpty() ? "{}" : params).getAsJsonObject());
        } catch (RuntimeException e) {
            data = null;
        }
        int code = data == null ? BAD_PARAMS : 0;
        String text = data == null ? "" : obj("request_id", UUID.randomUUID().toString(), "code", 0, "message", "success", "data", data).toString();
        post(() -> callback.onSendExtendedRequestCallback(code, command, text));
    }

    /** Writes the resource's audio tracks into the cache (synthesised from the catalogue's notes). */
    public void download(String resourceID, IZegoCopyrightedMusicDownloadCallback callback) {
        Song s = songOfResource(resourceID);
        if (s == null) {
            post(() -> callback.onDownloadCallback(NOT_FOUND));
            return;
        }
        new Thread(() -> {
            int code = 0;
            try {
                boolean[] voices = voices(s, resourceID);
                for (int i = 0; i < voices.length; i++) {
                    File file = new File(cacheDir(), resourceID + "/track" + i + ".wav");
                    synchronized (ZegoCopyrightedMusic.class) {
                        if (!file.isFile()) writeWav(file, synth(s, voices[i]));
                    }
                    float rate = (i + 1f) / voices.length;
                    event(h -> h.onDownloadProgressUpdate(this, resourceID, rate));
                }
            } catch (IOException | RuntimeException e) {
                Log.e("ZegoCopyrightedMusic", "download " + resourceID, e);
                code = FAILED;
            }
            int result = code;
            post(() -> callback.onDownloadCallback(result));
        }, "zego-music-download").start();
    }

    public long getCacheSize() {
        return sweep(cacheDir(), false);
    }

    public void clearCache() {
        sweep(cacheDir(), true);
    }

    // ---- scoring ----

    public void startScore(String resourceID, int pitchValueInterval) {
        Song s = songOfResource(resourceID);
        if (s == null || s.recite) return;
        Score sc = scores.computeIfAbsent(resourceID, r -> new Score(s));
        sc.interval = pitchValueInterval;
        sc.running = true;
    }

    public void pauseScore(String resourceID) {
        Score sc = scores.get(resourceID);
        if (sc != null) sc.running = false;
    }

    public void resumeScore(String resourceID) {
        Score sc = scores.get(resourceID);
        if (sc != null) sc.running = true;
    }

    public void stopScore(String resourceID) {
        pauseScore(resourceID);
    }

    public void resetScore(String resourceID) {
        Score sc = scores.get(resourceID);
        if (sc == null) return;
        synchronized (sc) {
            Arrays.fill(sc.sums, 0);
            Arrays.fill(sc.counts, 0);
            sc.pitch = 0;
            sc.progress = -1;
        }
    }

    /** MIDI note of the captured voice, 0 when unvoiced; -1 without a score for the resource. */
    public int getCurrentPitch(String resourceID) {
        Score sc = scores.get(resourceID);
        return sc == null ? -1 : sc.pitch;
    }

    /** Score (0-100) of the last line sung to its end. */
    public int getPreviousScore(String resourceID) {
        int[] s = lineScores(resourceID);
        return s == null ? -1 : s.length == 0 ? 0 : s[s.length - 1];
    }

    public int getAverageScore(String resourceID) {
        int[] s = lineScores(resourceID);
        return s == null ? -1 : s.length == 0 ? 0 : Arrays.stream(s).sum() / s.length;
    }

    public int getTotalScore(String resourceID) {
        int[] s = lineScores(resourceID);
        return s == null ? -1 : Arrays.stream(s).sum();
    }

    private int[] lineScores(String resourceID) {
        Score sc = scores.get(resourceID);
        if (sc == null) return null;
        synchronized (sc) {
            long progress = Math.max(sc.progress, ZegoMediaPlayer.progressOf(resourceID));
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < sc.song.lines.size() && end(sc.song.lines.get(i)) <= progress; i++) {
                out.add(sc.counts[i] == 0 ? 0 : (int) Math.round(sc.sums[i] / sc.counts[i]));
            }
            return out.stream().mapToInt(Integer::intValue).toArray();
        }
    }

    /** Each captured frame from the engine (interleaved 16-bit). */
    static void onCapturedAudio(short[] pcm, int sampleRate, int channels) {
        List<ZegoCopyrightedMusic> all;
        synchronized (INSTANCES) {
            all = new ArrayList<>(INSTANCES);
        }
        for (ZegoCopyrightedMusic m : all) {
            for (Map.Entry<String, Score> e : m.scores.entrySet()) {
                if (e.getValue().running) m.feed(e.getKey(), e.getValue(), pcm, sampleRate, channels);
            }
        }
    }

    private void feed(String resourceID, Score sc, short[] pcm, int sampleRate, int channels) {
        int frames = Math.max(1, sampleRate / 20000), step = frames * channels, rate = sampleRate / frames;
        synchronized (sc) {
            for (int i = 0; i + step <= pcm.length; i += step) {
                float v = 0;
                for (int k = 0; k < step; k++) v += pcm[i + k];
                sc.window[sc.fill++] = v / step / 32768f;
                if (sc.fill == WINDOW) {
                    analyse(resourceID, sc, rate);
                    System.arraycopy(sc.window, WINDOW / 2, sc.window, 0, WINDOW / 2);
                    sc.fill = WINDOW / 2;
                }
            }
        }
    }

    private void analyse(String resourceID, Score sc, int rate) {
        int pitch = sc.pitch = detectPitch(sc.window, rate);
        long progress = ZegoMediaPlayer.progressOf(resourceID);
        if (progress < 0) return;
        sc.progress = progress;
        for (int i = 0; i < sc.song.lines.size(); i++) {
            Line l = sc.song.lines.get(i);
            long at = l.t;
            for (int j = 0; j < l.d.length; at += l.d[j++]) {
                if (progress < at || progress >= at + l.d[j] || l.p[j] <= 0) continue;
                int d = Math.abs(pitch - l.p[j]) % 12;
                d = Math.min(d, 12 - d); // octaves folded
                sc.sums[i] += pitch == 0 ? 0 : Math.max(0, Math.min(100, (4 - d) * 100 / 3.0));
                sc.counts[i]++;
            }
        }
        long now = System.nanoTime() / 1000000;
        if (now - sc.lastEvent >= sc.interval) {
            sc.lastEvent = now;
            event(h -> h.onCurrentPitchValueUpdate(this, resourceID, (int) progress, pitch));
        }
    }

    // autocorrelation: the first peak near the highest one between 80 Hz and 1 kHz, as a MIDI note
    private static int detectPitch(float[] x, int rate) {
        double energy = 0;
        for (float v : x) energy += v * v;
        if (Math.sqrt(energy / x.length) < 0.01) return 0;
        int minLag = rate / 1000, maxLag = Math.min(rate / 80, x.length / 2);
        double[] r = new double[maxLag + 2];
        double best = 0;
        for (int lag = minLag; lag <= maxLag + 1; lag++) {
            double s = 0, e1 = 0, e2 = 0;
            for (int i = 0; i + lag < x.length; i++) {
                s += x[i] * x[i + lag];
                e1 += x[i] * x[i];
                e2 += x[i + lag] * x[i + lag];
            }
            r[lag] = s / Math.sqrt(e1 * e2 + 1e-12);
            if (lag <= maxLag) best = Math.max(best, r[lag]);
        }
        if (best < 0.6) return 0;
        for (int lag = minLag + 1; lag <= maxLag; lag++) {
            if (r[lag] >= 0.8 * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
                return (int) Math.round(69 + 12 * Math.log((double) rate / lag / 440) / Math.log(2));
            }
        }
        return 0;
    }

    // ---- catalogue and answers ----

    private static final class Catalogue {
        List<Tag> tags;
        List<Playlist> playlists;
        List<Song> songs;
    }

    private static final class Tag {
        String tagId, tagName;
        List<String> songs;
    }

    private static final class Playlist {
        String playlistId, playlistName, categoryId;
        List<String> songs;
    }

    private static final class Song {
        String songId, songName, singerId, singerName, albumId, albumName;
        long duration;
        int channel, key;
        boolean recite;
        List<Line> lines;
    }

    // a lyric line: start (ms), words split by '|', word durations (ms), word pitches (MIDI notes, songs only)
    private static final class Line {
        long t;
        String w;
        long[] d;
        int[] p;
    }

    private static final class Score {
        final Song song;
        final double[] sums;
        final int[] counts;
        final float[] window = new float[WINDOW];
        volatile boolean running;
        volatile int pitch, interval;
        int fill;
        long progress = -1, lastEvent;

        Score(Song song) {
            this.song = song;
            sums = new double[song.lines.size()];
            counts = new int[song.lines.size()];
        }
    }

    private static synchronized Catalogue catalogue() {
        if (catalogue == null) {
            try (Reader r = new InputStreamReader(new FileInputStream(CATALOGUE), StandardCharsets.UTF_8)) {
                catalogue = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create().fromJson(r, Catalogue.class);
            } catch (IOException | RuntimeException e) {
                Log.e("ZegoCopyrightedMusic", "catalogue " + new File(CATALOGUE).getAbsolutePath(), e);
            }
        }
        return catalogue;
    }

    private static Song song(String songID) {
        Catalogue c = catalogue();
        if (c != null) {
            for (Song s : c.songs) if (s.songId.equals(songID)) return s;
        }
        return null;
    }

    // a recitation has its accompaniment only
    private static String resourceOf(Song s, boolean accompaniment) {
        return s.songId + (accompaniment || s.recite ? "-acc" : "-org");
    }

    private static Song songOfResource(String resourceID) {
        if (resourceID == null || !resourceID.endsWith("-acc") && !resourceID.endsWith("-org")) return null;
        Song s = song(resourceID.substring(0, resourceID.length() - 4));
        return s != null && resourceID.equals(resourceOf(s, resourceID.endsWith("-acc"))) ? s : null;
    }

    // audio tracks of a resource, true where the melody is sung: a song's accompaniment resource carries the
    // accompaniment (track 0) and the original (track 1)
    private static boolean[] voices(Song s, String resourceID) {
        return resourceID.endsWith("-org") ? new boolean[]{true} : s.recite ? new boolean[]{false} : new boolean[]{false, true};
    }

    /** The downloaded track files of a resource, or null when it is not (fully) downloaded. */
    static String[] trackFiles(String resourceID) {
        Song s = songOfResource(resourceID);
        if (s == null) return null;
        String[] files = new String[voices(s, resourceID).length];
        for (int i = 0; i < files.length; i++) {
            File f = new File(cacheDir(), resourceID + "/track" + i + ".wav");
            if (!f.isFile()) return null;
            files[i] = f.getPath();
        }
        return files;
    }

    private static long end(Line l) {
        return l.t + Arrays.stream(l.d).sum();
    }

    private static JsonObject item(Song s) {
        String image = System.getProperty("stubs.server.url", "http://127.0.0.1") + "/images/album/" + s.songId + ".png";
        return obj("song_id", s.songId, "song_name", s.songName, "singer_id", s.singerId, "singer_name", s.singerName,
                "album_id", s.albumId, "album_name", s.albumName, "album_img", image, "album_img_mini", image,
                "album_img_small", image, "album_img_medium", image, "duration", s.duration, "has_accompany", 1,
                "copyright", copyright(s));
    }

    private static JsonObject copyright(Song s) {
        return obj("song_lyric", 1, "recording", 1, "channel", s.channel);
    }

    private static String musicJson(Song s, String resourceID) {
        JsonArray resources = new JsonArray();
        resources.add(obj("resource_id", resourceID, "share_token", "share-" + resourceID));
        JsonObject data = item(s);
        data.addProperty("krc_token", "krc-" + s.songId);
        data.addProperty("is_accompany", resourceID.endsWith("-acc") ? 1 : 0);
        data.addProperty("has_original", s.recite ? 0 : 1);
        data.add("resources", resources);
        return obj("code", 0, "message", "success", "data", data).toString();
    }

    private static String lyricJson(Song s, boolean krc) {
        JsonArray lines = new JsonArray();
        StringBuilder lrc = new StringBuilder();
        for (Line l : s.lines) {
            String[] w = l.w.split("\\|");
            JsonArray words = new JsonArray();
            long offset = 0;
            for (int i = 0; i < w.length; offset += l.d[i++]) {
                words.add(obj("duration", l.d[i], "offset", offset, "word", w[i]));
            }
            String content = String.join("", w);
            lines.add(obj("begin_time", l.t, "content", content, "duration", offset, "words", words));
            lrc.append(String.format(Locale.US, "[%02d:%02d.%02d]%s\n", l.t / 60000, l.t / 1000 % 60, l.t / 10 % 100, content));
        }
        return (krc ? obj("krc_format_offset", 0, "lrc_format", lrc.toString(), "lines", lines)
                : obj("krc_format_offset", 0, "lrc_format", lrc.toString())).toString();
    }

    private static String pitchJson(Song s) {
        JsonArray pitch = new JsonArray();
        for (Line l : s.lines) {
            long at = l.t;
            for (int i = 0; i < l.d.length; at += l.d[i++]) pitch.add(obj("begin_time", at, "duration", l.d[i], "value", l.p[i]));
        }
        return obj("pitch", pitch).toString();
    }

    // the catalogue commands; null for an unknown one
    private static JsonObject command(String command, JsonObject p) {
        Catalogue c = catalogue();
        if (c == null || command == null) return null;
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        String keyword = text(p, "keyword").toLowerCase(Locale.ROOT);
        switch (command) {
            case "/tag/list":
                for (Tag t : c.tags) list.add(obj("tag_id", t.tagId, "tag_name", t.tagName, "songs_count", t.songs.size()));
                data.add("tags", list);
                return data;
            case "/playlist/classify":
                for (Playlist l : c.playlists) {
                    if (l.categoryId.equals(text(p, "category_id"))) {
                        list.add(obj("playlist_id", l.playlistId, "playlist_name", l.playlistName, "songs_count", l.songs.size()));
                    }
                }
                return page(list, p, "playlists");
            case "/playlist/song":
                for (Playlist l : c.playlists) if (l.playlistId.equals(text(p, "playlist_id"))) addSongs(list, l.songs);
                return page(list, p, "songs");
            case "/tag/song":
                for (Tag t : c.tags) if (t.tagId.equals(text(p, "tag_id"))) addSongs(list, t.songs);
                return page(list, p, "songs");
            case "/song/infos":
                addSongs(list, ids(p));
                data.add("songs", list);
                return data;
            case "/search/song":
                for (Song s : c.songs) if (matches(s, keyword)) list.add(item(s));
                return page(list, p, "songs");
            case "/search/tips":
                Set<String> tips = new LinkedHashSet<>();
                for (Song s : c.songs) {
                    for (String t : new String[]{s.songName, s.singerName}) {
                        if (!keyword.isEmpty() && t.toLowerCase(Locale.ROOT).contains(keyword)) tips.add(t);
                    }
                }
                for (String t : tips) list.add(t);
                data.add("tips", list);
                return data;
            case "/song/copyright":
                for (String id : ids(p)) {
                    Song s = song(id);
                    list.add(s == null ? obj("song_id", id, "right", 0) : obj("song_id", id, "right", 1, "subright", copyright(s)));
                }
                data.add("copyright", list);
                return data;
            default:
                return null;
        }
    }

    private static boolean matches(Song s, String keyword) {
        return (s.songName + "\n" + s.singerName + "\n" + s.albumName).toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static void addSongs(JsonArray list, List<String> ids) {
        for (String id : ids) {
            Song s = song(id);
            if (s != null) list.add(item(s));
        }
    }

    private static List<String> ids(JsonObject p) {
        List<String> ids = new ArrayList<>();
        if (p.has("songs_id") && p.get("songs_id").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("songs_id")) ids.add(e.getAsString());
        }
        return ids;
    }

    private static String text(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    // pages count from 1
    private static JsonObject page(JsonArray all, JsonObject p, String key) {
        int page = p.has("page") ? Math.max(1, p.get("page").getAsInt()) : 1, size = p.has("size") ? Math.max(1, p.get("size").getAsInt()) : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return obj(key, list, "page", page, "total", all.size());
    }

    // ---- audio of a resource ----

    // beat clicks every 500 ms and a bass two octaves under the melody, the melody itself on a sung track;
    // a soft swelling fifth under a recitation
    private static short[] synth(Song s, boolean voice) {
        int n = (int) (s.duration * RATE / 1000);
        float[] out = new float[n];
        if (s.recite) {
            for (int i = 0; i < n; i++) {
                double t = (double) i / RATE, swell = 0.6 + 0.4 * Math.sin(2 * Math.PI * 0.25 * t);
                out[i] = (float) (0.08 * swell * (Math.sin(2 * Math.PI * hz(s.key) * t) + Math.sin(2 * Math.PI * hz(s.key + 7) * t)));
            }
        } else {
            for (int i = 0; i < n; i += RATE / 2) {
                for (int k = 0; k < RATE / 40 && i + k < n; k++) {
                    out[i + k] += (float) (0.1 * Math.exp(-k / (RATE * 0.006)) * Math.sin(2 * Math.PI * 1500 * k / RATE));
                }
            }
            for (Line l : s.lines) {
                long at = l.t;
                for (int j = 0; j < l.d.length; at += l.d[j++]) {
                    if (l.p[j] > 0) tone(out, at, l.d[j], l.p[j], voice);
                }
            }
        }
        short[] pcm = new short[n];
        for (int i = 0; i < n; i++) pcm[i] = (short) Math.max(-32767, Math.min(32767, out[i] * 32767));
        return pcm;
    }

    private static void tone(float[] out, long atMs, long durationMs, int midi, boolean voice) {
        int from = (int) (atMs * RATE / 1000), length = (int) (durationMs * RATE / 1000), fade = RATE / 100;
        double bass = hz(midi - 24), sung = hz(midi);
        for (int k = 0; k < length && from + k < out.length; k++) {
            double t = (double) k / RATE, envelope = Math.min(1, Math.min(k, length - k) / (double) fade);
            double v = 0.15 * Math.sin(2 * Math.PI * bass * t);
            if (voice) v += 0.4 * Math.sin(2 * Math.PI * sung * t) + 0.12 * Math.sin(4 * Math.PI * sung * t);
            out[from + k] += (float) (envelope * v);
        }
    }

    private static double hz(int midi) {
        return 440 * Math.pow(2, (midi - 69) / 12.0);
    }

    private static void writeWav(File file, short[] pcm) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + pcm.length * 2).putInt(0x45564157) // RIFF, WAVE
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1) // fmt: PCM, mono
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .putInt(0x61746164).putInt(pcm.length * 2); // data
        for (short v : pcm) b.putShort(v);
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        Files.write(part.toPath(), b.array());
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static File cacheDir() {
        Application app = ActivityThread.currentApplication();
        File root = app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(root, "zego/copyrighted_music");
    }

    // size of a file tree, deleting it on the way when asked
    private static long sweep(File f, boolean delete) {
        long size = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) size += sweep(c, delete);
        if (delete) f.delete();
        return size;
    }

    // ---- main thread ----

    private static void answer(BiConsumer<Integer, String> callback, int code, String result) {
        post(() -> callback.accept(code, result));
    }

    private void event(Consumer<IZegoCopyrightedMusicEventHandler> e) {
        post(() -> {
            IZegoCopyrightedMusicEventHandler h = handler;
            if (h != null) e.accept(h);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
