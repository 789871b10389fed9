// Stand-in for Zego's sample module im.zego.common, which no registry serves: the full-height lyric
// view, the lyric line view showing as many lines as fit with the current one in the middle.
package im.zego.common.view.lyric;

import android.content.Context;
import android.util.AttributeSet;

public class ZegoLyricView extends ZegoLyricLineView {

    public ZegoLyricView(Context context) {
        this(context, null);
    }

    public ZegoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillHeight = true;
    }
}
