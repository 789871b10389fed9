/*
 * Drives the app's audio plug-in as Dart would, on the engine that MainActivity builds: call sends
 * a method and polls the recorded messages for its reply. The tests check sox and ffmpeg commands
 * and the mixing methods by their replies and output files, and one mix also by its loudness over
 * time. Bad input is checked by its error replies, Zego engine calls by the room events that reach
 * Dart, and MicRecorder with BgmPlayer by the files they record and split.
 */
package mellavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.start.Host;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoStandInRooms;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterMellavioAudioPluginTest {
    private static final String CHANNEL = "mellavio_channel_plugin";
    private DartExecutor dart;

    @Before
    public void start() {
        Host.prepare(RuntimeEnvironment.getApplication());
        // Setting up MainActivity creates its engine, and that engine's DartExecutor records every
        // reply and event checked below.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        new File("target/audio-test").mkdirs();
    }

    /** Calls a method from Dart and waits for its reply. */
    private String call(String channel, String method, Object arguments) throws InterruptedException {
        // Only messages added after this point are searched, so an older reply to the same method
        // is never taken for this one.
        int before = dart.messages().size();
        dart.invokeFromDart(channel, method, arguments);
        String prefix = "reply " + channel + " " + method + ": ";
        // The stub DartExecutor refuses replies off the main thread, so a worker's reply waits on
        // the main looper, which runs only when idled here. 1000 rounds give about 20 s.
        for (int i = 0; i < 1000; i++) {
            for (String m : dart.messages().subList(before, dart.messages().size())) {
                if (m.startsWith(prefix)) return m.substring(prefix.length());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no reply to " + method);
    }

    @Test
    public void soxAndFfmpegMakeEffectsAndMixes() throws Exception {
        // A 2 s 440 Hz sine from sox and a 3 s 220 Hz sine from ffmpeg, both at 44.1 kHz, are the
        // sources for the mixes.
        assertEquals("0", call(CHANNEL, "execSoxCmd", "sox -n -r 44100 -c 1 target/audio-test/voice.wav synth 2 sine 440"));
        assertEquals("0", call(CHANNEL, "execFFmpegCmd", "-y -f lavfi -i sine=frequency=220:duration=3 -ar 44100 target/audio-test/music.wav"));
        assertEquals("0", call(CHANNEL, "mixVoiceFile", "{\"filepath\":\"target/audio-test/voice.wav\",\"outPath\":\"target/audio-test/fx.wav\","
                + "\"miceffect\":{\"reverbrance\":\"50\",\"hfDamping\":\"50\",\"roomScale\":\"80\",\"preDelay\":\"10\",\"wetGain\":\"0\"},"
                + "\"equalizer\":[{\"frequency\":\"1000\",\"gain\":\"3\",\"bandWidth\":\"1q\"}],\"compand\":\"\"}"));
        assertEquals("0", call(CHANNEL, "mergeVoiceFile", "{\"audioFile\":\"target/audio-test/fx.wav\",\"musicFile\":\"target/audio-test/music.wav\","
                + "\"outPath\":\"target/audio-test/mix.mp3\",\"voiceDelayMillisecond\":\"-120\",\"musicVolumeRatio\":\"0.8\",\"voiceVolumeRatio\":\"1\"}"));
        // More than 10,000 bytes shows that audio was written and not just a header; the content
        // itself is checked only for mix2.mp3 below.
        for (String f : new String[] {"fx.wav", "mix.mp3"}) {
            assertTrue(f, new File("target/audio-test", f).length() > 10_000);
        }
        // the 2 s voice delayed by 500 ms over the 3 s music, silenced here: the voice alone from 0.5 s to 2.5 s, 3 s long
        assertEquals("0", call(CHANNEL, "newMergeVoiceFile", "{\"audioFile\":\"target/audio-test/voice.wav\",\"musicFile\":\"target/audio-test/music.wav\","
                + "\"outPath\":\"target/audio-test/mix2.mp3\",\"voiceDelayMillisecond\":\"500\",\"musicVolumeRatio\":\"0\",\"voiceVolumeRatio\":\"1\"}"));
        int[] level = levels("target/audio-test/mix2.mp3");
        assertEquals(Arrays.toString(level), 30, level.length);
        // Window i spans i×100 ms to (i+1)×100 ms, so windows 5 to 24 hold the delayed voice and
        // must have an RMS above 1000. The rest, with the music at ratio 0, must not.
        for (int i = 0; i < level.length; i++) assertEquals(Arrays.toString(level), i >= 5 && i < 25, level[i] > 1000);
    }

    /** The RMS level of each 100 ms of an mp3, decoded by ffmpeg to 8 kHz mono. */
    private static int[] levels(String mp3) throws Exception {
        // Raw signed 16-bit little-endian mono samples at 8000 Hz go to standard output.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mp3, "-f", "s16le", "-ac", "1", "-ar", "8000", "-").start();
        // Reading the whole output before waitFor keeps ffmpeg from blocking on a full pipe.
        ByteBuffer pcm = ByteBuffer.wrap(p.getInputStream().readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, p.waitFor());
        // 100 ms at 8 kHz is 800 samples of 2 bytes, or 1600 bytes. 3 s gives 48,000 bytes and 30
        // windows, and a trailing partial window is dropped.
        int[] level = new int[pcm.remaining() / 1600];
        for (int i = 0; i < level.length; i++) {
            double sum = 0;
            for (int k = 0; k < 800; k++) sum += Math.pow(pcm.getShort(), 2);
            level[i] = (int) Math.sqrt(sum / 800);
        }
        return level;
    }

    @Test
    public void badCommandsAndMissingParametersAreReportedAsErrors() throws Exception {
        // A failing sox is answered as an error whose code starts with 6, while a failing ffmpeg
        // gets an ordinary reply of "1".
        assertTrue(call(CHANNEL, "execSoxCmd", "sox target/audio-test/none.wav target/audio-test/x.wav").startsWith("error 6"));
        assertEquals("1", call(CHANNEL, "execFFmpegCmd", "-i target/audio-test/none.wav target/audio-test/x.mp3"));
        // effects are applied only with both a reverb and an equalizer
        assertTrue(call(CHANNEL, "mixVoiceFile", "{\"filepath\":\"a.wav\",\"outPath\":\"b.wav\",\"miceffect\":{\"reverbrance\":\"50\"}}")
                .startsWith("error 2"));
        assertTrue(call(CHANNEL, "mergeVoiceFile", "{\"audioFile\":\"a.wav\",\"musicFile\":\"b.wav\"}").startsWith("error 2"));
    }

    @Test
    public void initAndZegoCallsGoToTheZegoPluginsHandlerAndItsRoomEventsToDart() throws Exception {
        String zego = "plugins.zego.im/zego_express_engine";
        assertEquals("null", call(CHANNEL, "init", null));
        // Dart listens before the engine exists, so every room event after loginRoom is recorded.
        dart.listenFromDart("plugins.zego.im/zego_express_event_handler", null);
        call(zego, "createEngine", Map.of("appID", 1L, "appSign", "sign", "scenario", 0));
        assertEquals("notImplemented", call(zego, "noSuchZegoMethod", null));
        int before = dart.messages().size();
        assertEquals("{errorCode=0, extendedData={}}", call(zego, "loginRoom", Map.of("roomID", "bridge",
                "user", Map.of("userID", "u1", "userName", "Ann"), "config", Map.of("isUserStatusNotify", true))));
        // A second user joins the room and publishes s2 with extra info hi, which the user and
        // stream update events expected below report.
        ZegoStandInRooms.join("bridge", "u2", "Bob").publish("s2", "hi");
        call(zego, "startPlayingStream", Map.of("streamID", "s2"));
        call(zego, "startPublishingStream", Map.of("streamID", "s1", "channel", 0, "config", Map.of()));
        assertEquals(List.of("s2", "s1"), ZegoStandInRooms.streamIDs("bridge"));
        call(zego, "stopPublishingStream", Map.of("channel", 0));
        call(zego, "stopPlayingStream", Map.of("streamID", "s2"));
        call(zego, "logoutRoom", Map.of("roomID", "bridge"));
        shadowOf(Looper.getMainLooper()).idle(); // the events reach Dart before the engine goes
        call(zego, "destroyEngine", null);
        assertEquals(null, ZegoExpressEngine.getEngine());
        String event = "event plugins.zego.im/zego_express_event_handler: {method=";
        // Only event messages are compared, in order: two room state updates on login, Bob's
        // arrival and his stream, then one state update on logout.
        assertEquals(List.of(event + "onRoomStateUpdate, roomID=bridge, state=1, errorCode=0, extendedData={}}",
                event + "onRoomStateUpdate, roomID=bridge, state=2, errorCode=0, extendedData={}}",
                event + "onRoomUserUpdate, roomID=bridge, updateType=0, userList=[{userID=u2, userName=Bob}]}",
                event + "onRoomStreamUpdate, roomID=bridge, updateType=0, streamList=[{user={userID=u2, userName=Bob}, "
                        + "streamID=s2, extraInfo=hi}], extendedData={}}",
                event + "onRoomStateUpdate, roomID=bridge, state=0, errorCode=0, extendedData={}}"),
                dart.messages().subList(before, dart.messages().size()).stream().filter(m -> m.startsWith("event")).toList());
    }

    /** MicRecorder and BgmPlayer as their callers use them: music plays while the microphone hears a voice and the music. */
    @Test
    public void micRecorderRecordsTheVoiceAndTheMusicAndSplitsThem() throws Exception {
        // Two seconds at 44.1 kHz is 88,200 samples. The tone plus the noise stays within ±16,000,
        // so mic never overflows a short.
        short[] voice = new short[2 * 44100], music = new short[voice.length], mic = new short[voice.length];
        float[] micF = new float[voice.length], musicF = new float[voice.length];
        Random random = new Random(1);
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            music[i] = (short) (random.nextInt(16001) - 8000);
            mic[i] = (short) (voice[i] + music[i]);
            micF[i] = mic[i] / 32768f;
            musicF[i] = music[i] / 32768f;
        }
        String dir = Files.createTempDirectory("mic").toString();
        WavUtil.INSTANCE.writeFloatArrayToWav(dir + "/mic.wav", micF, 44100);
        WavUtil.INSTANCE.writeFloatArrayToWav(dir + "/music.wav", musicF, 44100);
        // This is set before the recorder starts and cleared after it stops; voice_raw.wav is
        // later required to equal mic exactly.
        System.setProperty("zego.capture.wav", dir + "/mic.wav");
        assertTrue(new File(dir, "model.tflite").createNewFile()); // a model that the TensorFlow Lite stand-in refuses
        MicRecorder.setSpleeterModelPath(dir + "/model.tflite");
        BgmPlayer bgm = new BgmPlayer(dir + "/music.wav", dir + "/out");
        MicRecorder recorder = new MicRecorder(dir + "/out", false);
        bgm.start();
        // until the music plays (5 s at most)
        for (int i = 0; i < 500 && new File(bgm.getBgmOutputFile()).length() <= 44; i++) Thread.sleep(10);
        assertTrue(recorder.start());
        Thread.sleep(1500);
        bgm.stop();
        recorder.stop();
        System.clearProperty("zego.capture.wav");
        // Raw and played files must match exactly, while the split outputs may differ by up to 100
        // of 32,768 per sample.
        assertSound(mic, dir + "/out/voice_raw.wav", 0);
        assertSound(music, dir + "/out/bgm.wav", 0);
        assertSound(voice, dir + "/out/split_vocal.wav", 100);
        assertSound(music, dir + "/out/split_bgm.wav", 100);
        assertSound(voice, dir + "/out/voice.wav", 100);
    }

    /** The file's first second is the expected sound, within tolerance. */
    private static void assertSound(short[] expected, String path, int tolerance) throws Exception {
        // Skips the 44-byte header and takes 88,200 bytes, which is 44,100 16-bit samples or one
        // second at 44.1 kHz; slice makes index 0 the first sample.
        ShortBuffer got = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)), 44, 88200).slice()
                .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // The shorts widen to doubles here, so this is the delta overload of assertEquals, and
        // tolerance is the allowed absolute difference.
        for (int i = 0; i < 44100; i++) assertEquals(path + " at " + i, expected[i], got.get(i), tolerance);
    }
}
