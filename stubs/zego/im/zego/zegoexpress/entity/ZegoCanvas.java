// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the view a stream or the preview is drawn on.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    public Object view;
    public ZegoViewMode viewMode = ZegoViewMode.SCALE_TO_FILL;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
