// Stand-in for libmellavio_apm.so, the app's own JNI library behind mellavio.NativeApm, around an audio-processing
// engine that no registry serves and that is not rebuilt here: a Robolectric shadow of NativeApm (registered in
// robolectric.properties) with the functions MicRecorder and BgmPlayer call, in their plainest form: frames pass
// through unchanged, the far-end reference (the music played) is kept, and the offline echo removal leaves the voice
// as it is.
package com.mellavio.start;

import java.util.Arrays;
import mellavio.NativeApm;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeApm.class, isInAndroidSdk = false)
public class NativeApmStandIn {
    /** The latest far-end frames, interleaved. */
    private static volatile short[] reference = new short[0];

    @Implementation
    protected static void nativeInit() {
        reference = new short[0];
    }

    /** The frame in place, unchanged: all of its samples are output. */
    @Implementation
    protected static int nativeProcess(short[] pcmData, int frameSize) {
        return frameSize;
    }

    @Implementation
    protected static void nativeWriteReference(short[] ref, int frames, int channels, int sampleRate) {
        reference = Arrays.copyOf(ref, frames * channels);
    }

    @Implementation
    protected static void nativeRelease() {
        reference = new short[0];
    }

    /** With echo removal on or off, frames pass through unchanged. */
    @Implementation
    protected static void nativeSetAecEnabled(boolean enabled) {
    }

    /** The voice as it is; 0 is success. */
    @Implementation
    protected static int nativeOfflineAec(float[] voiceMix, float[] bgmRef, float[] output) {
        System.arraycopy(voiceMix, 0, output, 0, Math.min(voiceMix.length, output.length));
        return 0;
    }
}
