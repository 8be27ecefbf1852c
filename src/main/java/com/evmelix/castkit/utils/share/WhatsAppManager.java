/*
 * Shares a Contents item to WhatsApp by building a message with ReferrerBuilder and launching the
 * whatsapp send URI. The server share count goes up only when that launch succeeds. A single
 * instance is kept through init, which rebinds it to the latest activity on every call. The
 * activity is held weakly and read again at each use.
 */
package com.evmelix.castkit.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.utils.CastSnackbarManager;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class WhatsAppManager {
    private static final String TAG = LineManager.class.getSimpleName();
    private WeakReference<Activity> activityWeakReference;

    public WhatsAppManager(Activity context) {
        activityWeakReference = new WeakReference<Activity>(context);
    }
    private static WhatsAppManager mInstance = null;
    /**
     * The first call creates the instance; each later call only swaps in the given activity, so
     * the returned object points at the most recent caller.
     */
    public static WhatsAppManager init(Activity context) {
        if (mInstance == null) {
            synchronized (WhatsAppManager.class) {
                if (mInstance == null) {
                    mInstance = new WhatsAppManager(context);
                } else {
                    mInstance.setContext(context);
                }
            }
        } else {
            mInstance.setContext(context);
        }
        return mInstance;
    }

    public void setContext(Activity context) {
        activityWeakReference = new WeakReference<Activity>(context);
    }

    /**
     * WhatsApp 으로 콘텐츠를 공유하고, 공유가 시작되면 공유 수를 증가시킴
     */
    public void contentsShareWhatsApp(Contents contents) {
        // The message is built before launching, and ReferrerBuilder gets the activity as read
        // from the weak reference, which is null once that activity has been collected.
        String shareMsg = ReferrerBuilder.makeReferrerShareMessage(contents, activityWeakReference.get());

        boolean shared =  startShareWhatsApp(shareMsg, contents);

        if (shared) {
            // WhatsApp 으로 sharing
            increaseShareCount(contents);
        }
    }

    /**
     * WhatsApp APP 을 실행해서 sharing 을 수행함
     */
    public boolean startShareWhatsApp(String shareMsg, Contents contents) {
        // shareMsg is URL encoded before it is appended, so reserved characters stay in the text.
        String url = "whatsapp://send?text=" + Uri.encode(shareMsg);

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Any failure to start the activity lands in the catch and returns false, so no count is
        // sent. This covers having no app for the URI and a cleared activity reference.
        try {
            activityWeakReference.get().startActivity(i);
            return true;
        } catch (Exception e) {
            // instanceof is false for null, so a snackbar is shown on a live activity; once the
            // activity is gone, a toast is shown through the library context instead.
            if (activityWeakReference.get() instanceof Activity) {
                CastSnackbarManager.showSnackBar(activityWeakReference.get(), R.string.whatsApp_not_installed);
            } else {
                Toast.makeText(CastKit.getInstance().getContext(), R.string.whatsApp_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    private void increaseShareCount(Contents item) {
        CastRetrofit.getInstance(CastKit.getInstance().getContext())
                .getCastService()
                .putShareCount(new Object(), item.getContentsId())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                }, throwable -> {
                });
    }
}
