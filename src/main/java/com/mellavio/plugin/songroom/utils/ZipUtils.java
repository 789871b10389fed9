/*
 * Streams the given files and folders into one zip at target, creating its parent folders first.
 * The ZipReport is called only after the stream is closed, so the archive is complete when the
 * callback sees it. add recurses through folders, writing an entry for each folder and copying
 * each file in 8 KB chunks.
 */
package com.mellavio.plugin.songroom.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive and hands the archive to a callback.
 */
public class ZipUtils {

    public interface ZipReport {
        void zipOnSuccess(File zipFile);
    }

    private final ZipReport report;

    public ZipUtils(ZipReport report) {
        this.report = report;
    }

    /**
     * Writes every file (a folder with its content, under its own name) into target, then calls
     * the callback with target. Missing files are skipped.
     */
    public void zipFiles(List<File> files, File target) throws IOException {
        File parent = target.getParentFile();
        // The mkdirs result is not checked; if the folder is still missing, the FileOutputStream
        // below throws.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes the zip, which writes its central directory, before the
        // callback runs.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    add(zip, file, file.getName());
                }
            }
        }
        // Not reached when an IOException escapes above, so the callback means success.
        if (report != null) {
            report.zipOnSuccess(target);
        }
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // The trailing slash marks a directory entry, so empty folders survive unzipping.
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            if (children != null) {
                for (File child : children) {
                    // Child names nest under the parent; for example, file a.txt in folder logs
                    // becomes logs/a.txt.
                    add(zip, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
