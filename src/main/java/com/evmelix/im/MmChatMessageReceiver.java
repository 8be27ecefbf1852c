/*
 * Handles Rong push callbacks. When a push arrives, it wakes the screen and posts the app's own
 * notification. Clicks are only logged and left to the SDK, and third-party push state is passed
 * straight to the parent class.
 */
package com.evmelix.im;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.evmelix.imkit.MemeNotificationInterface;
import com.evmelix.imkit.utils.NotificationUtil;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 用于接收推送消息
 */
public class MmChatMessageReceiver extends PushMessageReceiver {

    /**
     * 收到通知回调：唤醒屏幕并自行展示通知，返回true
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        LogUtils.d("recever:  has received message..");
        // The screen is woken before the notification is built, so it shows on a lit display.
        NotificationUtil.wakeUp(context);
        MemeNotificationInterface.sendNotification(context, pushNotificationMessage);
        // True tells the SDK this notification is already handled, so it does not show its own
        // copy.
        return true;
    }
    /**
     * 消息被点击，返回false
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        LogUtils.d("recever:  has  clicked message");
        // False leaves the click to the SDK's default handling, since nothing here opens a screen.
        return false;
    }

    /**
     * 第三方 token 获取状态回调接口
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }
}
