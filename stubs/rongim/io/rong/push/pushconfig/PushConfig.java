/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: which third-party push
 * channels the app turns on (only FCM is used).
 */
package io.rong.push.pushconfig;

public class PushConfig {
    private final boolean fcmEnabled;

    private PushConfig(Builder builder) {
        fcmEnabled = builder.fcmEnabled;
    }

    public boolean isFCMEnabled() {
        return fcmEnabled;
    }

    public static class Builder {
        private boolean fcmEnabled;

        public Builder enableFCM(boolean enable) {
            fcmEnabled = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
