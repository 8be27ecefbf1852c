/*
 * Shows video chat messages as a thumbnail with play, download and cancel controls and a circular
 * progress bar. bindView sets the controls from send status and direction. It tags the play button
 * "play" or "download" and the cancel button "send" or "receive", and the click handlers later
 * read those tags as state. The play button and onItemClick both first request storage write
 * permission, then call downloadOrPlayVideo. After a finished download, its local path is stored
 * in MMKV under the message UId. That stored path decides whether a tap plays the file through the
 * player route or starts the download again.
 */
package com.evmelix.im.message.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.custom.CustomCircleProgressBar;
import com.evmelix.im.R;
import com.evmelix.im.message.VideoMessage;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

/**
 * Ties this provider to VideoMessage content, with read state shown.
 */
@ProviderTag(messageContent = VideoMessage.class, showReadState = true)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {
  private static final String TAG = "VideoMessageProvider";

  /**
   * Views cached per item; the button tags set on them carry the play or download state between
   * bind and click.
   */
  private static class ViewHolder {
    FrameLayout frameLayoutProgress;
    CustomCircleProgressBar fileUploadProgress;
    AppCompatImageButton playButton;
    ImageButton cancelButton;
    SimpleDraweeView imgVideo;
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    View view = LayoutInflater.from(context).inflate(R.layout.rc_item_file_video, null);

    ViewHolder holder = new ViewHolder();
    holder.fileUploadProgress = view.findViewById(R.id.rc_msg_pb_file_upload_progress);
    holder.imgVideo = view.findViewById(R.id.imgVideo);
    holder.frameLayoutProgress = view.findViewById(R.id.rc_frame_progress_container);
    holder.cancelButton = view.findViewById(R.id.rc_btn_cancel);
    holder.playButton = view.findViewById(R.id.btn_play);

    view.setTag(holder);
    return view;
  }

  @Override
  public void bindView(View v, int position, VideoMessage content, UIMessage message, int i1) {
    ViewHolder holder = (ViewHolder) v.getTag();
    // 设置视频显示的图像
    holder.imgVideo.setImageURI(Uri.parse(content.getThumbnail()));
    // While sending, and below 100 percent, the progress frame and cancel button show and play
    // hides, e.g. progress 40 draws 40 on the bar.
    if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
      holder.frameLayoutProgress.setVisibility(View.VISIBLE);
      holder.cancelButton.setVisibility(View.VISIBLE);
      holder.playButton.setVisibility(View.GONE);
      holder.fileUploadProgress.setProgress(message.getProgress());
      holder.playButton.setTag("play");
    } else {

      if (message.getSentStatus().equals(Message.SentStatus.CANCELED)) {
        holder.cancelButton.setVisibility(View.VISIBLE);
      } else {
        holder.cancelButton.setVisibility(View.INVISIBLE);
      }
      holder.frameLayoutProgress.setVisibility(View.GONE);
      holder.playButton.setVisibility(View.VISIBLE);
      // A received video counts as playable only when its local file exists; otherwise the button
      // shows the download icon and is tagged "download".
      if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
        if (content.getLocalPath() != null && new File(content.getLocalPath().toString()).exists()) {
          holder.playButton.setTag("play");
          holder.playButton.setImageResource(R.drawable.ic_play_video);
        } else {
          holder.playButton.setImageResource(R.drawable.ic_video_download);
          holder.playButton.setTag("download");
        }

      } else {
        // Sent videos are tagged "play" directly.
        holder.playButton.setTag("play");
        holder.playButton.setImageResource(R.drawable.ic_play_video);
      }
      holder.cancelButton.setVisibility(View.GONE);
    }
    // This tag picks which cancel operation the cancel button runs.
    holder.cancelButton.setTag(
        message.getMessageDirection() == Message.MessageDirection.RECEIVE
            ? "receive"
            : "send");
    // The cast requires the item to sit in an Activity; playback or download starts only when
    // every requested permission is granted.
    holder.playButton.setOnClickListener(
        v1 ->
            PermissionCheckUtil.requestPermissions(
                (Activity) holder.playButton.getContext(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                allPermissionGranted -> {
                  if (allPermissionGranted)
                    downloadOrPlayVideo(holder, content, message);
                }));
    // A "send" tag cancels the upload; any other tag cancels the download.
    holder.cancelButton.setOnClickListener(
            v1 -> {
              if (holder.cancelButton.getTag().equals("send")) {
                cancelSendMessage(message, holder);
              } else {
                cancelDownloadMessage(message, holder);
              }
            });
  }

  /**
   * On a successful cancel the progress frame hides, the button shows the download icon tagged
   * "play", and the UI message is marked FAILED; errors leave the view unchanged.
   */
  private void cancelSendMessage(UIMessage message, ViewHolder holder) {
    RongIM.getInstance()
            .cancelSendMediaMessage(
                    message.getMessage(),
                    new RongIMClient.OperationCallback() {
                      @Override
                      public void onSuccess() {
                        holder.frameLayoutProgress.setVisibility(View.GONE);
                        holder.playButton.setImageResource(R.drawable.ic_video_download);
                        holder.playButton.setTag("play");
                        message.setSentStatus(Message.SentStatus.FAILED);
                      }

                      @Override
                      public void onError(RongIMClient.ErrorCode code) {}
                    });
  }

  /**
   * After cancelling, the button is tagged "download" again, so the next tap restarts the
   * download.
   */
  private void cancelDownloadMessage(UIMessage message, ViewHolder holder) {
    RongIM.getInstance()
            .cancelDownloadMediaMessage(
                    message.getMessage(),
                    new RongIMClient.OperationCallback() {
                      @Override
                      public void onSuccess() {
                        holder.frameLayoutProgress.setVisibility(View.GONE);
                        holder.playButton.setImageResource(R.drawable.ic_video_download);
                        holder.playButton.setTag("download");
                      }

                      @Override
                      public void onError(RongIMClient.ErrorCode code) {}
                    });
  }

  private void downloadOrPlayVideo(
          ViewHolder holder, VideoMessage content, UIMessage message) {
    // 根据message id获得文件存储路径
    String localPath = MMKVUtils.getInstance().getString(message.getUId(), "");

    /**
     * 如果有已经下载过的videomessage 就直接播放
     */
    if (holder.playButton.getTag() != null
            && holder.playButton.getTag().equals("play")
            && !TextUtils.isEmpty(localPath)
            && new File(localPath).exists()) {
      // This branch plays only when the tag is "play" and the stored path is non-empty and exists;
      // the path and thumbnail go to the player route as the "localpath" and "thumbnail" extras.
      ARouter.getInstance().build("/App/Meme/Video/JieCaoPlayerActivity")
              .withString("localpath",localPath)
              .withString("thumbnail",content.getThumbnail()).navigation();
      return;
    }

    // A "play" tag with no media URL returns without downloading, while a "download" tag goes on
    // to the download call.
    if ((content.getMediaUrl() == null && holder.playButton.getTag().equals("play"))) {
      return;
    }
    // Switches to the in-progress state before the asynchronous download starts.
    holder.frameLayoutProgress.setVisibility(View.VISIBLE);
    holder.cancelButton.setVisibility(View.VISIBLE);
    holder.playButton.setVisibility(View.GONE);

    RongIM.getInstance()
        .downloadMediaMessage(
            message.getMessage(),
            new IRongCallback.IDownloadMediaMessageCallback() {

              @Override
              public void onSuccess(Message message) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.playButton.setImageResource(R.drawable.ic_play_video);
                holder.playButton.setTag("play");
                holder.fileUploadProgress.setVisibility(View.GONE);
                // Saving the path under the message UId lets the next tap take the direct-play
                // branch; the callback's message parameter shadows the outer one.
                MMKVUtils.getInstance().putString(message.getUId(),((VideoMessage)message.getContent()).getLocalPath().getPath());

              }

              @Override
              public void onProgress(Message message, int i) {

                // The second argument is the download percentage, e.g. 65 sets the bar to 65.
                holder.fileUploadProgress.setVisibility(View.VISIBLE);
                holder.fileUploadProgress.setProgress(i);
              }

              @Override
              public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                // On failure the button goes back to the download state, so a later tap retries.
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setImageResource(R.drawable.ic_video_download);
                holder.playButton.setTag("download");
                holder.fileUploadProgress.setVisibility(View.GONE);
              }

              @Override
              public void onCanceled(Message message) {
                // A cancelled download restores the same download state as a failure.
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setImageResource(R.drawable.ic_video_download);
                holder.playButton.setTag("download");
                holder.fileUploadProgress.setVisibility(View.GONE);
              }
            });
  }

  @Override
  public Spannable getContentSummary(VideoMessage data) {
    // The summary is the localized video label, a space, then the file name.
    StringBuilder builder = new StringBuilder();
    String name = data.getName();
    builder
        .append(RongContext.getInstance().getString(R.string.rc_message_content_video))
        .append(" ")
        .append(name);
    return new SpannableString(builder);
  }

  @Override
  public void onItemClick(View view, int position, VideoMessage content, UIMessage message) {
    // The holder is read from the tagged item view, and the same permission check as the play
    // button guards the call.
    PermissionCheckUtil.requestPermissions(
        (Activity) ((ViewHolder) view.getTag()).playButton.getContext(),
        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        allPermissionGranted -> {
          if (allPermissionGranted)
            downloadOrPlayVideo(((ViewHolder) view.getTag()), content, message);
        });
  }
}
