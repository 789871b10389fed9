// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: log settings of ZegoEngineConfig.
package im.zego.zegoexpress.entity;

public class ZegoLogConfig {
    public String logPath;
}
