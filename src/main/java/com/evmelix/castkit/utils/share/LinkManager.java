/*
 * Copies a contents item's share URL to the clipboard, reports the share to the server and shows a
 * confirmation Toast, using CastKit's context throughout. init returns one instance, created
 * lazily.
 */
package com.evmelix.castkit.utils.share;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.CastRetrofit;

import io.reactivex.schedulers.Schedulers;

public class LinkManager {
    private ClipboardManager clipboard;

    private Contents contents;

    private static final String TAG = LinkManager.class.getSimpleName();

    private static LinkManager mInstance;

    public static LinkManager init() {
        if (mInstance == null)
            mInstance = new LinkManager();
        return mInstance;
    }

    public void shareLink(Contents contents) {
        this.contents = contents;

        clipboard = (ClipboardManager) CastKit.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        String linkAddress = new ReferrerBuilder().makeReferrerShareUrl(ReferrerBuilder.MediumType.lk, contents.getContentsId());
        // android.text.ClipboardManager is the text-only clipboard API; setText replaces whatever
        // the clipboard held.
        clipboard.setText(linkAddress);

        // Fire-and-forget count request on the io scheduler; its errors are ignored and do not
        // stop the Toast.
        CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService()
                .putShareCount(new Object(), contents.getContentsId())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                }, throwable -> {
                });

        Toast.makeText(CastKit.getInstance().getContext(), R.string.CAST_SHARE_LINK_COPY, Toast.LENGTH_SHORT).show();
    }
}
