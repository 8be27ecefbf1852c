package com.evmelix.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of running the app under Robolectric, which does not start the activities that
 * the app asks for: it starts them, as the system does (and refuses one that the manifest does not
 * declare, as it does), lets each screen run, prints the name of each screen it reaches and writes
 * a screenshot of it. The user allows what the app asks for.
 */
public final class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screenshots;
    private Activity current;
    private final java.util.List<Activity> started = new java.util.ArrayList<>();
    private int reached;

    /** screenshots: the folder for a picture of each screen, or null for none. */
    public AppHost(File screenshots) throws PackageManager.NameNotFoundException {
        this.screenshots = screenshots;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests before any screen starts, so the app never
        // waits on a permission dialog.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Taps the app's icon: starts the launcher activity and follows the screens it opens. */
    public Activity launch() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return follow(launcher);
    }

    /** Starts the intent's screen, then each screen that opens after it while the app runs. */
    public Activity follow(Intent intent) throws IOException {
        start(intent);
        return settle();
    }

    /**
     * Lets the current screen run (its timers and requests) and follows the screens it opens; one
     * of the system's (a chooser, the dialer) is only printed.
     */
    public Activity settle() throws IOException {
        // Ends only when awaitStart gives null, that is, when no screen was started during its
        // whole wait.
        for (Intent next = awaitStart(); next != null; next = awaitStart()) {
            // An implicit intent that nothing resolves is only printed. start would throw
            // ActivityNotFoundException for it. An explicit intent always goes to start.
            if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
                System.out.println("system screen: " + next);
            } else {
                start(next);
            }
        }
        return current;
    }

    /** The screen of that class that started last (it may lie under others), or null. */
    public <T extends Activity> T last(Class<T> type) {
        // Newest first. started keeps every screen, finished ones too.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i))) {
                return type.cast(started.get(i));
            }
        }
        return null;
    }

    private Intent awaitStart() {
        // Up to 30 rounds of 100 ms looper time plus a real 20 ms sleep: 3 s of looper time and at
        // least 0.6 s of wall time before giving up. The real sleep gives background threads time
        // to post their results.
        for (int step = 0; step < 30; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each call takes the intent off the queue. The current screen's starts are checked
            // before the application's.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and ends the wait as if nothing had started.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    private void start(Intent intent) throws IOException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            // Explicit components are checked against the manifest too, so an undeclared screen
            // fails here with the system's message.
            app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ActivityNotFoundException("Unable to find explicit activity class " + component.toShortString()
                    + "; have you declared this activity in your AndroidManifest.xml?");
        }
        try {
            Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, intent).setup().get();
            started.add(current);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs what the screen posted while starting, so the name and screenshot show it settled.
        shadowOf(Looper.getMainLooper()).idle();
        // Numbers screens from 1 in visit order, so screenshot files sort that way, e.g.
        // "3-MainActivity.png".
        reached++;
        System.out.println("screen " + reached + ": " + current.getClass().getName());
        if (screenshots != null) {
            screenshot(new File(screenshots, reached + "-" + current.getClass().getSimpleName() + ".png"));
        }
    }

    private void screenshot(File file) throws IOException {
        View decor = current.getWindow().getDecorView();
        // A decor that was never laid out has no size, and a bitmap of zero width or height cannot
        // be made.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
