package com.mellavio.mellavio_flutter;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndRegistersThePlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> channels = activity.getFlutterEngine().getDartExecutor().channels();
        assertTrue(channels.toString(), channels.containsAll(List.of("mellavio_keylogin", "mellavio_channel_plugin",
                "plugins.zego.im/zego_express_engine", "plugins.zego.im/zego_express_event_handler")));
    }
}
