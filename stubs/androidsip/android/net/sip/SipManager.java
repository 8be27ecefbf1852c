/*
 * Stand-in for the platform's android.net.sip.SipManager, missing from the Android jar used here.
 * This device offers no SIP: isApiSupported and isVoipSupported answer false and newInstance
 * returns null, as Android does on such a device. A manager exists only if a caller makes one.
 */
package android.net.sip;

import android.content.Context;
import android.content.Intent;

public class SipManager {

    private SipManager() {
    }

    /**
     * Fixed false; the platform checks the device's SIP feature.
     */
    public static boolean isApiSupported(Context context) {
        return false;
    }

    public static boolean isVoipSupported(Context context) {
        return false;
    }

    public static SipManager newInstance(Context context) {
        return isApiSupported(context) ? new SipManager() : null;
    }

    public boolean isOpened(String localProfileUri) throws SipException {
        return false;
    }

    public void setRegistrationListener(String localProfileUri, SipRegistrationListener listener)
            throws SipException {
        throw new SipException("profile " + localProfileUri + " is not opened");
    }

    public SipAudioCall takeAudioCall(Intent incomingCallIntent, SipAudioCall.Listener listener)
            throws SipException {
        throw new SipException("no incoming call: the SIP service is not running");
    }
}
