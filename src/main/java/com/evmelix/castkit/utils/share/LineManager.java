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

public class LineManager {
    private WeakReference<Activity> activityWeakReference;

    private static LineManager mInstance;

    private static final String TAG = LineManager.class.getSimpleName();

    public LineManager(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * The first call creates the instance; later calls keep it but swap in the given Activity, so
     * init has to be called from the current screen before sharing.
     */
    public static LineManager init(Activity activity) {
        if (mInstance == null) {
            synchronized (LineManager.class) {
                if (mInstance == null) {
                    mInstance = new LineManager(activity);
                }else{
                    mInstance.setContext(activity);
                }
            }
        }else{
            mInstance.setContext(activity);
        }
        return mInstance;
    }

    public void setContext(Activity activity){
        activityWeakReference = new WeakReference<>(activity);
    }

    public void contentsShareLine(Contents contents) {
        String message = ReferrerBuilder.makeReferrerShareMessage(contents, activityWeakReference.get());

        if (startShareLine(message, contents))
            increaseShareCount(contents);
    }

    public boolean startShareLine(String message, Contents contents) {
        // The message is URL encoded before it is appended, so reserved characters in it
        // stay part of the text when passed to Uri.parse.
        String schemeURL = "line://msg/text/" + Uri.encode(message);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeURL));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // line scheme, and a collected Activity makes get() return null and throw; both cases
            // land in the catch.
            activityWeakReference.get().startActivity(intent);
            return true;
        } catch (Exception e) {
            // The reference holds only an Activity, so this test fails just when it has been
            // cleared; a Toast on the application context then replaces the snackbar.
            if(activityWeakReference.get() instanceof Activity) {
                CastSnackbarManager.showSnackBar(activityWeakReference.get(), R.string.naverline_not_installed);
            }else{
                Toast.makeText(CastKit.getInstance().getContext(), R.string.naverline_not_installed, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    private void increaseShareCount(Contents contents) {
        CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService()
                .putShareCount(new Object(), contents.getContentsId())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                }, throwable -> {
                });
    }
}
