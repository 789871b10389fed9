// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a media player. It decodes
// a file (16-bit 44.1 kHz WAV here, anything else through Debian's ffmpeg) or a downloaded copyrighted resource
// (one WAV per audio track) into mono PCM, keeps its position from the real elapsed time, reports states and
// progress to its handler on the main thread, and gives its PCM to the engine's AUX stream and recording mix.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static im.zego.zegoexpress.constants.ZegoMediaPlayerState.NO_PLAY;
import static im.zego.zegoexpress.constants.ZegoMediaPlayerState.PAUSING;
import static im.zego.zegoexpress.constants.ZegoMediaPlayerState.PLAYING;
import static im.zego.zegoexpress.constants.ZegoMediaPlayerState.PLAY_ENDED;

/**
 * Plays nothing out loud. Loading decodes each track to mono samples on its own thread. State and
 * position follow the wall clock under the instance lock, and a shared timer drives progress and
 * end events. The engine's capture loop pulls the PLAYING players' samples through mixPlaying into
 * its AUX level, hooks and recording.
 */
public class ZegoMediaPlayer {
    static final int RATE = 44100;
    // error codes of the SDK's table in ZGKTVCopyrightedMusicManager: player error, resource file missing
    private static final int PLAYER_ERROR = 1017020, RESOURCE_MISSING = 1017013;
    private static final List<ZegoMediaPlayer> PLAYERS = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "zego-media-player");
        t.setDaemon(true);
        return t;
    });

    private volatile IZegoMediaPlayerEventHandler handler;
    private final AtomicBoolean progressPending = new AtomicBoolean();
    private ZegoMediaPlayerState state = NO_PLAY;
    private short[][] tracks;
    private String resourceID;
    private int trackIndex, playVolume = 100, publishVolume = 100, loads;
    private long interval = 1000, basePosition, startedAt, mixCursor = -1;
    private boolean repeat, aux = true;
    private ZegoVoiceChangerParam voiceChanger;
    private ScheduledFuture<?> ticks;

    ZegoMediaPlayer() {
        PLAYERS.add(this);
    }

    void release() {
        stop();
        handler = null;
        PLAYERS.remove(this);
    }

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Stored only: mixPlaying adds every playing player whatever this flag says, while in the SDK
     * false keeps the player out of the published stream.
     */
    public synchronized void enableAux(boolean enable) {
        aux = enable;
    }

    public synchronized void enableRepeat(boolean enable) {
        repeat = enable;
    }

    public synchronized void setVolume(int volume) {
        playVolume = publishVolume = volume;
    }

    /**
     * Nothing reaches the speaker here, so this volume has no audible effect; only the publish
     * volume scales the mixed samples.
     */
    public synchronized void setPlayVolume(int volume) {
        playVolume = volume;
    }

    public synchronized int getPlayVolume() {
        return playVolume;
    }

    public synchronized void setPublishVolume(int volume) {
        publishVolume = volume;
    }

    /**
     * Channel and param are only stored and the samples are left unchanged, unlike the SDK's voice
     * changer.
     */
    public synchronized void setVoiceChangerParam(ZegoMediaPlayerAudioChannel channel, ZegoVoiceChangerParam param) {
        voiceChanger = param;
    }

    /** 0 is the accompaniment, 1 the original of a copyrighted resource. */
    public synchronized void setAudioTrackIndex(int index) {
        trackIndex = index;
    }

    public synchronized int getAudioTrackCount() {
        return tracks == null ? 0 : tracks.length;
    }

    public synchronized void setProgressInterval(long millisecond) {
        interval = Math.max(10, millisecond);
        if (state == PLAYING) schedule();
    }

    public synchronized ZegoMediaPlayerState getCurrentState() {
        return state;
    }

    public synchronized long getTotalDuration() {
        return tracks == null ? 0 : tracks[0].length * 1000L / RATE;
    }

    public synchronized long getCurrentProgress() {
        long duration = getTotalDuration();
        long position = basePosition + (state == PLAYING ? (System.nanoTime() - startedAt) / 1000000 : 0);
        return repeat && duration > 0 ? position % duration : Math.min(position, duration);
    }

    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        loadResourceWithPosition(path, 0, callback);
    }

    public void loadResourceWithPosition(String path, long startPosition, IZegoMediaPlayerLoadResourceCallback callback) {
        load(null, new String[]{path}, startPosition, callback);
    }

    public void loadCopyrightedMusicResourceWithPosition(String resourceID, long startPosition, IZegoMediaPlayerLoadResourceCallback callback) {
        load(resourceID, ZegoCopyrightedMusic.trackFiles(resourceID), startPosition, callback);
    }

    private void load(String resource, String[] paths, long startPosition, IZegoMediaPlayerLoadResourceCallback callback) {
        int load;
        synchronized (this) {
            stop();
            load = ++loads;
            tracks = null;
            resourceID = null;
        }
        new Thread(() -> {
            short[][] decoded = paths == null ? null : decodeAll(paths);
            synchronized (this) {
                if (load != loads) return;
                if (decoded != null) {
                    tracks = decoded;
                    resourceID = resource;
                    trackIndex = 0;
                    basePosition = Math.max(0, Math.min(startPosition, getTotalDuration()));
                }
            }
            int code = paths == null ? RESOURCE_MISSING : decoded == null ? PLAYER_ERROR : 0;
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onLoadResourceCallback(code));
        }, "zego-media-player-load").start();
    }

    public synchronized void start() {
        if (tracks == null || state == PLAYING) return;
        if (state == PLAY_ENDED) basePosition = 0;
        enter(PLAYING);
    }

    public synchronized void pause() {
        if (state == PLAYING) enter(PAUSING);
    }

    public synchronized void resume() {
        if (state == PAUSING) enter(PLAYING);
    }

    public synchronized void stop() {
        if (state != NO_PLAY) enter(NO_PLAY);
        basePosition = 0;
    }

    public synchronized void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        int code = tracks == null ? PLAYER_ERROR : 0;
        if (tracks != null) {
            basePosition = Math.max(0, Math.min(millisecond, getTotalDuration()));
            startedAt = System.nanoTime();
            mixCursor = -1;
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSeekToTimeCallback(code));
    }

    // called holding the lock
    private void enter(ZegoMediaPlayerState next) {
        basePosition = getCurrentProgress();
        startedAt = System.nanoTime();
        mixCursor = -1;
        state = next;
        schedule();
        post(h -> h.onMediaPlayerStateUpdate(this, next, 0));
    }

    private void schedule() {
        if (ticks != null) ticks.cancel(false);
        ticks = state == PLAYING ? CLOCK.scheduleAtFixedRate(this::tick, interval, interval, TimeUnit.MILLISECONDS) : null;
    }

    private void tick() {
        long position;
        synchronized (this) {
            if (state != PLAYING) return;
            position = getCurrentProgress();
            if (!repeat && position >= getTotalDuration()) {
                enter(PLAY_ENDED);
                return;
            }
        }
        // one progress event waits on the main thread at a time
        if (progressPending.compareAndSet(false, true)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                progressPending.set(false);
                IZegoMediaPlayerEventHandler h = handler;
                if (h != null) h.onMediaPlayerPlayingProgress(this, position);
            });
        }
    }

    private void post(Consumer<IZegoMediaPlayerEventHandler> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IZegoMediaPlayerEventHandler h = handler;
            if (h != null) event.accept(h);
        });
    }

    /** Position of the playing player that has this copyrighted resource loaded, else -1. */
    static long progressOf(String resourceID) {
        for (ZegoMediaPlayer p : PLAYERS) {
            synchronized (p) {
                if (p.state == PLAYING && resourceID != null && resourceID.equals(p.resourceID)) return p.getCurrentProgress();
            }
        }
        return -1;
    }

    /** Adds what every playing player plays next into pcm (interleaved), scaled by its publish volume. */
    static void mixPlaying(short[] pcm, int sampleRate, int channels) {
        int frames = pcm.length / channels;
        double step = (double) RATE / sampleRate;
        for (ZegoMediaPlayer p : PLAYERS) {
            synchronized (p) {
                if (p.state != PLAYING || p.tracks == null) continue;
                short[] src = p.tracks[Math.max(0, Math.min(p.trackIndex, p.tracks.length - 1))];
                long now = p.getCurrentProgress() * RATE / 1000;
                // continue from where the last frame ended unless the clock has moved away from it
                long from = p.mixCursor >= 0 && Math.abs(p.mixCursor - now) < RATE / 4 ? p.mixCursor : now;
                double gain = p.publishVolume / 100.0;
                for (int i = 0; i < frames; i++) {
                    long s = from + (long) (i * step);
                    if (p.repeat) s %= src.length;
                    else if (s >= src.length) break;
                    int v = (int) (src[(int) s] * gain);
                    for (int c = 0; c < channels; c++) {
                        int k = i * channels + c;
                        pcm[k] = (short) Math.max(-32768, Math.min(32767, pcm[k] + v));
                    }
                }
                p.mixCursor = from + (long) (frames * step);
                if (p.repeat) p.mixCursor %= src.length;
            }
        }
    }

    private static short[][] decodeAll(String[] paths) {
        short[][] out = new short[paths.length][];
        try {
            for (int i = 0; i < paths.length; i++) out[i] = decode(paths[i]);
            return out;
        } catch (IOException | RuntimeException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static short[] decode(String path) throws IOException, InterruptedException {
        File file = new File(path);
        if (file.isFile() && path.toLowerCase(Locale.ROOT).endsWith(".wav")) {
            short[] pcm = readWav(file);
            if (pcm != null) return pcm;
        }
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path,
                "-f", "s16le", "-ac", "1", "-ar", String.valueOf(RATE), "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] bytes = ffmpeg.getInputStream().readAllBytes();
        if (ffmpeg.waitFor() != 0 || bytes.length < 2) throw new IOException("cannot decode " + path);
        return samples(ByteBuffer.wrap(bytes), bytes.length / 2, 1);
    }

    // 16-bit PCM at 44.1 kHz, channels mixed down; null for any other WAV
    private static short[] readWav(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.limit() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) return null; // RIFF, WAVE
        int channels = 0;
        boolean usable = false;
        for (int pos = 12; pos + 8 <= b.limit(); ) {
            int id = b.getInt(pos), size = b.getInt(pos + 4), avail = b.limit() - pos - 8;
            if (id == 0x20746d66 && avail >= 16) { // fmt
                channels = b.getShort(pos + 10);
                usable = b.getShort(pos + 8) == 1 && b.getInt(pos + 12) == RATE && b.getShort(pos + 22) == 16;
            } else if (id == 0x61746164) { // data
                if (!usable || channels <= 0) return null;
                b.position(pos + 8);
                return samples(b, (size < 0 || size > avail ? avail : size) / 2 / channels, channels);
            }
            if (size < 0 || size > avail) return null;
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    private static short[] samples(ByteBuffer b, int frames, int channels) {
        b.order(ByteOrder.LITTLE_ENDIAN);
        short[] out = new short[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) sum += b.getShort();
            // Every track is mixed down to mono, so stereo material reaches the mix as the same
            // sample on both channels, unlike the SDK, which keeps the source's channels.
            out[i] = (short) (sum / channels);
        }
        return out;
    }
}
