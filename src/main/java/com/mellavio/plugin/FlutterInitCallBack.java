package com.mellavio.plugin;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mmkv.MMKV;

/**
 * The libraries' once-per-app set-up, run when the audio plug-in attaches to the activity.
 */
public class FlutterInitCallBack {

    public void init(Application application) {
        MMKV.initialize(application);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(application);
        }
        FileDownloader.setup(application);
    }
}
