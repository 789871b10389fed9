// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: where startRecordingCapturedData writes.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoDataRecordType;

public class ZegoDataRecordConfig {
    public String filePath;
    public ZegoDataRecordType recordType = ZegoDataRecordType.ONLY_AUDIO;
}
