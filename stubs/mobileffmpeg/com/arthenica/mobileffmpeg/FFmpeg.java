// Stand-in for MobileFFmpeg (com.arthenica.mobileffmpeg), which no registry serves and whose code is native: each
// command (the arguments without the program name) runs Debian's ffmpeg program, split as a shell would split it,
// and the program's exit code comes back.
package com.arthenica.mobileffmpeg;

import com.mellavio.commandline.CommandLine;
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
        args.addAll(CommandLine.split(command));
        return CommandLine.run(TAG, args);
    }

    /** Runs the command on a new thread and gives the callback its id and exit code there. */
    public static long executeAsync(String command, ExecuteCallback callback) {
        long id = nextExecutionId.incrementAndGet();
        new Thread(() -> callback.apply(id, execute(command)), "ffmpeg-" + id).start();
        return id;
    }
}
