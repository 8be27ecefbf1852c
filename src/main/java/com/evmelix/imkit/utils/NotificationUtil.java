package com.evmelix.imkit.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a moment when a message notification arrives while it is off.
 */
public class NotificationUtil {
    private static final long WAKE_TIME = 3000;

    @SuppressWarnings("deprecation")
    public static void wakeUp(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is already on is left alone.
        if (power == null || power.isScreenOn()) return;
        PowerManager.WakeLock lock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "imkit:notification");
        // The timeout is the only release, so the screen stays on for at most 3 seconds.
        lock.acquire(WAKE_TIME);
    }
}
