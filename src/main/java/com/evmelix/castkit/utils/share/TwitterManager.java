/*
 * Builds a tweet from a Contents item and opens the Twitter TweetComposer with it, then sends a
 * share-count update to the server. The tweet holds the title, a tracked link from ReferrerBuilder
 * for the tw medium, and any hashtags. The activity is held weakly, so the composer is built from
 * whatever activity is still reachable when contentsShare runs.
 */
package com.evmelix.castkit.utils.share;

import android.app.Activity;
import android.text.TextUtils;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.CastRetrofit;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class TwitterManager {
    private WeakReference<Activity> activityWeakReference;

    public TwitterManager(Activity context) {
        activityWeakReference = new WeakReference<>(context);
    }

    public void contentsShare(Contents contents) {
        // A null item is ignored, so nothing is composed and no count is sent.
        if (contents != null) {
            ReferrerBuilder referrerBuilder = new ReferrerBuilder();

            String shareUrl = referrerBuilder.makeReferrerShareUrl(contents.getContentsId());

            String shareThumbnailUrl = contents.getThumbnailUrl();
            if (!TextUtils.isEmpty(contents.getSharedThumbnailUrl())) {
                shareThumbnailUrl = contents.getSharedThumbnailUrl();
            }

            StringBuilder stringBuilder = new StringBuilder();
            // The text is laid out as title, blank line, link, blank line, then the hashtags if
            // there are any; a title "Tea" with tags "#cup" ends as "Tea", the link and "#cup"
            // separated by blank lines.
            stringBuilder.append(contents.getTitle())           // Title
                    .append("\n\n")                             // new line 2줄
                    .append(referrerBuilder.makeReferrerShareUrl(ReferrerBuilder.MediumType.tw, contents.getContentsId())) // short URL
                    .append("\n\n");

            if (!TextUtils.isEmpty(contents.getHashTags())) // #tag 가 있으면 추가
                stringBuilder.append(contents.getHashTags());

            startShare(stringBuilder.toString());

            // The count is sent as soon as the composer is asked to show, whether or not the user
            // actually posts.
            increateShareCount(contents);
        }
    }

    public void startShare(String text) {
        new TweetComposer.Builder(activityWeakReference.get())
                .text(text)
                .show();
    }

    private void increateShareCount(Contents item) {
        // This is a one-shot call on the IO scheduler; both the result and the error callbacks are
        // empty, so the outcome has no visible effect.
        CastRetrofit.getInstance(CastKit.getInstance().getContext())
                .getCastService()
                .putShareCount(new Object(), item.getContentsId())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                }, throwable -> {
                });
    }
}
