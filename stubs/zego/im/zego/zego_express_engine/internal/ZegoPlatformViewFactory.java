// Stand-in for the Zego Express Flutter plug-in (im.zego.zego_express_engine), which no registry serves:
// makes the native views Dart shows streams in (a TextureView each; the stand-in draws no video).
package im.zego.zego_express_engine.internal;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class ZegoPlatformViewFactory extends PlatformViewFactory {
    private static final ZegoPlatformViewFactory INSTANCE = new ZegoPlatformViewFactory();

    private ZegoPlatformViewFactory() {
    }

    public static ZegoPlatformViewFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        TextureView view = new TextureView(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
