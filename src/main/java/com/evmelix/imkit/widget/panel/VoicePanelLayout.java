/*
 * Drives a MediaRecorder from touches on the record button: press starts, moving more than 50 dp
 * above the button flips the cancel flag, lifting stops and sends unless cancelled, and a system
 * cancel discards. A non-null mRecorder marks a recording in progress, so a second start is
 * ignored and a stop with nothing recording does nothing. A delayed runnable ends the recording at
 * the limit, and hiding or detaching the panel discards whatever is in progress.
 */
package com.evmelix.imkit.widget.panel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.imkit.IExtensionClickListener;
import com.evmelix.imkit.R;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.imkit.utilities.RongUtils;

import io.rong.common.RLog;

import java.io.File;
import java.io.IOException;

/**
 * The voice panel of the chat input: hold the button to record (AMR through MediaRecorder, at
 * most 60 s), release to send, or slide up off the button and release to cancel. A recording of
 * at least one second goes to the click listener as a file uri with its length in seconds.
 */
public class VoicePanelLayout extends LinearLayout {
    private static final String TAG = "VoicePanelLayout";
    /**
     * Used both for the auto-stop delay and as the cap on the reported length.
     */
    private static final int MAX_SECONDS = 60;
    private static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private final TextView mHint;
    private final TextView mRecordButton;
    private IExtensionClickListener mExtensionClickListener;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Taken from elapsedRealtime, so wall-clock changes during recording do not affect the length.
     */
    private long mStartTime;
    /**
     * True while the finger is far enough above the button that lifting it cancels.
     */
    private boolean mCancel;

    private final Runnable mTimeLimit = new Runnable() {
        @Override
        public void run() {
            // Reaching the limit sends what was recorded, as a normal release would.
            stopRecording(true);
        }
    };

    public VoicePanelLayout(Context context) {
        this(context, null);
    }

    public VoicePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_voice_panel, this);
        mHint = (TextView) findViewById(R.id.rc_voice_hint);
        mRecordButton = (TextView) findViewById(R.id.rc_voice_record);
        mRecordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mRecorder != null) {
                            // Y is relative to the button's top, so points above it are negative;
                            // the threshold is 50 dp in pixels.
                            boolean cancel = event.getY() < -RongUtils.dip2px(50);
                            // The hint text changes only when the finger crosses the threshold,
                            // not on every move.
                            if (cancel != mCancel) {
                                mCancel = cancel;
                                mHint.setText(cancel ? R.string.rc_voice_release_to_cancel : R.string.rc_voice_slide_up_cancel);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After a failed start or a missing permission mRecorder is null, so this
                        // does nothing.
                        stopRecording(!mCancel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording(false);
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        mExtensionClickListener = listener;
    }

    private void startRecording() {
        if (mRecorder != null) {
            return;
        }
        // Without the permission this press records nothing; after granting, the user has to press
        // again.
        if (!PermissionCheckUtil.checkPermissions(getContext(), AUDIO_PERMISSIONS)) {
            Activity activity = findActivity();
            if (activity != null) {
                // The request needs an Activity; when none is found in the context chain, the
                // press is just ignored.
                PermissionCheckUtil.requestPermissions(activity, AUDIO_PERMISSIONS, granted -> {
                    if (!granted) PermissionCheckUtil.showRequestPermissionFailedAlter(activity, Manifest.permission.RECORD_AUDIO);
                });
            }
            return;
        }
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        // Files go in the app's cache under voice/, named by the start time in milliseconds.
        mVoiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            RLog.e(TAG, "cannot record: " + e);
            releaseRecorder();
            mVoiceFile.delete();
            mHint.setText(R.string.rc_voice_failure);
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mCancel = false;
        mRecordButton.setSelected(true);
        mRecordButton.setText(R.string.rc_voice_release_to_send);
        mHint.setText(R.string.rc_voice_slide_up_cancel);
        postDelayed(mTimeLimit, MAX_SECONDS * 1000L);
    }

    private void stopRecording(boolean send) {
        if (mRecorder == null) {
            return;
        }
        // Removed first so a pending time limit cannot stop a later recording.
        removeCallbacks(mTimeLimit);
        long elapsed = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written: there is nothing to send.
            send = false;
        }
        releaseRecorder();
        mRecordButton.setSelected(false);
        mRecordButton.setText(R.string.rc_voice_hold_to_talk);
        // Recordings under one second are dropped with a hint, even when sending was asked for.
        if (send && elapsed < 1000) {
            mHint.setText(R.string.rc_voice_short);
            send = false;
        } else {
            mHint.setText(R.string.rc_voice_hint);
        }
        if (send && mExtensionClickListener != null) {
            // Rounds to the nearest second and bounds the result to 1..60: 1499 ms gives 1, 1500
            // ms gives 2, and a stop at 60600 ms gives 61, capped to 60.
            int seconds = (int) Math.min(MAX_SECONDS, Math.max(1, (elapsed + 500) / 1000));
            mExtensionClickListener.onVoiceResult(Uri.fromFile(mVoiceFile), seconds);
        } else {
            // Cancelled, too short or failed recordings lose their file; a sent file is left for
            // the listener.
            mVoiceFile.delete();
        }
    }

    private void releaseRecorder() {
        // Nulling the field afterwards marks that no recording is active.
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity turns up.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, so hiding the whole input discards
        // the recording.
        if (visibility != VISIBLE) {
            stopRecording(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching so the recorder is released and the unsent file removed.
        stopRecording(false);
        super.onDetachedFromWindow();
    }
}
