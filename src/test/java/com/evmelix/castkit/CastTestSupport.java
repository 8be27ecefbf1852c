package com.evmelix.castkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.CastApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.server.UserService;
import com.evmelix.im.SignIn;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/** The ways into cast that the tests share; App.onCreate starts CastKit with its auth provider. */
public final class CastTestSupport {
    private CastTestSupport() {
    }

    public static CastApi cast() throws Exception {
        return StandInServer.get().cast();
    }

    /** The user signed in to the app, and cast connected for them as the main screen connects it. */
    public static void signIn(String imUid) throws Exception {
        SignIn.as(imUid);
        CastKit.getInstance().connect(imUid);
        // connect returns before the login is stored. Waiting on isLogin keeps callers from racing
        // it.
        idleUntil(() -> UserService.getInstance().isLogin());
    }

    /** Runs the main thread until done, for up to 30 s of the clock (a slow machine's requests included). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is measured in wall-clock time, not looper time, so work on other threads
        // gets real time to finish.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.call() && System.nanoTime() < deadline) {
            // Each pass runs the queued main-thread tasks, where callbacks land, then sleeps 10 ms
            // so other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition met right at the
        // deadline still passes.
        assertTrue("timed out", done.call());
    }

    /** Navigates a route as the app does, and starts the activity that it asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String path, String key, String value) throws Exception {
        ARouter.getInstance().build(path).withString(key, value).navigation(BaseApplication.getAppContext());
        // Under Robolectric the navigation only records the intent; start builds the activity from
        // it.
        return (T) start(shadowOf(BaseApplication.getAppContext()).getNextStartedActivity());
    }

    /** A CastKit callback that keeps what it got: the result, or "error: " and the message. */
    public static <T> CastKit.ResultCallback<T> keep(AtomicReference<Object> outcome) {
        return new CastKit.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                outcome.set(t);
            }

            @Override
            public void onError(String error) {
                // The prefix keeps the outcome non-null even for an empty message, so idleUntil
                // sees that the call ended.
                outcome.set("error: " + error);
            }
        };
    }

    /** Starts the activity that the screen under test started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() throws Exception {
        Intent next = shadowOf(BaseApplication.getAppContext()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return (T) start(next);
    }

    /** The view under root (itself included) that shows exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows text, scrolled into view as a user would; null if none does. */
    public static View row(RecyclerView list, String text) {
        // The adapter's item count is read on every pass. With no adapter there are no rows, and
        // the result is null.
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // This lets the layout after the scroll run, so a holder for this position can exist.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    public static Activity start(Intent intent) throws Exception {
        // Fails if the intent names no Activity class. setup drives the activity through create to
        // resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
