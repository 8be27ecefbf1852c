package com.evmelix.im;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.routes.ARouter$$Providers$$CastKit;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$LiveKit;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$App;
import com.alibaba.android.arouter.routes.ARouter$$Root$$CastKit;
import com.alibaba.android.arouter.routes.ARouter$$Root$$LiveKit;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.utils.Consts;
import com.evmelix.backend.StandInServer;
import com.evmelix.okhttp.setting.ServerManager;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;

/**
 * Robolectric runs this in place of the manifest's application: it does what a device does for the
 * app and Robolectric does not, then the app's own start-up runs.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Fresco's SoLoader needs a native library dir, which Robolectric has not
        SoLoader.setInTestMode();
        // no dex to scan for ARouter's route classes: hand them over through its cache
        seedRouterCache(this, ARouter$$Root$$arouterapi.class, ARouter$$Providers$$arouterapi.class,
                ARouter$$Root$$App.class,
                ARouter$$Root$$CastKit.class, ARouter$$Providers$$CastKit.class,
                ARouter$$Root$$LiveKit.class, ARouter$$Providers$$LiveKit.class);
        // the app's servers can't be had: point every base URL at the stand-in
        try {
            System.setProperty(ServerManager.SERVER_URL_PROPERTY, StandInServer.get().getRootUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // one application per process on a device; Robolectric makes one per test, while ARouter
        // starts once per JVM and would keep routing from the first test's application
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void seedRouterCache(Context context, Class<?>... routeClasses) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        HashSet<String> names = new HashSet<>();
        for (Class<?> c : routeClasses) {
            names.add(c.getName());
        }
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit();
    }
}
