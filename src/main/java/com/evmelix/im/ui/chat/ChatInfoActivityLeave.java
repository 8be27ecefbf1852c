/*
 * Carries out leaving a group after the user confirms. The view model makes the leave call; on
 * success, three IM steps (lookup, clear messages, remove conversation) are chained through nested
 * callbacks while the cached group and its members are deleted, the lists are told to reload and
 * the home screen opens. Each callback holds the one before it, and targetId is reached back
 * through that chain from the owning ChatInfoActivity.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Groups;
import com.evmelix.im.event.RefreshFriendListEvent;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.widget.DialogWithYesOrNoUtils;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm handler for leaving a group; only executeEvent does anything.
 */
class ChatInfoActivityLeave implements DialogWithYesOrNoUtils.DialogCallBack {
  /**
   * Supplies the context, the view model and targetId to every step, including the nested
   * callbacks.
   */
  final ChatInfoActivity activity;

  ChatInfoActivityLeave(ChatInfoActivity activity) {
    this.activity = activity;
  }

  public void executeEvent() {
    // Blocks the screen until leaveGroup answers; the callback dismisses it first, whatever the
    // code.
    LoadDialog.show(activity.getActivity());
    // The server reports success with 200; any other code shows an error and skips every cleanup
    // step.
    activity.viewModel.leaveGroup(activity.targetId, integer -> {
      LoadDialog.dismiss(activity.getActivity());
      if (integer != 200) {
        ToastUtils.showShort(activity.getString(R.string.quit_group_error));
      } else {
        // Asynchronous; message and conversation removal can finish after the app has moved to the
        // home screen.
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, this.activity.targetId, new ClearGroupMessages(this));
        // The local group row and its member rows are removed at once, without waiting for the IM
        // steps.
        SealUserInfoManager.getInstance().deleteGroups(new Groups(activity.targetId));
        SealUserInfoManager.getInstance().deleteGroupMembers(activity.targetId);
        // Tells group and friend lists to reload; the sticky event still reaches subscribers
        // registered later.
        BroadcastManager.getInstance(activity.getActivity()).sendBroadcast("GROUP_LIST_UPDATE");
        EventBus.getDefault().postSticky(new RefreshFriendListEvent());
        ToastUtils.showShort(activity.getString(R.string.quit_success));
        // Home is opened by route, and this screen is not finished here.
        ARouter.getInstance().build("/App/home/GeneralActivity").navigation();
      }
    });
  }

  /**
   * Part of the dialog callback interface; the leave confirm uses neither this nor
   * executeEditEvent.
   */
  public void updatePassword(String old, String newPass) {
  }

  public void executeEditEvent(String editText) {
  }

  /**
   * Runs after the conversation lookup succeeds and clears that group's messages.
   */
  static class ClearGroupMessages extends RongIMClient.ResultCallback<Conversation> {
    final ChatInfoActivityLeave parent;

    ClearGroupMessages(ChatInfoActivityLeave parent) {
      this.parent = parent;
    }

    /**
     * The conversation object is ignored; the lookup result is used only as a trigger for the next
     * step.
     */
    public void onSuccess(Conversation conversation) {

      // Passes itself so the next step can reach targetId through parent.
      RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, parent.activity.targetId, new RemoveGroupConversation(this));
    }

    public void onError(RongIMClient.ErrorCode e) {

    }
  }

  /**
   * Final step after leaving a group: once the messages are cleared, the group conversation is
   * removed from the list.
   */
  static class RemoveGroupConversation extends RongIMClient.ResultCallback<Boolean> {
    /**
     * Reached as parent.parent.activity to get targetId.
     */
    final ClearGroupMessages parent;

    RemoveGroupConversation(ClearGroupMessages parent) {
      this.parent = parent;
    }

    /**
     * Runs only after clearMessages succeeds; errors leave the conversation in place.
     */
    public void onSuccess(Boolean rs) {
      // The null callback means the result of the removal is not observed.
      RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, parent.parent.activity.targetId, null);
    }

    public void onError(RongIMClient.ErrorCode e) {
    }
  }
}
