package com.mellavio.start;

import android.media.AudioRecord;
import im.zego.zegoexpress.ZegoStandInAudio;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.LockSupport;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's part: the device's microphone and speaker, as a phone's behave. The microphone (AudioRecord) hears the
 * WAV that the Zego stand-in's capture hears (setting zego.capture.wav, looped; else silence) and, like a phone's,
 * a read returns once its sound has been heard; the speaker (AudioTrack) takes written sound as fast as it plays it.
 * The media decoder's part is WavExtractor.
 */
final class DeviceAudio {
    private static final Map<Object, long[]> clocks = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> microphones =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final ShadowAudioTrack.OnAudioDataWrittenListener SPEAKER =
            (track, data, format) -> pace(track, data.length / 2 / format.getChannelCount(), format.getSampleRate());

    private DeviceAudio() {
    }

    static void prepare() {
        ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, DeviceAudio::microphone));
        ShadowAudioTrack.removeAudioDataListener(SPEAKER);
        ShadowAudioTrack.addAudioDataListener(SPEAKER);
    }

    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        int rate = record.getSampleRate(), channels = record.getChannelCount();
        short[] heard = ZegoStandInAudio.captureSource(rate, channels);
        short[] sound = heard != null ? heard : new short[channels];
        int[] position = {0};
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, position[0] = (position[0] + 1) % sound.length) {
                    data[offset + i] = sound[position[0]];
                }
                pace(this, size / channels, rate);
                return size;
            }
        };
    }

    /** Waits until the frames that the device has taken or given so far, from its first, have had their time. */
    private static void pace(Object device, int frames, int rate) {
        long[] clock = clocks.computeIfAbsent(device, d -> new long[] {System.nanoTime(), 0});
        clock[1] += frames;
        LockSupport.parkNanos(clock[0] + clock[1] * 1_000_000_000L / rate - System.nanoTime());
    }
}
