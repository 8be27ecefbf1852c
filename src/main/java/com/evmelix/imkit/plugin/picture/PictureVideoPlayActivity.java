/*
 * Takes the file path from the intent and finishes at once without one. Otherwise it plays the
 * file as a file uri: playback starts when the VideoView is prepared and returns to the start on
 * completion. Playback pauses in onPause and is released in onDestroy.
 */
package com.evmelix.imkit.plugin.picture;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evmelix.base.base.BaseKitActivity;
import com.evmelix.imkit.R;

import java.io.File;

/**
 * Plays the picker's video ("video_path") full screen with the standard controls.
 */
public class PictureVideoPlayActivity extends BaseKitActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picture_video_play_activity);
        findViewById(R.id.rc_video_back).setOnClickListener(v -> finish());
        videoView = (VideoView) findViewById(R.id.rc_video_view);
        String path = getIntent().getStringExtra("video_path");
        if (path == null) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.setOnPreparedListener(mp -> videoView.start());
        // Returns to the start without playing, so the controls offer the clip again from its
        // beginning.
        videoView.setOnCompletionListener(mp -> videoView.seekTo(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
