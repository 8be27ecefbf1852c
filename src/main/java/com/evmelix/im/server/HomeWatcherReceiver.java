/*
 * Broadcast receiver that handles two cases. When the close-system-dialogs broadcast carries
 * reason "homekey" and the context is a GeneralActivity, it sends that task to the back. On the
 * incoming-call action, when no call screen is open, it takes the SIP audio call through the
 * static SipManager set beforehand with setManager, then rings, vibrates and opens
 * CallingActivity. The call listener's callbacks stop the ringing and close that screen. The
 * static OPEN_INCOMING_ACTIVITY flag carries the "screen open" state between broadcasts.
 */
package com.evmelix.im.server;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.sip.SipAudioCall;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.evmelix.im.ui.activity.vega.CallingActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "HomeReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"; //Home键
    /**
     * Replaced on each onReceive; startRinging and stopRinging read it, so they rely on onReceive
     * having set it first.
     */
    private Context context;
    private SipAudioCall incomingCall = null;
    private MediaPlayer mediaPlayer;
    /**
     * Set to true once the call screen is started. While it is true, further incoming-call intents
     * are ignored. onCallEnded sets it back to false.
     */
    public static Boolean OPEN_INCOMING_ACTIVITY = false;
    /**
     * Constructed directly only to pass the call through setCall and to supply its class for the
     * launch intent.
     */
    private CallingActivity singleCallActivity;

    public HomeWatcherReceiver() {
    }

    /**
     * Must be set through setManager before an incoming-call intent arrives; if it is null,
     * takeAudioCall throws and the catch below ends the handling.
     */
    public static SipManager manager;

    public static SipManager getManager() {
        return manager;
    }

    public static void setManager(SipManager manager) {
        HomeWatcherReceiver.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        Log.i(LOG_TAG, "onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // home键处理点
                if (context instanceof GeneralActivity) {
                    ((GeneralActivity) context).moveTaskToBack(true);
                }
            }
        }

        // Runs on every broadcast. Each step repeats the SDK check because NotificationChannel
        // exists only from API 26, and any exception here is swallowed so call handling below
        // still runs.
        NotificationChannel channel = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel("channelId", "Custom Channel", android.app.NotificationManager.IMPORTANCE_DEFAULT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.setDescription("" + Build.VERSION.SDK_INT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.setShowBadge(true);
            }

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
        }

        if (intent.getAction() != null && intent.getAction()
                .equals("android.SipDemo.INCOMING_CALL")) {

            // Drops the intent while a call screen is already open, so a second call does not
            // start another ring or screen.
            if (OPEN_INCOMING_ACTIVITY == false) {
                try {


                    SipAudioCall.Listener listener = new SipAudioCall.Listener() {
                        @Override
                        public void onError(SipAudioCall call, int errorCode, String errorMessage) {
                            super.onError(call, errorCode, errorMessage);
                        }

                        @Override
                        public void onRinging(SipAudioCall call, SipProfile caller) {
                            // Ringing starts before the screen is launched; if the launch throws,
                            // ringing is stopped so the looping sound and vibration do not
                            // continue.
                            startRinging();
                            try {
                                singleCallActivity = new CallingActivity();
                                singleCallActivity.setCall(call);
                                Intent intent = new Intent(context, singleCallActivity.getClass());
                                // NEW_TASK is needed because the activity is started from a
                                // receiver context rather than from an activity.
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
                            // Both the ready and calling events go to the Listener's generic
                            // onChanged hook.
                            onChanged(call);
                        }

                        @Override
                        public void onCalling(SipAudioCall call) {
                            onChanged(call);
                        }


                        @Override
                        public void onCallEnded(SipAudioCall call) {
                            // Stops ringing, and closes the shown CallingActivity only when this
                            // flow opened one, then clears the flag so the next incoming call is
                            // handled.
                            super.onChanged(call);
                            stopRinging();
                            if (OPEN_INCOMING_ACTIVITY) {
                                OPEN_INCOMING_ACTIVITY = false;
                                if (CallingActivity.shown != null) {
                                    CallingActivity.shown.finish();
                                }
                            }
                        }

                        @Override
                        public void onCallEstablished(SipAudioCall call) {
                            super.onCallEstablished(call);
                            stopRinging();
                            // On answer, starts audio on the earpiece (speaker off) and unmutes if
                            // the call began muted.
                            call.startAudio();
                            call.setSpeakerMode(false);
                            if (call.isMuted()) {
                                call.toggleMute();
                            }

                        }
                    };

                    // Builds the call from the broadcast intent. onRinging is then called directly
                    // so the ring and call screen start at once.
                    incomingCall = getManager().takeAudioCall(intent, listener);
                    incomingCall.setListener(listener);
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
     * The pattern means 0 ms delay, 1000 ms on and 1000 ms off, and repeat index 0 loops it until
     * cancel. The default ringtone plays in a loop alongside it.
     */
    private synchronized void startRinging() {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(new long[]{0, 1000, 1000}, 0);
            Uri ringUri;
            ringUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE);
            mediaPlayer = MediaPlayer.create(context, ringUri);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels vibration and stops the player only if it is playing.
     */
    private synchronized void stopRinging() {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
