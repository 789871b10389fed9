// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: one input stream of a mixer task.
package im.zego.zegoexpress.entity;

import android.graphics.Rect;
import im.zego.zegoexpress.constants.ZegoMixRenderMode;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;

public class ZegoMixerInput {
    public String streamID;
    public ZegoMixerInputContentType contentType;
    public Rect layout;
    public ZegoMixRenderMode renderMode = ZegoMixRenderMode.FILL;
    /** Key of this input in onMixerSoundLevelUpdate. */
    public int soundLevelID;

    public ZegoMixerInput(String streamID, ZegoMixerInputContentType contentType, Rect layout) {
        this.streamID = streamID;
        this.contentType = contentType;
        this.layout = layout;
    }
}
