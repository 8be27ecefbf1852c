/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the channel a push
 * notification came through: RongCloud's own, or FCM when PushConfig enables it.
 */
package io.rong.push;

public enum PushType {
    RONG, FCM
}
