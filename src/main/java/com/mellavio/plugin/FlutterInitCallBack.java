package com.mellavio.plugin;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

/**
 * The libraries' once-per-app set-up, run when the audio plug-in attaches to the activity.
 */
public class FlutterInitCallBack {

    public void init(Application application) {
        MMKV.initialize(application);
        if (!Fresco.hasBeenInitialized()) {
            // Images in Java-heap buffers, transcoded in Java: no native image code is needed.
            Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .build());
        }
        FileDownloader.setup(application);
        // Logcat, and CSV files in the "logger" folder of the external storage that the rooms upload.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        Logger.addLogAdapter(new DiskLogAdapter());
    }
}
