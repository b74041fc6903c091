/*
 * Adds up the bytes under the internal and external cache folders and formats the total as MB or
 * GB text, or empties both folders. getFolderSize and deleteDir walk each folder tree recursively.
 * A null folder counts as zero bytes and is skipped when clearing, so a missing external cache
 * does no harm.
 */
package com.quavafen.base.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when shared storage is unavailable, and
        // getFolderSize then counts it as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for something that is not a readable folder, so its own length is
        // used as the size.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** Empties a folder, keeping the folder itself. */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The child is emptied first because File.delete fails on a folder that still has
            // entries.
            deleteDir(child);
            child.delete();
        }
    }

    /** e.g. 0 gives "0MB", 1536 KB gives "1.50MB". */
    static String getFormatSize(double size) {
        double megaByte = size / 1024 / 1024;
        // Example: 2147483648 bytes is 2048 MB, which is not under 1024, so the GB branch gives
        // 2048 / 1024 = "2.00GB".
        if (megaByte < 1024) {
            return megaByte == 0 ? "0MB" : new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(megaByte / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
