/*
 * Posts one notification per conversation for incoming push messages. The conversation type and
 * target id hash to a notification id, so a new message replaces that conversation's notification
 * and raises its count. The counts live in a static map shared by both methods, which are
 * synchronized on the class. removeAllNotification resets every count and cancels the app's
 * notifications. Tapping one sends the message back as a broadcast limited to the app's own
 * package.
 */
package com.evmelix.imkit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own message notifications: one per conversation, counting the messages that came
 * since it was last cleared. A tap is handed back to the app's PushMessageReceiver as a click.
 */
public class MemeNotificationInterface {
    private static final String CHANNEL_ID = "meme_messages";
    private static final Map<Integer, Integer> COUNTS = new HashMap<>();

    public static synchronized void sendNotification(Context context, PushNotificationMessage message) {
        // Two conversations whose keys share a hash code would share one notification and one
        // count.
        int id = (message.getConversationType() + ":" + message.getTargetId()).hashCode();
        Integer count = COUNTS.get(id);
        // The first message of a conversation gives 1, the next 2, and so on until the map is
        // cleared.
        count = count == null ? 1 : count + 1;
        COUNTS.put(id, count);

        // Channels exist only from API 26; creating an existing channel id again does not make a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.rc_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent click = new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        // FLAG_IMMUTABLE is only available from API 23, so older devices get FLAG_UPDATE_CURRENT
        // alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        String title = !TextUtils.isEmpty(message.getTargetUserName()) ? message.getTargetUserName()
                : !TextUtils.isEmpty(message.getSenderName()) ? message.getSenderName()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // With one message the push text is shown as is; from the second message on, the formatted
        // string also carries the count, for example 3.
        String text = count > 1 ? context.getString(R.string.rc_notification_new_messages, count, message.getPushContent())
                : message.getPushContent();
        // Falls back to a platform chat icon when the app declares no icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(count)
                .setWhen(message.getReceivedTime() > 0 ? message.getReceivedTime() : System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags))
                .build());
    }

    /** Clears every notification of the app (e.g. when nothing is unread any more). */
    public static synchronized void removeAllNotification(Context context) {
        COUNTS.clear();
        NotificationManagerCompat.from(context).cancelAll();
    }
}
