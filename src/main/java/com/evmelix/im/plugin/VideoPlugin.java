/*
 * Adds a video entry to the chat extension panel that picks videos and sends each one as a media
 * message. A click requests storage read and write permission; on grant it records the
 * conversation type and target id and opens the picture selector in video mode, and on denial
 * shows the permission settings alert. onActivityResult turns each returned URI into a
 * VideoMessage with a thumbnail and the current user info, then sends it with an uploader
 * callback. The actual upload runs through UploadViewModel, whose progress, URL or failure is
 * passed on to the message uploader. The Context saved in obtainDrawable is used later for pixel
 * sizes, so the icon must be obtained before a result arrives.
 */
package com.evmelix.im.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.upload.UploadViewModel;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.message.VideoMessage;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.imkit.utils.BitmapUtil;
import com.evmelix.imkit.utils.FileTypeUtils;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;

public class VideoPlugin implements IPluginModule {
    /**
     * conversationType and targetId are written in the permission callback and read in
     * onActivityResult, so they describe the conversation of the latest granted click.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    RongExtension rongExtension;

    /**
     * Assigned only in obtainDrawable and used for dip-to-pixel conversion of the thumbnail size.
     */
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_video);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Only the first extension is kept; later clicks pass their own extension to the callback
        // but leave this field unchanged.
        if (rongExtension == null) {
            rongExtension = extension;
        }
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        PermissionCheckUtil.requestPermissions(currentFragment.getActivity(), permissions, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    conversationType = extension.getConversationType();
                    targetId = extension.getTargetId();
                    Intent intent = new Intent(currentFragment.getActivity(), PictureSelectorActivity.class);
                    // mediaType 2 and request code 23 are the values this plugin sends; passing
                    // this plugin lets the extension hand the result to its onActivityResult.
                    intent.putExtra("mediaType", 2);
                    extension.startActivityForPluginResult(intent, 23, VideoPlugin.this);
                } else {
                    // On denial nothing is recorded and the picker is not opened.
                    PermissionCheckUtil.showPermissionSettingAlert(currentFragment.getActivity(), null);
                }
            }

        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, missing data or an empty list sends nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> mSelected = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
            if (mSelected != null && !mSelected.isEmpty()) {
                for (final Uri uri : mSelected) {
                    // The thumbnail is requested at 78 by 140 dp, converted to pixels for the
                    // current screen density.
                    VideoMessage videoMessage = VideoMessage.obtain(uri, BitmapUtil.getVideoThumbnail(uri.getPath(), ScreenUtils.dip2px(context, 78), ScreenUtils.dip2px(context, 140)));
                    UserInfo userInfo = null;
                    // User info is attached only when both the Rong context and its current user
                    // exist; otherwise the message goes without it.
                    if (RongContext.getInstance() != null) {
                        userInfo = RongContext.getInstance().getCurrentUserInfo();
                    }
                    if (userInfo != null) {
                        videoMessage.setUserInfo(userInfo);
                    }
                    final File file = new File(uri.toString().replace("file:///", ""));
                    if (videoMessage != null) {
                        videoMessage.setType(FileTypeUtils.getFileSuffix(file));
                        Message message = Message.obtain(targetId, conversationType, videoMessage);
                        // Each selected video is sent as its own message, with the push text taken
                        // from resources.
                        RongIM.getInstance().sendMediaMessage(message, BaseApplication.getAppContext().getString(R.string.txt_push_video), null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                            @Override
                            public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {
                                // The upload starts once the message is attached and reports
                                // through the uploader handed to this callback.
                                UploadViewModel.syncUploadFileCallBack(file, new UploadViewModel.UploadListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        // The remote URL is reported first, then the local path is
                                        // cleared on the message content.
                                        uploader.success(Uri.parse(url));
                                        ((VideoMessage) message.getContent()).setLocalPath(null);
                                    }

                                    @Override
                                    public void onFail() {
                                        uploader.error();
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        uploader.update(progress);
                                    }
                                });
                            }

                            // Cancel, progress and error are ignored here, so a failed send leaves
                            // no stored path.
                            @Override
                            public void onCanceled(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                // Stores the local file's absolute path in MMKV keyed by the
                                // message UId once the send succeeds.
                                MMKVUtils.getInstance().putString(message.getUId(), file.getAbsolutePath());
                            }

                            @Override
                            public void onProgress(Message message, int progress) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }
                }
            }
        }
    }
}
