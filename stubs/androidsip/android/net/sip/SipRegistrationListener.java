/*
 * Stand-in for the platform's android.net.sip.SipRegistrationListener, missing from the Android
 * jar used here.
 */
package android.net.sip;

public interface SipRegistrationListener {
    void onRegistering(String localProfileUri);

    void onRegistrationDone(String localProfileUri, long expiryTime);

    void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage);
}
