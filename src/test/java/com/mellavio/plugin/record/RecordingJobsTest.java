package com.mellavio.plugin.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.SeekBar;
import com.alibaba.fastjson.JSON;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.plugin.reciterecode.activity.AccompanyActivity;
import com.mellavio.plugin.reciterecode.activity.ReciteOperateActivity;
import com.mellavio.plugin.reciterecode.activity.ReciteRecordActivityNew;
import com.mellavio.plugin.record.activity.SongOperateActivity;
import com.mellavio.plugin.record.activity.SongRecordActivity;
import com.mellavio.start.Host;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Karaoke (startSongRecordForAndroid) and recitation (startReciteRecordForAndroid) recording, played from Dart
 * through MainActivity, with the host starting the screens and returning their results as ProgramStart does.
 * The microphone is a 2 s tone (looped by the Zego stand-in). The takes are as long as the app requires before
 * "完成" is accepted: over 6 s for a song, over 10 s for a recitation.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
    private static final String PLUGIN = "mellavio_channel_plugin";
    private static final String USER = JSON.toJSONString("{\"token\":\"t7\",\"avatar\":\"\",\"id\":7,\"nickname\":\"Ann\"}");
    private Host host;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File voice = new File("target/voice-16bit.wav"); // the Zego stand-in takes 16-bit PCM, else it captures silence
        if (!voice.exists()) {
            assertEquals(0, new ProcessBuilder("sox", "-n", "-b", "16", "-r", "44100", "-c", "1", voice.getPath(), "synth", "2", "sine", "330")
                    .inheritIO().start().waitFor());
        }
        System.setProperty("zego.capture.wav", voice.getAbsolutePath());
        host = new Host();
    }

    @Test
    public void karaokeRecordingGivesDartTheMixedSongAndItsLyrics() throws Exception {
        openSong(1002);
        host.tap("progress_text");
        // The first line is scored at 4.4 s; "重录" starts a take scored from 0, which gives that line the same score.
        host.waitFor(() -> !host.text("minute").equals("0"), 400);
        String firstLine = host.text("minute");
        host.tap("tv_duet");
        host.tap("sure_dialog");
        assertEquals("0", host.text("minute"));
        host.waitFor(() -> !host.text("minute").equals("0"), 400);
        assertEquals(firstLine, host.text("minute"));
        host.waitFor(() -> host.text("record_tv").startsWith("0:06"), 400);
        host.waitFor(() -> false, 5); // past 6 s: a take of 6 s or less is refused
        host.tap("tv_complete");
        host.tap("sure_dialog");
        host.waitFor(() -> host.top() instanceof SongOperateActivity, 200);
        assertTrue(host.top().toString(), host.top() instanceof SongOperateActivity);
        // The raw take is uploaded in the background (no view shows it); the user confirms once it has gone.
        host.waitFor(() -> field(host.top(), "recordZipFile") != null, 500);
        // The user drags the preview to 90 % and lets it play to its end; the play button then plays it again from the start.
        host.slide("sb_autio_seekbar", 90);
        SeekBar bar = (SeekBar) host.find("sb_autio_seekbar");
        host.waitFor(() -> bar.getProgress() == 100, 300);
        host.tap("iv_autio_play");
        host.waitFor(() -> host.text("tv_play_time").startsWith("00:01"), 300);
        assertTrue(host.text("tv_play_time"), host.text("tv_play_time").startsWith("00:01"));
        host.tap("tv_sure");
        String reply = waitForReply("startSongRecordForAndroid", 1000);

        Matcher m = Pattern.compile("\\{(.*)}").matcher(reply);
        assertTrue(reply, m.matches());
        Map<String, String> info = new HashMap<>();
        for (String kv : m.group(1).split(", ")) info.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        assertTrue(reply, info.get("songPath").endsWith("/merge/1002_mix.mp3"));
        assertTrue(reply, new File(info.get("songPath")).length() > 100_000); // about 7 s at 192 kbit/s
        assertTrue(reply, new String(Files.readAllBytes(new File(info.get("lrcPath")).toPath()), StandardCharsets.UTF_8).contains("海"));
        assertTrue(reply, info.get("recordPath").matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+/voice_record\\.mp3"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void recitationRecordingGivesDartTheUploadedWork() throws Exception {
        openRecitation(2001);
        assertEquals("月下清辉", host.text("all_accompany"));
        host.tap("record_pause");
        countDown();
        // the duet dialog pauses the take, and cancelling it goes on with the take
        host.waitFor(() -> host.text("record_tv").equals("00:02"), 300);
        host.tap("tv_duet");
        host.tap("dismiss_dialog");
        host.waitFor(() -> host.text("record_tv").equals("00:10"), 600);
        host.waitFor(() -> false, 5); // past 10 s: a take of 10 s or less is refused
        host.tap("tv_complete");
        host.tap("sure_dialog");
        host.waitFor(() -> host.top() instanceof ReciteOperateActivity && !host.shown("loadingView"), 300);
        host.tap("tv_sure");
        String url = waitForReply("startReciteRecordForAndroid", 1000);

        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+/.*\\.mp3"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 50_000); // the mixed mp3 of an 11 s take
        }
        assertTrue(host.top() instanceof MainActivity);
    }

    /** A song without accompaniment, a song that cannot be loaded, a take too short to finish and a take given up. */
    @Test
    public void karaokeScreenEndsWithoutAWorkWhenTheSongCannotBeSungOrTheUserGivesUp() throws Exception {
        host.dart.invokeFromDart(PLUGIN, "startSongRecordForAndroid", "{\"user\":" + USER + ",\"musicId\":2001,\"musicCover\":\"\"}");
        host.waitFor(() -> host.shown("no_permission_layout"), 200);
        host.tap("no_permission");
        host.waitFor(() -> host.top() instanceof MainActivity, 50);
        assertTrue(host.top() instanceof MainActivity);

        host.dart.invokeFromDart(PLUGIN, "startSongRecordForAndroid", "{\"user\":" + USER + ",\"musicId\":9999,\"musicCover\":\"\"}");
        host.waitFor(() -> host.shown("tv_dialog_message"), 200); // one quiet retry after 800 ms, then the dialog
        assertEquals("加载失败：歌曲信息获取失败\n请检查网络后重试", host.text("tv_dialog_message"));
        host.tap("dismiss_dialog");
        host.waitFor(() -> host.top() instanceof MainActivity, 50);
        assertTrue(host.top() instanceof MainActivity);

        openSong(1003);
        host.tap("progress_text");
        host.waitFor(() -> host.text("record_tv").startsWith("0:01"), 200);
        // "原唱" during a pause starts the guide: the accompaniment stays on its track for the rest of the take
        host.tap("record_pause");
        host.waitFor(() -> false, 60); // the screen's buttons take one tap a second
        host.tap("tv_original_singing");
        assertEquals("伴唱", host.text("tv_original_singing"));
        host.waitFor(() -> false, 60);
        host.tap("record_pause");
        assertEquals(0, field(host.top(), "audioTrackIndex"));
        host.tap("tv_complete");
        assertEquals("录得有点短哦", ShadowToast.getTextOfLatestToast());
        host.tap("back");
        host.tap("sure_dialog");
        host.waitFor(() -> host.top() instanceof MainActivity, 50);
        assertTrue(host.top() instanceof MainActivity);

        // The engine was released with the screen: the next request loads the song again.
        openSong(1003);
    }

    /** "不使用伴奏" in the accompaniment picker records over the bundled silence; a short take and giving up. */
    @Test
    public void recitationWithoutAccompanimentRecordsAndCanBeGivenUp() throws Exception {
        openRecitation(2002);
        host.tap("all_accompany");
        host.waitFor(() -> host.top() instanceof AccompanyActivity, 50);
        host.tap("tv_no_accompany");
        host.waitFor(() -> host.top() instanceof ReciteRecordActivityNew, 50);
        assertEquals("不使用伴奏", host.text("all_accompany"));

        host.tap("record_pause");
        countDown();
        host.waitFor(() -> host.text("record_tv").equals("00:01"), 400);
        assertEquals("00:01", host.text("record_tv"));
        host.tap("tv_complete");
        assertEquals("录得有点短哦", ShadowToast.getTextOfLatestToast());
        host.tap("back");
        host.tap("sure_dialog");
        host.waitFor(() -> host.top() instanceof MainActivity, 50);
        assertTrue(host.top() instanceof MainActivity);
    }

    private void openSong(int musicId) throws InterruptedException {
        host.dart.invokeFromDart(PLUGIN, "startSongRecordForAndroid",
                "{\"user\":" + USER + ",\"musicId\":" + musicId + ",\"musicCover\":\"\",\"audio\":{}}");
        host.waitFor(() -> host.top() instanceof SongRecordActivity && !host.shown("loadingView") && host.shown("recyclerView"), 300);
        assertTrue(host.shown("recyclerView"));
    }

    private void openRecitation(int id) throws InterruptedException {
        host.dart.invokeFromDart(PLUGIN, "startReciteRecordForAndroid", "{\"user\":" + USER + ",\"id\":" + id + "}");
        host.waitFor(() -> host.top() instanceof ReciteRecordActivityNew && host.shown("headset_btn_confirm"), 100);
        host.tap("headset_btn_confirm");
        host.waitFor(() -> host.shown("record_ll_bar"), 300); // the accompaniment is downloaded
        assertTrue(host.text("progress_text") + " " + host.text("all_accompany"), host.shown("record_ll_bar"));
    }

    /** The 3-2-1 dialog before a recitation take runs on the main looper's clock alone. */
    private void countDown() throws InterruptedException {
        assertEquals("3", host.text("tv_count_down"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.waitFor(() -> !host.shown("tv_count_down"), 10);
    }

    private String waitForReply(String method, int steps) throws InterruptedException {
        String tag = "reply " + PLUGIN + " " + method + ": ";
        host.waitFor(() -> host.dart.messages().stream().anyMatch(s -> s.startsWith(tag)), steps);
        String reply = host.dart.messages().stream().filter(s -> s.startsWith(tag)).findFirst().orElse(null);
        assertTrue(host.dart.messages().toString(), reply != null);
        return reply.substring(tag.length());
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
