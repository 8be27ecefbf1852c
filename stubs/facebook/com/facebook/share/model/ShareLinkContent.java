/*
 * Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.android:facebook-share): a link to
 * share.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the URL; the SDK's class also takes a quote.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
