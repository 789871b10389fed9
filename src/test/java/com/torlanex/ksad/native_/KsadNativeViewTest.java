package com.torlanex.ksad.native_;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.mellavio.mellavio_flutter.MainActivity;
import com.mellavio.start.Host;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsadNativeViewTest {
    @Test
    public void theAdViewShowsItsAdAndReportsItShownAndClicked() throws Exception {
        Host host = new Host();
        Activity activity = host.top();
        DartExecutor dart = host.dart;
        // Dart creates the platform view; the host places it in its UI
        PlatformView view = ((MainActivity) activity).getFlutterEngine().getPlatformViewFactories().get("com.torlanex.ksad/NativeView")
                .create(activity, 3, Map.of("androidId", "7001", "viewWidth", 320.0, "viewHeight", 180.0));
        activity.setContentView(view.getView());
        ViewGroup ad = (ViewGroup) view.getView();
        host.waitFor(() -> ad.getChildCount() > 0, 50);
        // the image ad's picture, loaded from the local server, in the app's ImageView
        ImageView image = (ImageView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0);
        host.waitFor(() -> image.getDrawable() != null, 200);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ad.getChildAt(1).performClick();
        assertEquals("[to Dart com.torlanex.ksad/NativeView_3 onAdData {adType=navtion, title=Ad for position 7001, "
                + "description=Ad for position 7001, imageUrl=" + System.getProperty("url.assets") + "/ads/7001.png, imageWidth=0, "
                + "imageHeight=0, advertiser=, width=320, height=180, hasVideo=false}, "
                + "to Dart com.torlanex.ksad/NativeView_3 onShow {width=320, height=180}, "
                + "to Dart com.torlanex.ksad/NativeView_3 onClick null]", dart.messages().toString());
    }
}
