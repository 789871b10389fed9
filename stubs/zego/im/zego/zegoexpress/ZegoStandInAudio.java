// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: helpers of the
// stand-in engine: the capture source (a WAV file, which the speech stand-in and the host's AudioRecord hear
// too), WAV writing, sound levels.
package im.zego.zegoexpress;

import android.util.Log;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ZegoStandInAudio {
    private static final int RIFF = 0x46464952, WAVE = 0x45564157, FMT = 0x20746d66, DATA = 0x61746164;

    private ZegoStandInAudio() {
    }

    /**
     * The "microphone": the 16-bit PCM WAV named by system property zego.capture.wav, converted to
     * the given format, or null (silence) when the property is unset or the file unusable.
     */
    public static short[] captureSource(int rate, int channels) {
        String path = System.getProperty("zego.capture.wav");
        if (path == null || path.isEmpty()) return null;
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt(0) != RIFF || b.getInt(8) != WAVE) throw new IOException("not a WAV file");
            int inRate = 0, inChannels = 0;
            b.position(12);
            while (b.remaining() >= 8) {
                int id = b.getInt(), size = b.getInt();
                if (size < 0 || size > b.remaining()) size = b.remaining();
                if (id == FMT) {
                    if (b.getShort(b.position()) != 1 || b.getShort(b.position() + 14) != 16) {
                        throw new IOException("not 16-bit PCM");
                    }
                    inChannels = b.getShort(b.position() + 2);
                    inRate = b.getInt(b.position() + 4);
                } else if (id == DATA && inRate > 0) {
                    short[] pcm = new short[size / 2];
                    b.asShortBuffer().get(pcm);
                    return convert(pcm, inRate, inChannels, rate, channels);
                }
                b.position(Math.min(b.limit(), b.position() + size + (size & 1)));
            }
            throw new IOException("no PCM data");
        } catch (IOException | RuntimeException e) {
            Log.w("ZegoStandIn", "capture WAV " + path + " unusable, capturing silence: " + e);
            return null;
        }
    }

    /** Interleaved PCM to another rate (nearest sample) and channel count (mixed down when they differ). */
    static short[] convert(short[] in, int inRate, int inChannels, int outRate, int outChannels) {
        if (inRate == outRate && inChannels == outChannels) return in;
        int frames = (int) ((long) (in.length / inChannels) * outRate / inRate);
        short[] out = new short[frames * outChannels];
        for (int i = 0; i < frames; i++) {
            int src = (int) ((long) i * inRate / outRate) * inChannels, sum = 0;
            for (int c = 0; c < inChannels; c++) sum += in[src + c];
            for (int c = 0; c < outChannels; c++) {
                out[i * outChannels + c] = inChannels == outChannels ? in[src + c] : (short) (sum / inChannels);
            }
        }
        return out;
    }

    static short clip(float sample) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample)));
    }

    /** Sound level 0..100 of a frame: its RMS on a 60 dB scale. */
    public static float level(short[] pcm) {
        double sum = 0;
        for (short s : pcm) sum += s * (double) s;
        double rms = Math.sqrt(sum / Math.max(1, pcm.length)) / 32768;
        return rms <= 0 ? 0 : (float) Math.max(0, Math.min(100, (20 * Math.log10(rms) + 60) * 100 / 60));
    }

    /** A 16-bit PCM WAV file; the header gets its sizes on close. */
    static final class WavWriter {
        private final RandomAccessFile file;
        private final int rate, channels;
        private long bytes;
        private boolean closed;

        WavWriter(String path, int rate, int channels) throws IOException {
            File parent = new File(path).getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            this.file = new RandomAccessFile(path, "rw");
            this.rate = rate;
            this.channels = channels;
            file.setLength(0);
            file.write(header());
        }

        synchronized void write(short[] pcm) throws IOException {
            if (closed) return;
            ByteBuffer b = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.asShortBuffer().put(pcm);
            file.write(b.array());
            bytes += b.capacity();
        }

        synchronized void close() throws IOException {
            if (closed) return;
            closed = true;
            file.seek(0);
            file.write(header());
            file.close();
        }

        private byte[] header() {
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.putInt(RIFF).putInt((int) (36 + bytes)).putInt(WAVE).putInt(FMT).putInt(16);
            h.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2);
            h.putShort((short) (channels * 2)).putShort((short) 16).putInt(DATA).putInt((int) bytes);
            return h.array();
        }
    }
}
