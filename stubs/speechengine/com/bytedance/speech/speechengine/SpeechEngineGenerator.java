// Stand-in for the ByteDance speech SDK (com.bytedance.speech.speechengine), which no registry serves. A cloud
// speech service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
    /** Nothing to load on this machine; always ready. */
    public static boolean PrepareEnvironment(Context context, Application application) {
        return true;
    }

    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
