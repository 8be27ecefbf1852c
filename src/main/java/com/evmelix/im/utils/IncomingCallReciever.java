/*
 * Answers incoming SIP audio calls from a broadcast. It takes the call from the static SipManager
 * and attaches a listener. It then calls the listener's onRinging at once, which starts vibration
 * and the ringtone, turns on the speaker, answers, and opens CallingActivity. Ringing stops when
 * the call is established, ends, or fails to answer. The listener captures this receiver instance,
 * so the mediaPlayer and context it stops are the ones it started.
 */
package com.evmelix.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.sip.SipAudioCall;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.os.Vibrator;

import com.evmelix.im.ui.activity.vega.CallingActivity;

public class IncomingCallReciever extends BroadcastReceiver {

    /**
     * setManager must run before a call arrives. If it has not, getManager returns null and
     * takeAudioCall throws inside onReceive's catch.
     */
    public static SipManager manager = null;
    /**
     * Shared across instances. It becomes true once CallingActivity has been launched and goes
     * back to false when the call ends.
     */
    public static Boolean OPEN_INCOMING_ACTIVITY = false;
    private SipAudioCall incomingCall = null;
    private MediaPlayer mediaPlayer;
    private Context context;

    private CallingActivity singleCallActivity;


    public static SipManager getManager() {
        return manager;
    }

    public static void setManager(SipManager manager) {
        IncomingCallReciever.manager = manager;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction() != null) {
            // Only this action is handled. Any other broadcast is ignored.
            if (intent.getAction().equals("android.SipDemo.INCOMING_CALL")) {
                try {
                    SipAudioCall.Listener listener = new SipAudioCall.Listener() {
                        @Override
                        public void onError(SipAudioCall call, int errorCode,
                                            String errorMessage) {
                            super.onError(call, errorCode, errorMessage);

                        }

                        @Override
                        public void onRinging(SipAudioCall call, SipProfile caller) {
                            startRinging();
                            call.setSpeakerMode(true);
                            try {

                                // Answers at once with a 30-second timeout. If answering throws,
                                // ringing is stopped and no activity opens.
                                call.answerCall(30);

                                // The call is stored before the activity starts so CallingActivity
                                // can pick it up.
                                CallingActivity.setCall(call);
                                Intent intent = new Intent(context, CallingActivity.class);
                                // A receiver's Context is not an activity, so a new task is needed
                                // to launch one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                OPEN_INCOMING_ACTIVITY = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                                stopRinging();
                            }

                            super.onRinging(call, caller);
                        }

                        @Override
                        public void onReadyToCall(SipAudioCall call) {
                            onChanged(call);
                        }


                        @Override
                        public void onCalling(SipAudioCall call) {
                            onChanged(call);
                        }


                        @Override
                        public void onCallEnded(SipAudioCall call) {
                            // Passes the end to the generic onChanged handler rather than
                            // super.onCallEnded.
                            super.onChanged(call);
                            stopRinging();

                            if (OPEN_INCOMING_ACTIVITY) {
                                OPEN_INCOMING_ACTIVITY = false;
                            }


                        }

                        @Override
                        public void onCallEstablished(SipAudioCall call) {
                            super.onCallEstablished(call);
                            stopRinging();
                        }


                    };


                    // Builds the call from the broadcast intent. If this or a later step throws,
                    // the catch below closes whatever call was created.
                    incomingCall = IncomingCallReciever.getManager().takeAudioCall(intent, listener);
                    incomingCall.setListener(listener);
                    // The call has already arrived, so onRinging is invoked by hand to start the
                    // answer flow.
                    listener.onRinging(incomingCall, incomingCall.getPeerProfile());


                } catch (Exception e) {
                    if (incomingCall != null) {
                        incomingCall.close();
                    }
                }
            }
        }
    }

    /**
     * Starts playing the ringtone
     */
    private synchronized void startRinging() {
        try {
            // Waits 0 ms, vibrates 1000 ms, then pauses 1000 ms. Repeat index 0 loops this pattern
            // until cancel is called.
            long pattern[] = {0, 1000, 1000};
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, 0);

            Uri alert = RingtoneManager
                    .getActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE);


            // If create returns null, setLooping throws and the exception is caught, so vibration
            // may run without sound.
            mediaPlayer = MediaPlayer.create(context, alert);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private synchronized void stopRinging() {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
            // Stops the player only while it plays. Vibration is cancelled unconditionally, even
            // if it never started.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
