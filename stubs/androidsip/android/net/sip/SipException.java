/*
 * Stand-in for the platform's android.net.sip.SipException, missing from the Android jar used
 * here (the SIP API is gone from recent platforms).
 */
package android.net.sip;

public class SipException extends Exception {
    public SipException() {
    }

    public SipException(String message) {
        super(message);
    }

    public SipException(String message, Throwable cause) {
        super(message, cause);
    }
}
