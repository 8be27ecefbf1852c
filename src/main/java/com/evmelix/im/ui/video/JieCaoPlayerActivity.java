/*
 * Plays a video file in a VideoView with a system media controller. It shows a thumbnail image
 * until playback is prepared and closes the screen when the video ends. initChildView sets the
 * extras and views that the other hooks use, so it must run before them.
 */
package com.evmelix.im.ui.video;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Plays a downloaded chat video ("localpath") full screen; its thumbnail shows until the video
 * starts.
 */
@Route(path = "/App/Meme/Video/JieCaoPlayerActivity")
public class JieCaoPlayerActivity extends BaseVMActivity {

    @Autowired(name = "thumbnail")
    String thumbnail;
    @Autowired(name = "localpath")
    String localPath;

    VideoView videoView;
    SimpleDraweeView ivThumbnail;

    @Override
    public int initLayout() {
        return R.layout.activity_jiecao_player;
    }

    @Override
    public void initChildView() {
        // Injection fills thumbnail and localPath, which logic reads, so it has to come first.
        ARouter.getInstance().inject(this);
        videoView = findViewById(R.id.video_view);
        ivThumbnail = findViewById(R.id.iv_thumbnail);
    }

    @Override
    public void initViewListener() {
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(mp -> {
            // The thumbnail stays visible until the player is prepared; it is then hidden and
            // playback starts at once, with no tap needed.
            ivThumbnail.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> finish());
    }

    @Override
    public void logic() {
        // Without a thumbnail extra the image view is left empty and only the video path is set.
        if (thumbnail != null) ivThumbnail.setImageURI(Uri.parse(thumbnail));
        videoView.setVideoPath(localPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        videoView.pause();
    }
}
