package com.mellavio.plugin.record.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns raw 16-bit little-endian PCM into WAV. The recorders capture at 44100 Hz stereo, which is
 * what the header describes unless told otherwise.
 */
public class AudioPcmToWaveUtil {

    private static final String TAG = "AudioPcmToWaveUtil";
    private static final int SAMPLE_RATE = 44100;
    private static final short CHANNELS = 2;

    /**
     * Writes wavPath as the 44-byte header followed by the whole of pcmPath. Failures are logged
     * and leave no complete file.
     */
    public static void audioPcmToWave(String pcmPath, String wavPath) {
        File pcm = new File(pcmPath);
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcm));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            out.write(generateWavFileHeader((int) pcm.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "audioPcmToWave " + pcmPath + " -> " + wavPath, e);
            new File(wavPath).delete();
        }
    }

    public static byte[] generateWavFileHeader(int pcmLen) {
        return generateWavFileHeader(pcmLen, SAMPLE_RATE, CHANNELS);
    }

    /**
     * The canonical 44-byte RIFF/WAVE header for pcmLen bytes of 16-bit PCM.
     */
    public static byte[] generateWavFileHeader(int pcmLen, int sampleRate, short channels) {
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, pcmLen + 36);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, (short) 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, (short) (channels * 2));
        putShort(h, 34, (short) 16);
        putAscii(h, 36, "data");
        putInt(h, 40, pcmLen);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, short v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
