package com.mellavio.plugin.songroom.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A readable file path for a picked Uri: the path of a file Uri, the media store's path of a
     * content Uri when it has one, else a copy of the content in the cache directory. Null when
     * the content cannot be read.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (dataColumn >= 0 && !TextUtils.isEmpty(cursor.getString(dataColumn)) && new File(cursor.getString(dataColumn)).canRead()) {
                    return cursor.getString(dataColumn);
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0) {
                    name = cursor.getString(nameColumn);
                }
            }
        } catch (RuntimeException ignore) {
            // Providers without these columns fall through to the copy.
        }
        if (TextUtils.isEmpty(name)) {
            name = "picked_" + System.currentTimeMillis();
        }
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
