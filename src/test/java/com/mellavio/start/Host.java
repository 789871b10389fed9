package com.mellavio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mellavio.localserver.LocalServer;
import org.robolectric.Robolectric;

/**
 * What the device and the outside world give the app, for the start and the tests: an Android VM name (Retrofit and
 * OkHttp then deliver on the main thread as on a phone), the local replacement servers, and the services that
 * Android would bind (FileDownloader's).
 */
public final class Host {
    private Host() {
    }

    public static String prepare(Application app) {
        System.setProperty("java.vm.name", "Dalvik");
        String server = LocalServer.start();
        bind(app, FileDownloadService.SeparateProcessService.class);
        return server;
    }

    private static void bind(Application app, Class<? extends Service> cls) {
        Service service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
    }
}
