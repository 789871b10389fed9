// Stand-in for the SoX command library (com.vtech.audio.helper.SoxCommandLib), a native library that no registry
// serves: the whole "sox ..." command line runs Debian's sox program, split as a shell would split it, and the
// program's exit code comes back.
package com.vtech.audio.helper;

import com.mellavio.commandline.CommandLine;
import java.util.List;

public class SoxCommandLib {
    private static final String TAG = "SoxCommandLib";

    public static int execute(String command) {
        List<String> args = CommandLine.split(command);
        if (!args.isEmpty() && args.get(0).equals("sox")) args.remove(0);
        args.add(0, "sox");
        return CommandLine.run(TAG, args);
    }
}
