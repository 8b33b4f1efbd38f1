/*
 * Measures and deletes files under a directory tree. getCacheSize adds up file lengths recursively
 * through getFolderSize, and getFormatSize turns the total into a unit string. cleanInternalCache
 * empties the app cache directory by calling deleteFolderFile on each child, leaving the directory
 * itself in place.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存 /data/data/包名/cache 下的内容
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 删除 filePath 下的全部文件和子目录；deleteThisPath 为 true 时连同 filePath 本身一起删除。
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Children are removed first because File.delete fails on a non-empty directory. listFiles
        // gives null for an unreadable directory, which is then skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 目录（或文件）大小，格式化为 B/KB/MB/GB/TB，如 "1.25MB"
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int index = 0;
        // Divides by 1024 while the value is at least 1024 and below TB. For example, 1310720
        // bytes goes to 1280 KB, then 1.25, giving "1.25MB". Anything past the TB range stays in
        // TB.
        while (size >= 1024 && index < units.length - 1) {
            size /= 1024;
            index++;
        }
        if (index == 0) {
            // Plain bytes are printed without decimals, e.g. "512B".
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[index];
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    deleteFolderFile(item.getAbsolutePath(), true);
                }
            }
        }
    }
}
