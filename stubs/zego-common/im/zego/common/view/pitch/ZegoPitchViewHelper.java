// Stand-in for Zego's sample module im.zego.common, which no registry serves: turns the standard
// pitch JSON model into the notes the pitch view draws.
package im.zego.common.view.pitch;

import im.zego.common.view.pitch.model.ZGKTVPitch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ZegoPitchViewHelper {

    /** Keeps the notes with a value and a length, ordered by start; null gives an empty list. */
    public static List<ZGKTVPitch.PitchModel> parsePitch(ZGKTVPitch pitch) {
        List<ZGKTVPitch.PitchModel> notes = new ArrayList<>();
        if (pitch == null || pitch.getPitch() == null) {
            return notes;
        }
        for (ZGKTVPitch.PitchModel note : pitch.getPitch()) {
            if (note != null && note.getValue() > 0 && note.getDuration() > 0) {
                notes.add(note);
            }
        }
        notes.sort(Comparator.comparingLong(ZGKTVPitch.PitchModel::getBeginTime));
        return notes;
    }
}
