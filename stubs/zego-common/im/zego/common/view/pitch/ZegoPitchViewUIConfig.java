// Stand-in for Zego's sample module im.zego.common, which no registry serves: the colours of the
// pitch view.
package im.zego.common.view.pitch;

public class ZegoPitchViewUIConfig {
    int standardPitchColor = 0x80FFFFFF;
    int hitPitchColor = 0xFFFF5656;
    int pitchIndicatorColor = 0xFFFFFFFF;
    int staffColor = 0x1AFFFFFF;
    int verticalLineColor = 0x33FFFFFF;
    int scoreTextColor = 0xFFFFFFFF;

    public void setStandardPitchColor(int color) {
        standardPitchColor = color;
    }

    public void setHitPitchColor(int color) {
        hitPitchColor = color;
    }

    public void setPitchIndicatorColor(int color) {
        pitchIndicatorColor = color;
    }

    public void setStaffColor(int color) {
        staffColor = color;
    }

    public void setVerticalLineColor(int color) {
        verticalLineColor = color;
    }

    public void setScoreTextColor(int color) {
        scoreTextColor = color;
    }
}
