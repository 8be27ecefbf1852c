package com.evmelix.castkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.CastApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.server.UserService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * What the app's start does for cast (App.onCreate: CastKit init and the auth provider that gives
 * the signed-in IM user), and the ways in that the tests share.
 */
public final class CastTestSupport {
    private CastTestSupport() {
    }

    public static CastApi cast() throws Exception {
        return StandInServer.get().cast();
    }

    /** Starts cast for the IM user and waits until it is connected. */
    public static void signIn(String imUid) throws Exception {
        CastKit.getInstance().init(BaseApplication.getAppContext());
        CastKit.getInstance().setCastAuthInfoProvider(callback -> callback.getAuthInfo(imUid));
        CastKit.getInstance().connect(imUid);
        idleUntil(() -> UserService.getInstance().isLogin());
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Navigates a route as the app does, and starts the activity that it asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String path, String key, String value) throws Exception {
        ARouter.getInstance().build(path).withString(key, value).navigation(BaseApplication.getAppContext());
        return (T) start(shadowOf(BaseApplication.getAppContext()).getNextStartedActivity());
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
