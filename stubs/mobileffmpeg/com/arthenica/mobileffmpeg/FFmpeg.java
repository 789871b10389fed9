// Stand-in for MobileFFmpeg (com.arthenica.mobileffmpeg), which no registry serves and whose code is native: each
// command (the arguments without the program name) runs Debian's ffmpeg program, split as a shell would split it,
// and the program's exit code comes back.
package com.arthenica.mobileffmpeg;

import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);

    public static int execute(String command) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        args.addAll(split(command));
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            int rc = p.waitFor();
            if (rc != 0) Log.w(TAG, "ffmpeg exited with " + rc + ":\n" + out);
            return rc;
        } catch (Exception e) {
            Log.e(TAG, "ffmpeg could not run", e);
            return 1;
        }
    }

    /** Runs the command on a new thread and gives the callback its id and exit code there. */
    public static long executeAsync(String command, ExecuteCallback callback) {
        long id = nextExecutionId.incrementAndGet();
        new Thread(() -> callback.apply(id, execute(command)), "ffmpeg-" + id).start();
        return id;
    }

    /** Splits at unquoted blanks; quotes keep their content whole, a backslash escapes, as in a shell. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            boolean escaped = c == '\\' && i + 1 < line.length()
                    && (quote == 0 || quote == '"' && "\"\\".indexOf(line.charAt(i + 1)) >= 0);
            if (escaped) {
                c = line.charAt(++i);
            } else if (quote != 0 && c == quote) {
                quote = 0;
                continue;
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
                if (word == null) word = new StringBuilder();
                continue;
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (word != null) words.add(word.toString());
                word = null;
                continue;
            }
            if (word == null) word = new StringBuilder();
            word.append(c);
        }
        if (word != null) words.add(word.toString());
        return words;
    }
}
