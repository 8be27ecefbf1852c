/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the push settings. The
 * IM cloud stand-in pushes a message to this device's user while the user is disconnected (see
 * notification.PushMessageReceiver); it goes through FCM when the config enables it.
 */
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig sPushConfig = new PushConfig.Builder().build();

    public static void setPushConfig(PushConfig config) {
        sPushConfig = config != null ? config : new PushConfig.Builder().build();
    }

    public static PushConfig getPushConfig() {
        return sPushConfig;
    }

    /** The channel pushes go through under the current config. */
    public static PushType getPushType() {
        return sPushConfig.isFCMEnabled() ? PushType.FCM : PushType.RONG;
    }
}
