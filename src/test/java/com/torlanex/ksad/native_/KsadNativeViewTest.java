/*
 * Creates the native ad platform view for position 7001 at 320 by 180, as Dart would, and waits
 * for the ad and its picture. It then clicks the ad and checks, in order, every message sent to
 * Dart on the view's channel.
 */
package com.torlanex.ksad.native_;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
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
        DartExecutor dart = host.dart;
        // Dart creates the platform view; the host shows it in MainActivity
        PlatformView view = host.engine.createPlatformView("com.torlanex.ksad/NativeView",
                Map.of("androidId", "7001", "viewWidth", 320.0, "viewHeight", 180.0));
        ViewGroup ad = (ViewGroup) view.getView();
        // Children are added later, so the test polls before reading them: the first child of
        // child 0 holds the picture, and child 1 takes the click.
        host.waitFor(() -> ad.getChildCount() > 0, 50);
        // the image ad's picture, loaded from the local server, in the app's ImageView
        ImageView image = (ImageView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0);
        host.waitFor(() -> image.getDrawable() != null, 200);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ad.getChildAt(1).performClick();
        // The reports arrive in the order data, show, click, and width and height come back as
        // whole numbers although 320.0 and 180.0 were passed.
        assertEquals("[to Dart com.torlanex.ksad/NativeView_0 onAdData {adType=navtion, title=Ad for position 7001, "
                + "description=Ad for position 7001, imageUrl=" + System.getProperty("url.assets") + "/ads/7001.png, imageWidth=0, "
                + "imageHeight=0, advertiser=, width=320, height=180, hasVideo=false}, "
                + "to Dart com.torlanex.ksad/NativeView_0 onShow {width=320, height=180}, "
                + "to Dart com.torlanex.ksad/NativeView_0 onClick null]", dart.messages().toString());
    }
}
