package com.evmelix.castkit.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.evmelix.castkit.server.ImageBaseService;

import java.util.Locale;

/**
 * Video addresses: a card's video path is relative to the cast CDN unless it is a full URL; an
 * .m3u8 playlist is an HLS stream, anything else a single file.
 */
public class VideoBaseUrl {
    public enum VideoType {
        HLS, FILE
    }

    /**
     * Null or empty input comes back as it is and is never resolved.
     */
    public static String getVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return ImageBaseService.getInstance().getFullImageUrl(url);
    }

    /**
     * Only the URI path is tested, so "a.m3u8?token=x" is still HLS, and the case-blind match also
     * accepts ".M3U8".
     */
    public static VideoType getVideoType(String url) {
        if (TextUtils.isEmpty(url)) {
            return VideoType.FILE;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8") ? VideoType.HLS : VideoType.FILE;
    }
}
