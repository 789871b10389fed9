package com.mellavio.sqy4android.aichat;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the files of the asset folder assetDir into the same folder under the app's files dir; returns its path, or null if the copy failed. */
    public static String copyAssetsToFiles(Context context, String assetDir) {
        File dir = new File(context.getFilesDir(), assetDir);
        dir.mkdirs();
        try {
            for (String name : context.getAssets().list(assetDir)) {
                try (InputStream in = context.getAssets().open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            Log.e("FileUtils", "copy of assets/" + assetDir + " failed", e);
            return null;
        }
        return dir.getAbsolutePath();
    }
}
