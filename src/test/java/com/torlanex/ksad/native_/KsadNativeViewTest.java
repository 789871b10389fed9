package com.torlanex.ksad.native_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import com.mellavio.mellavio_flutter.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsadNativeViewTest {
    @Test
    public void theAdViewLoadsItsAdAndReportsItShownAndClicked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Dart creates the platform view; the host places it in its UI
        PlatformView view = activity.getFlutterEngine().getPlatformViewFactories().get("com.torlanex.ksad/NativeView")
                .create(activity, 3, Map.of("androidId", "7001", "viewWidth", 320.0, "viewHeight", 180.0));
        activity.setContentView(view.getView());
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) view.getView()).getChildAt(1).performClick();
        assertEquals("[to Dart com.torlanex.ksad/NativeView_3 onAdData {adType=navtion, title=, description=, imageUrl=, imageWidth=0, "
                + "imageHeight=0, advertiser=, width=320, height=180, hasVideo=false}, "
                + "to Dart com.torlanex.ksad/NativeView_3 onShow {width=320, height=180}, "
                + "to Dart com.torlanex.ksad/NativeView_3 onClick null]", dart.messages().toString());
    }
}
