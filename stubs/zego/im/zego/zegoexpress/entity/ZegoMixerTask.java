// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a mixer task: its inputs are mixed into its output streams.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamAlignmentMode;
import java.util.ArrayList;

public class ZegoMixerTask {
    public final String taskID;
    public ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
    public ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
    public ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
    public ZegoMixerVideoConfig videoConfig;
    public ZegoStreamAlignmentMode alignmentMode;
    /** Whether players of the output get onMixerSoundLevelUpdate. */
    public boolean soundLevel;

    public ZegoMixerTask(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void enableSoundLevel(boolean enable) {
        soundLevel = enable;
    }

    public void setStreamAlignmentMode(ZegoStreamAlignmentMode mode) {
        alignmentMode = mode;
    }

    public void setAudioConfig(ZegoMixerAudioConfig config) {
        audioConfig = config;
    }

    public void setInputList(ArrayList<ZegoMixerInput> inputList) {
        this.inputList = inputList;
    }

    public void setOutputList(ArrayList<ZegoMixerOutput> outputList) {
        this.outputList = outputList;
    }

    public void setVideoConfig(ZegoMixerVideoConfig config) {
        videoConfig = config;
    }
}
