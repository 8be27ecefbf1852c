/*
 * Acts as the process-wide entry point of the cast module: a lazily created singleton that init()
 * prepares with a context, setting up the local database, screen-derived sizes, Fresco and the
 * file manager. Service helpers build calls through CastRetrofit with that context, run them on
 * the io scheduler and report to an optional ResultCallback on the main thread. Screens open
 * either through ARouter paths from CastConfig or through a view intent on a custom URI. The host
 * app supplies conversation and auth-token behaviour through two provider interfaces held on the
 * instance.
 */
package com.evmelix.castkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.evmelix.castkit.db.SQLiteHelper;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.server.UserService;
import com.evmelix.castkit.utils.FileManager;
import com.evmelix.castkit.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CastKit {

    public static String server;

    /**
     * Static and null until init() runs; helpers called before that pass this null to
     * CastRetrofit.
     */
    private static Context appContext;
    private CastInfoProvider mCastInfoProvider;
    private CastAuthInfoProvider castAuthInfoProvider;


    /**
     * volatile keeps the double-checked locking in getInstance() from publishing a half-built
     * instance to another thread.
     */
    private volatile static CastKit instance;

    /**
     * screenWidth always holds the shorter side and screenHeight the longer, whatever the
     * orientation; all six sizes stay 0 before init().
     */
    public static int screenWidth, screenHeight;
    public static int thumbnailViewWidth, thumbnailViewHeight;
    public static int thumbnailImageWidth, thumbnailImageHeight;


    public static CastKit getInstance() {
        if (instance == null) {
            synchronized (CastKit.class) {
                if (instance == null) {
                    instance = new CastKit();
                }
            }
        }
        return instance;
    }

    protected CastKit() {

    }

    public Context getContext() {
        return appContext;
    }


    /**
     * The context is stored before the null check, so a null argument leaves appContext null and
     * throws before any setup runs. initScreenInfo() must precede initThumbnailSize(), which reads
     * screenWidth.
     */
    public synchronized void init(Context context) {
        appContext = context;


        if (appContext == null) {
            throw new IllegalArgumentException("Context can't be empty!!!");
        }

        SQLiteHelper.prepare(appContext);


        initScreenInfo();
        initThumbnailSize();
        Fresco.initialize(appContext);
        FileManager.getInstance(getContext());
    }

    public void connect(String imUser) {

        UserService.getInstance().clear();
        UserService.getInstance().setImUserUid(imUser);
        UserService.getInstance().connect();

    }

    public void connect() {
        UserService.getInstance().connect();
    }

    public void clear() {
        UserService.getInstance().clear();
    }

    private void initScreenInfo() {
        int[] screenInfo = Utils.getScreenInfo(appContext);
        // The two entries are ordered by size, not by axis: {1920, 1080} and {1080, 1920} both
        // give screenWidth 1080 and screenHeight 1920.
        if (screenInfo[0] > screenInfo[1]) {
            screenWidth = screenInfo[1];
            screenHeight = screenInfo[0];
        } else {
            screenWidth = screenInfo[0];
            screenHeight = screenInfo[1];
        }
    }

    /**
     * Integer pixel math throughout. If convertDIP2PX gives 24 for 8 and 36 for 12 with
     * screenWidth 1080: width = (1080 - 72) / 2 = 504, the view is 540 - 36 = 504 wide and 24 +
     * 504 * 9 / 8 = 591 high, and the image is 504 wide and 5040 / 16 = 315 high.
     */
    private void initThumbnailSize() {
        int margin = 8;
        int width = (screenWidth - Utils.convertDIP2PX(appContext, margin) * 3) / 2;
        thumbnailViewWidth = screenWidth / 2 - Utils.convertDIP2PX(appContext, margin + 4);
        thumbnailViewHeight = Utils.convertDIP2PX(appContext, margin) + width * 9 / 8;
        thumbnailImageWidth = thumbnailViewWidth;
        thumbnailImageHeight = thumbnailImageWidth * 10 / 16;
    }


    /**
     * A non-empty photo path is swapped for ImageBaseService's full URL before the callback sees
     * it; an empty or null one is left as is. Every failure reaches cb as an empty string, with
     * the cause only in the stack trace.
     */
    public void getChannelInfo(String imUid, ResultCallback<User> cb) {
        CastRetrofit.getInstance(getContext()).getCastService().getEditorInfo(imUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userinfo -> {
                    if (cb != null) {
                        if (!TextUtils.isEmpty(userinfo.getPhoto())) {
                            userinfo.setPhoto(ImageBaseService.getInstance().getFullUserPhotoUrl(userinfo.getPhoto()));
                        }
                        cb.onSuccess(userinfo);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (cb != null) {
                        cb.onError("");
                    }
                });
    }

    /**
     * The response value is ignored: cb gets true whenever the request completes without error,
     * and followChannel below works the same way.
     */
    public void unFollowChannel(Integer uid, ResultCallback<Boolean> cb) {
        CastRetrofit.getInstance(getContext()).getCastService().deleteFollow(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (cb != null) {
                        cb.onSuccess(true);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (cb != null) {
                        cb.onError("");
                    }
                });

    }

    public void followChannel(Integer uid, ResultCallback<Boolean> cb) {

        CastRetrofit.getInstance(getContext()).getCastService().addFollow(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (cb != null) {
                        cb.onSuccess(true);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (cb != null) {
                        cb.onError("");
                    }
                });
    }


    /**
     * uid is unboxed into withInt's int parameter, so it must not be null. The String overload
     * uses the key inquiryImUid instead, letting the info screen tell the two identifiers apart.
     */
    public void showChannelInfo(Integer uid) {

        ARouter.getInstance().build(CastConfig.CAST_CHANNELS_INFO)
                .withInt("inquiryUid", uid)
                .navigation();
    }


    public void showChannelInfo(String imUid) {
        ARouter.getInstance().build(CastConfig.CAST_CHANNELS_INFO)
                .withString("inquiryImUid", imUid)
                .navigation();
    }

    public void showContentsDetail(Context context, Integer cid) {
        if (context == null || cid == null) {
            return;
        }

        // The app's process name becomes the URI host; for cid 42 the URI has path contents and
        // query contentsId=42.
        Uri uri = Uri.parse("memechat://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("contents")
                .appendQueryParameter("contentsId", String.valueOf(cid))
                .build();

        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity; an
        // ActivityNotFoundException from an unmatched URI is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * Fire-and-forget: neither the response nor an error reaches the caller.
     */
    public void sendBusinessChatInfo(String channelImUid, String userImUid, String sessionToken) {

        CastRetrofit.getInstance(getContext()).getCastService()
                .enterChat(channelImUid, userImUid, sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        success -> {
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        });

    }

    public static abstract class ResultCallback<T> {

        abstract public void onSuccess(T t);

        abstract public void onError(String error);

        public static class Result<T> {
            public T t;
        }
    }

    /**
     * getCastInfoProvider() returns null until registerProvider() is called, and each registration
     * replaces the last one.
     */
    public interface CastInfoProvider {
        void startConversation(Context context, String imUid, String title);
    }


    public void registerProvider(CastInfoProvider provider) {
        mCastInfoProvider = provider;
    }

    public CastInfoProvider getCastInfoProvider() {
        return mCastInfoProvider;
    }

    public CastAuthInfoProvider getCastAuthInfoProvider() {
        return castAuthInfoProvider;
    }

    public void setCastAuthInfoProvider(CastAuthInfoProvider castAuthInfoProvider) {
        this.castAuthInfoProvider = castAuthInfoProvider;
    }

    /**
     * The implementer receives a CastAuthInfoCallback and passes the token to getAuthInfo, so it
     * can answer asynchronously rather than return a value.
     */
    public interface CastAuthInfoProvider {
        void getCastInfoProvider(CastAuthInfoCallback cb);

        interface CastAuthInfoCallback {
            void getAuthInfo(String token);
        }
    }

}
