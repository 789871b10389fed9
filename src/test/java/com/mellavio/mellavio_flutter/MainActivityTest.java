/*
 * Robolectric checks on app startup. One confirms that building MainActivity leaves the four
 * listed channels registered on its Dart executor. The other confirms that the FileProvider
 * authority declared for ObderixFileProvider turns a file in the app's files directory into a
 * content Uri that reads back the same bytes.
 */
package com.mellavio.mellavio_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndRegistersThePlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // containsAll lets other channels exist; only these four are required.
        List<String> channels = activity.getFlutterEngine().getDartExecutor().channels();
        assertTrue(channels.toString(), channels.containsAll(List.of("mellavio_keylogin", "mellavio_channel_plugin",
                "plugins.zego.im/zego_express_engine", "plugins.zego.im/zego_express_event_handler")));
    }

    /** Nothing in the app's code names ObderixFileProvider's authority; its manifest entry gives content Uris. */
    @Test
    public void obderixFileProviderGivesAContentUriForTheAppsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "song.txt");
        Files.writeString(file.toPath(), "la la");
        // The files segment of the Uri comes from the provider's path configuration; getUriForFile
        // throws IllegalArgumentException for a file outside the configured paths.
        Uri uri = FileProvider.getUriForFile(app, "com.mellavio.sqy4android.obderix.fileprovider", file);
        assertEquals("content://com.mellavio.sqy4android.obderix.fileprovider/files/song.txt", uri.toString());
        // This read goes through the provider via the content resolver, not through the file path.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("la la", new String(in.readAllBytes()));
        }
    }
}
