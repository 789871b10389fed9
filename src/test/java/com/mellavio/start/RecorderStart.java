package com.mellavio.start;

import java.io.File;
import mellavio.BgmPlayer;
import mellavio.MicRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native recorder from a caller (README): BgmPlayer plays the WAV named by -Dbgm while MicRecorder records the
 * microphone (the WAV named by -Dzego.capture.wav) for -Dseconds (3 unless given); both stop, and the files written
 * to target/recorder are printed with their lengths. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderStart {
    @Test
    public void run() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        File out = new File("target/recorder");
        out.mkdirs();
        // A Spleeter model: the TensorFlow Lite stand-in refuses every model, so MicRecorder takes its fallback split.
        File model = new File(out, "spleeter.tflite");
        model.createNewFile();
        MicRecorder.setSpleeterModelPath(model.getPath());
        BgmPlayer bgm = new BgmPlayer(System.getProperty("bgm"), out.getPath());
        MicRecorder recorder = new MicRecorder(out.getPath(), false);
        bgm.start();
        // until the music plays (5 s at most)
        for (int i = 0; i < 500 && new File(bgm.getBgmOutputFile()).length() <= 44; i++) Thread.sleep(10);
        System.out.println("recording: " + recorder.start());
        Thread.sleep(Long.getLong("seconds", 3) * 1000);
        bgm.stop();
        recorder.stop();
        for (String name : new String[] {"voice_raw.wav", "voice.wav", "bgm.wav", "split_vocal.wav", "split_bgm.wav"}) {
            System.out.println(name + ": " + new File(out, name).length() + " bytes");
        }
    }
}
