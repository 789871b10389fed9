// Stand-in for Zego's sample module im.zego.common, which no registry serves: the standard pitch of
// a song, Gson target of {"pitch":[{"begin_time":ms,"duration":ms,"value":int}]}.
package im.zego.common.view.pitch.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGKTVPitch {
    @SerializedName("pitch")
    private List<PitchModel> pitch;

    public List<PitchModel> getPitch() {
        return pitch;
    }

    /** One note of the standard pitch line; value is on the scale of the sung pitch values. */
    public static class PitchModel {
        @SerializedName("begin_time")
        private long beginTime;
        @SerializedName("duration")
        private long duration;
        @SerializedName("value")
        private int value;

        public long getBeginTime() {
            return beginTime;
        }

        public long getDuration() {
            return duration;
        }

        public int getValue() {
            return value;
        }
    }
}
