// Shared by the FFmpeg and SoX stand-ins (stubs/mobileffmpeg, stubs/sox): a command line split as a shell would
// split it, run as a Debian program, its exit code returned and its output logged when it fails.
package com.mellavio.commandline;

import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CommandLine {
    private CommandLine() {
    }

    /** Runs the program with these arguments; its exit code, or 1 when it cannot run. */
    public static int run(String tag, List<String> args) {
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            int rc = p.waitFor();
            if (rc != 0) Log.w(tag, args.get(0) + " exited with " + rc + ":\n" + out);
            return rc;
        } catch (Exception e) {
            Log.e(tag, args.get(0) + " could not run", e);
            return 1;
        }
    }

    /** Splits at unquoted blanks; quotes keep their content whole, a backslash escapes, as in a shell. */
    public static List<String> split(String line) {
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
