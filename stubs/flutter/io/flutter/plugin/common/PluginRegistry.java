// Stand-in for the Flutter embedding (io.flutter): listener types of the plug-in registry.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The old (v1) registration type; named only. */
    interface Registrar {
    }
}
