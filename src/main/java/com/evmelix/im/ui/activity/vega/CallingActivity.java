/*
 * Shows a call screen for a SIP audio call that is handed over through the static call field, set
 * by setCall before the screen opens. The answer button accepts the call, and the hang-up button
 * ends it and closes the screen, while shown lets other code reach the screen on view.
 */
package com.evmelix.im.ui.activity.vega;

import android.app.Activity;
import android.net.sip.SipAudioCall;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.evmelix.im.R;

public class CallingActivity extends Activity {

    private AppCompatImageView rc_voip_call_hang_up;
    private AppCompatImageView acceptcall;

    /**
     * Shared by all instances; the buttons act on whatever call it holds when tapped.
     */
    public static SipAudioCall call;
    /** The screen on show, which HomeWatcherReceiver finishes when the call ends. */
    public static CallingActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        setContentView(R.layout.activity_calling2);

        acceptcall = (AppCompatImageView)findViewById(R.id.rc_voip_call_answer_btn);
        rc_voip_call_hang_up = (AppCompatImageView)findViewById(R.id.voip_call_hang_up);
        rc_voip_call_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If ending the call throws, the exception is printed and the screen stays
                    // open, since onBackPressed is skipped.
                    call.endCall();
                    onBackPressed();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        acceptcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 30 is the answer timeout in seconds.
                    call.answerCall(30);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this screen, so a later instance isn't unset by an
        // older one's destroy.
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    public static SipAudioCall getCall() {
        return call;
    }

    public static void setCall(SipAudioCall call) {
        CallingActivity.call = call;
    }
}
