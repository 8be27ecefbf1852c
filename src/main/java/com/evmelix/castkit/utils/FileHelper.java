package com.evmelix.castkit.utils;

import java.io.File;

/**
 * Cache directory housekeeping. Ages are in days, judged by each file's last-modified time.
 */
public class FileHelper {
    /**
     * Age after which cached files are dropped when no age is given.
     */
    private static final double DEFAULT_MAX_AGE_DAYS = 7;

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the directory exists or was made; false also when path is an existing plain
        // file.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    public static void deleteDirectoryByTime(String path) {
        deleteDirectoryByTime(path, DEFAULT_MAX_AGE_DAYS);
    }

    /**
     * Deletes the files under path that are older than maxAgeDays; the directories stay.
     */
    public static void deleteDirectoryByTime(String path, double maxAgeDays) {
        // Days to milliseconds: 7 days is 604,800,000 ms and 0.5 days is 43,200,000 ms; files last
        // modified before now minus that are deleted.
        deleteOlderThan(new File(path), System.currentTimeMillis() - (long) (maxAgeDays * 24 * 60 * 60 * 1000));
    }

    private static void deleteOlderThan(File file, long limit) {
        // listFiles is null for a plain file and for a directory that cannot be listed; such a
        // directory is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteOlderThan(child, limit);
            }
        } else if (file.isFile() && file.lastModified() < limit) {
            file.delete();
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // True when the path is gone, also when it never existed; a directory whose children could
        // not all be deleted stays and gives false.
        return !file.exists() || file.delete();
    }
}
