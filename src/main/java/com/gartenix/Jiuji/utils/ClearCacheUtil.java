/*
 * Reports and clears the files under the internal and external cache directories. The size is the
 * recursive sum of file lengths, formatted by formatSize. Clearing removes each directory's
 * contents but keeps the directories.
 */
package com.gartenix.Jiuji.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部 cache 目录）的大小与清除
 */
public class ClearCacheUtil {

    public static String getTempCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) size += sizeOf(dir);
        return formatSize(size);
    }

    public static void clearTempCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) for (File child : children) delete(child);
        }
    }

    private static File[] cacheDirs(Context context) {
        // The external cache directory is null when shared storage is unavailable; both callers
        // skip a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void delete(File file) {
        // Children go first, since a directory must be empty before File.delete removes it; a
        // plain file has no listing, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        // Under 1 KB prints 0KB; 1536 bytes gives 1.50KB, and 5242880 gives 5.00MB.
        if (kb < 1) return "0KB";
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
