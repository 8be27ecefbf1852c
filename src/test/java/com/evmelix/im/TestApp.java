/*
 * Prepares the app's start under Robolectric and cleans up after each test. onCreate works in a
 * fixed order: it sets the process name and the native loader, seeds the ARouter cache, sets the
 * server URL property, drops static singletons, creates the content providers, runs App's own
 * start, and last points ARouter's static context at this instance. afterTest waits up to ten
 * seconds for the pay request executor to drain, so that nothing from one test lands in the next.
 * The reflective and preference helpers turn every checked failure into IllegalStateException, so
 * a broken setup fails the test at once instead of leaving it half started.
 */
package com.evmelix.im;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.alibaba.android.arouter.routes.ARouter$$Providers$$CastKit;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$LiveKit;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$App;
import com.alibaba.android.arouter.routes.ARouter$$Root$$CastKit;
import com.alibaba.android.arouter.routes.ARouter$$Root$$LiveKit;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.utils.Consts;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.db.DBManager;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongExtensionManager;
import com.evmelix.okhttp.setting.ServerManager;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric runs this in place of the manifest's application: it does what a device does for the
 * app and Robolectric does not, then the app's own start-up runs.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // a device runs the app in a process named after its package (the manifest names no other);
        // Robolectric (API 28+) leaves the name unset once the application has meta-data, and
        // CastKit builds its memechat:// links from it
        if (getApplicationInfo().processName == null) {
            // The process name is only set when it is unset, so a name that Robolectric has
            // already given is kept.
            getApplicationInfo().processName = getPackageName();
        }
        // Fresco's SoLoader needs a native library dir, which Robolectric has not
        SoLoader.setInTestMode();
        // no dex to scan for ARouter's route classes: hand them over through its cache
        seedRouterCache(this, ARouter$$Root$$arouterapi.class, ARouter$$Providers$$arouterapi.class,
                ARouter$$Root$$App.class,
                ARouter$$Root$$CastKit.class, ARouter$$Providers$$CastKit.class,
                ARouter$$Root$$LiveKit.class, ARouter$$Providers$$LiveKit.class);
        // the app's servers can't be had: point every base URL at the stand-in
        try {
            // This is set before super.onCreate, so any code that reads
            // ServerManager.SERVER_URL_PROPERTY while the app starts already sees it. getRootUrl
            // can throw IOException, and that ends the start-up here.
            System.setProperty(ServerManager.SERVER_URL_PROPERTY, StandInServer.get().getRootUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // nor do the app's process-wide singletons keep the former test's application and data
        forget(MMKVUtils.class, "instance");
        // Each forget nulls a static field by reflection, so the class no longer holds the object
        // made for an earlier test. A field that has been renamed or removed gives
        // NoSuchFieldException, which forget rethrows as IllegalStateException.
        forget(UserInfoManager.class, "userInfoManager");
        forget(UserInfoManager.class, "mUserLocalInfo");
        forget(SealAppContext.class, "mInstance");
        forget(BroadcastManager.class, "instance");
        forget(SealUserInfoManager.class, "instance");
        forget(DBManager.class, "instance");
        forget(EventBus.class, "defaultInstance");
        // The extension manager itself is kept, so its module list is emptied instead. This stops
        // modules registered during an earlier test's start from staying next to the ones this
        // start registers.
        RongExtensionManager.getInstance().getExtensionModules().clear();
        // The providers are created before super.onCreate, so the app's own start-up can already
        // reach them.
        startProviders();
        super.onCreate();
        // one application per process on a device; Robolectric makes one per test, while ARouter
        // starts once per JVM and would keep routing from the first test's application
        try {
            // _ARouter keeps its context in a static field, so setting it with a null receiver
            // replaces the first test's application with this one. This must run after
            // super.onCreate, once ARouter has been set up.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * beforeTest and prepareTest are empty: TestLifecycleApplication requires them, but this setup
     * only needs onCreate and afterTest.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * One process runs every test: a pay request still on its worker when a test ends answers
     * now, so its answer is dropped with this test's main looper rather than run in the next
     * test's start, before that test has an application.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Field instance = AsyncTaskManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            // If no manager was made, no pay request can be pending, so there is nothing to wait
            // for.
            if (manager == null) {
                return;
            }
            Field executor = manager.getClass().getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(manager);
            // The loop polls every 10 ms, for at most 10 seconds. With 3 tasks submitted and 2
            // completed it keeps waiting; once the third ends, 3 < 3 is false and it returns. When
            // the deadline passes it returns quietly, without failing the test.
            long end = System.currentTimeMillis() + 10_000;
            while (tasks.getCompletedTaskCount() < tasks.getTaskCount() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field must be static, because null is passed as the receiver. A failure of any kind
     * becomes IllegalStateException.
     */
    private static void forget(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's content providers, which a device creates before the application starts. */
    private void startProviders() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // A package with no providers gives null, which is treated as an empty array so the
            // loop does nothing.
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // Each class is loaded by its manifest name and must extend ContentProvider; if
                // not, asSubclass throws ClassCastException, which is not caught here.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the route class names into ARouter's shared-preference cache, together with the
     * installed version name and code, so the cache is tied to the version now installed.
     */
    private static void seedRouterCache(Context context, Class<?>... routeClasses) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A set, so a class passed twice is stored only once.
        HashSet<String> names = new HashSet<>();
        for (Class<?> c : routeClasses) {
            names.add(c.getName());
        }
        // commit writes synchronously, unlike apply, so the entries exist before super.onCreate
        // starts ARouter.
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit();
    }
}
