package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.fragment.BaseContentsFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

/** The ways into a post that the post, comment and share tests share. */
public final class PostTestSupport {
    private PostTestSupport() {
    }

    /** Lets time pass on the main looper (delayed posts, click intervals, throttles). */
    public static void letTimePass(int millis) {
        // idleFor moves the looper's clock forward while running what falls due, so delays elapse
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens a post as its link does (CastKit.showContentsDetail from the screen the user is on,
     * the memechat VIEW intent resolved through the manifest) and waits until the post's screen
     * has loaded its counts and the user's like and follow state.
     */
    public static ContentsActivity openContents(int contentsId) throws Exception {
        // A plain host activity catches the started intent through its shadow, without launching
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CastKit.getInstance().showContentsDetail(host, contentsId);
        Intent link = shadowOf(host).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this link to
        // ContentsActivity.
        ResolveInfo target = host.getPackageManager().resolveActivity(link, 0);
        assertEquals(ContentsActivity.class.getName(), target.activityInfo.name);
        // The link is started with the resolved class set explicitly, keeping its data and extras.
        ContentsActivity activity = (ContentsActivity) start(new Intent(link).setClassName(host, target.activityInfo.name));
        idleUntil(() -> contentsFragment(activity) != null && extraInfoLoaded(contentsFragment(activity)));
        // A further second lets delayed work and click intervals after the load run out.
        letTimePass(1000);
        return activity;
    }

    public static BaseContentsFragment contentsFragment(ContentsActivity activity) {
        return (BaseContentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * This reads private fields by name, so renaming either one in BaseContentsFragment throws
     * NoSuchFieldException here.
     */
    private static boolean extraInfoLoaded(BaseContentsFragment fragment) throws Exception {
        for (String name : new String[] {"contentsCommonExtraInfo", "contentsPersonalExtraInfo"}) {
            Field field = BaseContentsFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(fragment) == null) {
                return false;
            }
        }
        return true;
    }

    /** The first view of a type in a view tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and the root itself counts, so the first match in child order
        // wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
