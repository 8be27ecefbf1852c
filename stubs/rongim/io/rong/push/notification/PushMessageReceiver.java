/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the app's receiver of
 * push notifications (declared in the manifest with the three actions below). The IM cloud
 * stand-in broadcasts MESSAGE_ARRIVED to this app when a message reaches its user while the user
 * is disconnected. If onNotificationMessageArrived returns false, a default notification is shown
 * whose tap broadcasts MESSAGE_CLICKED back; if onNotificationMessageClicked returns false, the
 * conversation is opened (rong://<package>/conversation/<type>?targetId=…&isFromPush=true).
 */
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import io.rong.common.RLog;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    private static final String CHANNEL_ID = "rc_notification_id";

    /** Return true when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** Return true when the app handles the tap itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** How registering with a third-party channel went (resultCode 0 = success). */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        RLog.i(TAG, "third-party push state " + pushType + " " + action + " " + resultCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_PUSH_TYPE);
        PushType pushType = type != null ? PushType.valueOf(type) : PushType.RONG;
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction()) && message != null) {
            if (!onNotificationMessageArrived(context, pushType, message)) showNotification(context, pushType, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction()) && message != null) {
            if (!onNotificationMessageClicked(context, pushType, message)) openConversation(context, message);
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(intent.getAction())) {
            onThirdPartyPushState(pushType, intent.getStringExtra(EXTRA_ACTION), intent.getLongExtra(EXTRA_RESULT_CODE, 0));
        }
    }

    private void showNotification(Context context, PushType pushType, PushNotificationMessage message) {
        int id = (message.getConversationType() + ":" + message.getTargetId()).hashCode();
        Intent click = new Intent(ACTION_MESSAGE_CLICKED).setClass(context, getClass())
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_PUSH_TYPE, pushType.name());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        String title = message.getTargetUserName() != null ? message.getTargetUserName() : message.getSenderName();
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message.getPushContent())
                .setWhen(message.getReceivedTime())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags))
                .build());
    }

    private void openConversation(Context context, PushNotificationMessage message) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("isFromPush", "true").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            RLog.w(TAG, "no activity for " + uri);
        }
    }
}
