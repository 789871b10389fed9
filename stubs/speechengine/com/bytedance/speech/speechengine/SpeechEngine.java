// Stand-in for the ByteDance speech SDK (com.bytedance.speech.speechengine), which no registry serves. A cloud
// speech service is not rebuilt: this lets the app's code run through its success path on this machine. There is
// no speech recognition and no dialog model: the engine starts and stops on its directives, and text sent to be
// spoken (3005, 3007) comes back as the assistant's reply (3015 with the text, then 3016 when the text is ended).
// While started it hears the microphone (the Zego stand-in's: the WAV named by zego.capture.wav, else silence),
// 16 kHz mono unsigned 8-bit PCM (the form the app reads) in 100 ms frames paced in real time, each sent as
// 3017. When a stretch of voice ends (500 ms below the voice level), the words named by system property
// speech.heard are reported as recognised (3012, 3013, 3014) and said back as the reply.
// Options set before initEngine are kept, as the SDK keeps them; no option changes what this engine does.
package com.bytedance.speech.speechengine;

import android.content.Context;
import im.zego.zegoexpress.ZegoStandInAudio;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import org.json.JSONObject;

public class SpeechEngine {
    // Directives the app sends.
    private static final int START_ENGINE = 1000;
    private static final int STOP_ENGINE = 1001;
    private static final int SYNC_STOP_ENGINE = 2001;
    private static final int TTS_TEXT = 3005;
    private static final int CUSTOM_TTS_TEXT = 3007;
    // Messages the listener hears.
    private static final int MSG_ENGINE_START = 1001;
    private static final int MSG_ENGINE_STOP = 1002;
    private static final int MSG_CHAT_RESPONSE = 3015;
    private static final int MSG_CHAT_ENDED = 3016;
    private static final int MSG_ASR_START = 3012;
    private static final int MSG_ASR_RESPONSE = 3013;
    private static final int MSG_ASR_ENDED = 3014;
    private static final int MSG_RECORDER_DATA = 3017;
    private static final int RATE = 16000, VOICE_LEVEL = 30;

    private boolean created;
    private boolean initialized;
    private volatile boolean running;
    private Context context;
    private volatile SpeechListener listener;
    private Thread microphone;
    private final Map<String, Object> options = new HashMap<>();

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    SpeechEngine() {
    }

    public void createEngine() {
        created = true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    /** 0 once the engine is created and has a context, -1 before. */
    public int initEngine() {
        initialized = created && context != null;
        return initialized ? 0 : -1;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /** 0 when the directive is taken, -1 when the engine cannot take it. */
    public int sendDirective(int directive, String data) {
        if (!initialized) return -1;
        try {
            switch (directive) {
                case START_ENGINE:
                    running = true;
                    send(MSG_ENGINE_START, data);
                    listen();
                    return 0;
                case STOP_ENGINE:
                case SYNC_STOP_ENGINE:
                    if (running) {
                        running = false;
                        send(MSG_ENGINE_STOP, "{}");
                    }
                    return 0;
                case TTS_TEXT:
                    if (!running) return -1;
                    reply(new JSONObject(data).getJSONObject("req_params").getString("text"), true);
                    return 0;
                case CUSTOM_TTS_TEXT:
                    if (!running) return -1;
                    JSONObject tts = new JSONObject(data);
                    reply(tts.optString("content"), tts.optBoolean("end"));
                    return 0;
                case 1500: // pause and resume playback
                case 1501:
                case 3002: // start, cancel and finish a session
                case 3003:
                case 3004:
                case 3009: // external knowledge for the dialog model
                case 4000: // the client picks what is spoken
                    return running ? 0 : -1;
                default:
                    return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public void destroyEngine() {
        running = false;
        initialized = false;
        created = false;
        listener = null;
    }

    private synchronized void listen() {
        if (microphone != null) return;
        microphone = new Thread(() -> {
            short[] source = ZegoStandInAudio.captureSource(RATE, 1), frame = new short[RATE / 10];
            int position = 0, quiet = -1; // frames since the voice, -1 while no stretch of voice is open
            long start = System.nanoTime();
            for (long n = 0; ; n++) {
                synchronized (this) {
                    if (!running) {
                        microphone = null;
                        return;
                    }
                }
                for (int i = 0; source != null && i < frame.length; i++, position = (position + 1) % source.length) {
                    frame[i] = source[position];
                }
                byte[] pcm8 = new byte[frame.length];
                for (int i = 0; i < frame.length; i++) pcm8[i] = (byte) ((frame[i] >> 8) + 128);
                send(MSG_RECORDER_DATA, pcm8);
                if (ZegoStandInAudio.level(frame) > VOICE_LEVEL) {
                    if (quiet < 0) send(MSG_ASR_START, "{}");
                    quiet = 0;
                } else if (quiet >= 0 && ++quiet == 5) {
                    quiet = -1;
                    heard(System.getProperty("speech.heard", ""));
                }
                LockSupport.parkNanos(start + (n + 1) * 100_000_000L - System.nanoTime());
            }
        }, "speech-stand-in-microphone");
        microphone.setDaemon(true);
        microphone.start();
    }

    private void heard(String text) {
        send(MSG_ASR_RESPONSE, "{\"result\":[{\"text\":" + JSONObject.quote(text) + "}]}");
        send(MSG_ASR_ENDED, "{}");
        reply(text, true);
    }

    private void reply(String text, boolean end) {
        if (!text.isEmpty()) send(MSG_CHAT_RESPONSE, "{\"content\":" + JSONObject.quote(text) + "}");
        if (end) send(MSG_CHAT_ENDED, "{}");
    }

    private void send(int type, String json) {
        send(type, json.getBytes(StandardCharsets.UTF_8));
    }

    private void send(int type, byte[] bytes) {
        SpeechListener l = listener;
        if (l != null) l.onSpeechMessage(type, bytes, bytes.length);
    }
}
