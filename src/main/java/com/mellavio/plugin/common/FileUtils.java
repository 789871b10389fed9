/*
 * Static helpers for file names and sizes, plus copying a bundled asset into the app cache
 * directory so it can be opened by path. Extension helpers split at the last dot, the size
 * formatter picks a unit by thresholds of 1024, and the asset copy reuses an earlier copy when one
 * is found.
 */
package com.mellavio.plugin.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {
    public static String getFileExt(File file) {
        return getFileExt(file.getName());
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; a name with no dot is returned whole.
     */
    public static String removeExt(String fileName) {
        int index = fileName.lastIndexOf(".");
        return fileName.substring(0, index == -1 ? fileName.length() : index);
    }

    /**
     * Returns the lower-cased text after the last dot, e.g. "Photo.JPG" gives "jpg", or an empty
     * string when there is no dot.
     */
    public static String getFileExt(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return "";
        } else {
            return fileName.substring(index + 1).toLowerCase();
        }

    }

    /**
     * Picks the largest unit the size reaches and keeps two decimals, e.g. 1536 gives 1536/1024 =
     * "1.50K" and 512 gives "512.00B".
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        return size < 1024L ? df.format((double)size) + "B" : (size < 1048576L ? df.format((double)size / 1024.0D) + "K" : (size < 1073741824L ? df.format((double)size / 1048576.0D) + "M" : df.format((double)size / 1.073741824E9D) + "G"));
    }


    /**
     * Copies the same-named asset into getCacheDir() in 1024-byte chunks and returns its path;
     * returns null if the file cannot be created or an IOException occurs.
     */
    public static String copyAssetGetFilePath(String fileName,Context context) {
        try {
            File tempPath = context.getCacheDir();
            if(!tempPath.exists()) {
                tempPath.mkdirs();
            }
            File file = new File(tempPath,fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return null;
                }
            } else {
                long length = file.length();
                // A cached copy longer than 10 bytes is taken as complete and reused; an existing
                // file of 10 bytes or less is overwritten with a fresh copy.
                if (length > 10) {
                    return file.getPath();
                }
            }
            InputStream inputStream = context.getAssets().open(fileName);

            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            inputStream.close();
            outputStream.close();

            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    private String getAssetsData(Context context, String file) {
        try {
            InputStream inputStream = context.getAssets().open(file);
            // The buffer is sized from available() and filled by a single read(), then decoded
            // with the platform default charset.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
