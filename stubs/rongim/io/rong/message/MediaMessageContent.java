/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the base of messages
 * that carry a file: localPath is the file on this device, mediaUrl where it was uploaded.
 * RongIMClient.sendMediaMessage fills mediaUrl, downloadMediaMessage fills localPath.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String extra;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
