// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: engine-wide settings, set before createEngine.
package im.zego.zegoexpress.entity;

import java.util.HashMap;

public class ZegoEngineConfig {
    public ZegoLogConfig logConfig = new ZegoLogConfig();
    public HashMap<String, String> advancedConfig = new HashMap<>();
}
