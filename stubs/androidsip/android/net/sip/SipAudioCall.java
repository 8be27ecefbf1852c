/*
 * Stand-in for the platform's android.net.sip.SipAudioCall, missing from the Android jar used
 * here. With no SIP service there is never a session: the call keeps its listener, speaker and
 * mute settings, but has no peer, nothing to answer and no audio stream to start.
 */
package android.net.sip;

import android.content.Context;
import android.media.AudioManager;

public class SipAudioCall {
    private final Context context;
    private final SipProfile localProfile;
    private Listener listener;
    private boolean muted;

    public SipAudioCall(Context context, SipProfile localProfile) {
        this.context = context;
        this.localProfile = localProfile;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The caller's profile; there is no session, so no peer. */
    public SipProfile getPeerProfile() {
        return null;
    }

    public void answerCall(int timeout) throws SipException {
        throw new SipException("No call to answer");
    }

    /**
     * Throws here; the platform's endCall with no session only stops local audio and returns
     * without error.
     */
    public void endCall() throws SipException {
        throw new SipException("No call to end for " + localProfile.getUriString());
    }

    public void startAudio() {
        throw new IllegalStateException("no call session to start audio for");
    }

    public void setSpeakerMode(boolean speakerMode) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(speakerMode);
    }

    public boolean isMuted() {
        return muted;
    }

    public void toggleMute() {
        muted = !muted;
    }

    public void close() {
        listener = null;
    }

    public static class Listener {
        public void onReadyToCall(SipAudioCall call) {
            onChanged(call);
        }

        public void onCalling(SipAudioCall call) {
            onChanged(call);
        }

        public void onRinging(SipAudioCall call, SipProfile caller) {
            onChanged(call);
        }

        public void onCallEstablished(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallEnded(SipAudioCall call) {
            onChanged(call);
        }

        public void onError(SipAudioCall call, int errorCode, String errorMessage) {
        }

        public void onChanged(SipAudioCall call) {
        }
    }
}
