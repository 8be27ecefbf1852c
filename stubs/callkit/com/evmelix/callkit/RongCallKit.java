/*
 * Stand-in for the RongCloud call kit (com.evmelix.callkit, a voice and video calling engine with
 * its call server, camera and microphone), which is not rebuilt: a call started here is shown as a
 * dialog naming the target and the media type, and ends when the caller hangs up.
 */
package com.evmelix.callkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.evmelix.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class RongCallKit {
    private static GroupMembersProvider sGroupMembersProvider;
    private static AlertDialog sCall;

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    /** Gives the member ids of a group for a group call. */
    public interface GroupMembersProvider {
        ArrayList<String> getMemberList(String groupId);
    }

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        sGroupMembersProvider = provider;
    }

    /** Shows the one-to-one call to the target until the caller hangs up. */
    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        String name = user != null && user.getName() != null ? user.getName() : targetId;
        String title = mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO ? "Video call" : "Voice call";
        if (!(context instanceof Activity)) {
            Toast.makeText(context, title + ": " + name + " (ended)", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sCall != null && sCall.isShowing()) {
            sCall.dismiss();
        }
        sCall = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("Calling " + name + "…")
                .setCancelable(false)
                .setNegativeButton("Hang up", (dialog, which) -> dialog.dismiss())
                .create();
        sCall.show();
    }
}
