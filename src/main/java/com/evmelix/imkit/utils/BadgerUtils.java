package com.evmelix.imkit.utils;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The unread count on the launcher icon, where the launcher supports badges.
 */
public class BadgerUtils {

    /** Shows count on the icon; zero or less removes the badge. */
    public static void applyCount(Context context, int count) {
        // A count of zero or less is never passed to the launcher; the badge is cleared instead.
        if (count > 0) {
            ShortcutBadger.applyCount(context, count);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }
}
