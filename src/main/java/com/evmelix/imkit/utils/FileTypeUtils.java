package com.evmelix.imkit.utils;

import java.io.File;
import java.util.Locale;

/**
 * File name helpers.
 */
public class FileTypeUtils {

    /** The file's extension in lower case without the dot ("mp4"), or "" when it has none. */
    public static String getFileSuffix(File file) {
        String name = file != null ? file.getName() : "";
        int dot = name.lastIndexOf('.');
        // "a." gives "" and ".nomedia" gives "nomedia". Locale.US makes "MP4" become "mp4" in
        // every locale.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }
}
