/*
 * Shares a contents item to Facebook. It builds the item's share URL with ReferrerBuilder, opens
 * the ShareDialog on the held Activity, then reports the share to the server.
 */
package com.evmelix.castkit.utils.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.CastRetrofit;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class FacebookShareManager {
    private WeakReference<Activity> activityWeakReference;

    public FacebookShareManager(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void contentsShare(Contents contents) {
        // When the dialog cannot show link content, nothing happens, not even the count; a null
        // contents is checked only after that test.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (contents == null)
                return;

            String url = new ReferrerBuilder().makeReferrerShareUrl(ReferrerBuilder.MediumType.fb, contents.getContentsId());
            Log.d(FacebookShareManager.class.getSimpleName(), "url: " + url);
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            new ShareDialog(activityWeakReference.get()).show(linkContent);

            // Counted as soon as the dialog is shown, whether or not the user finishes the post.
            increaseShareCount(contents);
        }
    }

    /**
     * Fire-and-forget request on the io scheduler; success and error are both ignored, so a failed
     * request changes nothing and gives no notice.
     */
    private void increaseShareCount(Contents contents) {
        CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService()
                .putShareCount(new Object(), contents.getContentsId())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                }, throwable -> {
                });
    }

}
