package com.evmelix.imkit.plugin.picture;

import android.text.TextUtils;

/**
 * Kinds of media by MIME type, as the picker tells them apart.
 */
public class PictureMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** 2 for "video/..." types, 1 (a picture) for everything else. */
    public static int isPictureType(String pictureType) {
        // Null or empty types count as pictures. Only the lower-case "video" prefix is checked.
        return !TextUtils.isEmpty(pictureType) && pictureType.startsWith("video") ? TYPE_VIDEO : TYPE_IMAGE;
    }
}
