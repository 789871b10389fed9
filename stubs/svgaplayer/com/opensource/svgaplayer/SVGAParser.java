// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a renderer, so a plain stand-in.
// Parsing reads only the movie's frame rate and frame count (from the zlib-packed protobuf of SVGA 2, or the
// movie.spec of a zipped SVGA 1); images and sprites are not decoded. The answer comes on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONObject;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Only decoded images are scaled to the frame size, and none are decoded here. */
    public void setFrameSize(int width, int height) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        SVGAVideoEntity entity;
        try (InputStream in = context.getAssets().open(name)) {
            entity = read(in.readAllBytes());
        } catch (Exception e) {
            Log.e("SVGAParser", "cannot parse " + name, e);
            entity = null;
        }
        SVGAVideoEntity result = entity;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) callback.onComplete(result);
            else callback.onError();
        });
    }

    private static SVGAVideoEntity read(byte[] file) throws Exception {
        if (file.length > 1 && file[0] == 'P' && file[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (!e.getName().equals("movie.spec")) continue;
                    JSONObject movie = new JSONObject(new String(zip.readAllBytes(), StandardCharsets.UTF_8))
                            .getJSONObject("movie");
                    return new SVGAVideoEntity(movie.getInt("fps"), movie.getInt("frames"));
                }
            }
            throw new IOException("no movie.spec");
        }
        // MovieEntity: field 2 is MovieParams, whose fields 3 and 4 are fps and frames.
        Proto movie = new Proto(new InflaterInputStream(new ByteArrayInputStream(file)).readAllBytes());
        while (movie.more()) {
            int tag = (int) movie.varint();
            if (tag != (2 << 3 | 2)) {
                movie.skip(tag & 7);
                continue;
            }
            Proto params = new Proto(movie.bytes());
            int fps = 0, frames = 0;
            while (params.more()) {
                int t = (int) params.varint();
                if (t == (3 << 3)) fps = (int) params.varint();
                else if (t == (4 << 3)) frames = (int) params.varint();
                else params.skip(t & 7);
            }
            if (fps <= 0 || frames <= 0) throw new IOException("bad movie params");
            return new SVGAVideoEntity(fps, frames);
        }
        throw new IOException("no movie params");
    }

    /** Just enough of the protobuf wire format to walk over fields. */
    private static final class Proto {
        private final byte[] b;
        private int pos;

        Proto(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return pos < b.length;
        }

        long varint() throws IOException {
            long v = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= b.length) throw new IOException("truncated");
                byte x = b[pos++];
                v |= (long) (x & 0x7f) << shift;
                if (x >= 0) return v;
            }
            throw new IOException("bad varint");
        }

        byte[] bytes() throws IOException {
            int n = (int) varint();
            if (n < 0 || pos + n > b.length) throw new IOException("truncated");
            pos += n;
            return Arrays.copyOfRange(b, pos - n, pos);
        }

        void skip(int wireType) throws IOException {
            if (wireType == 0) varint();
            else if (wireType == 1) pos += 8;
            else if (wireType == 2) bytes();
            else if (wireType == 5) pos += 4;
            else throw new IOException("wire type " + wireType);
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Would hear of the movie's audio files; the stand-in plays no audio. */
    public interface PlayCallback {
    }
}
