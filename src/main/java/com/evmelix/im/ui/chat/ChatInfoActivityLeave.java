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

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm handler for leaving a group; only executeEvent does anything.
 */
class ChatInfoActivityLeave implements DialogWithYesOrNoUtils.DialogCallBack {
  final ChatInfoActivity activity;

  ChatInfoActivityLeave(ChatInfoActivity activity) {
    this.activity = activity;
  }

  public void executeEvent() {
    // Dismissed in the callback on both outcomes.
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
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, this.activity.targetId, new ChatInfoActivityLeave$1(this));
        // Local group and member rows are dropped at once, without waiting for the IM calls above.
        SealUserInfoManager.getInstance().deleteGroups(new Groups(activity.targetId));
        SealUserInfoManager.getInstance().deleteGroupMembers(activity.targetId);
        // Tells group and friend lists to reload; the sticky event still reaches subscribers
        // registered later.
        BroadcastManager.getInstance(activity.getActivity()).sendBroadcast("GROUP_LIST_UPDATE");
        EventBus.getDefault().postSticky(new RefreshFriendListEvent());
        ToastUtils.showShort(activity.getString(R.string.quit_success));
        // Leaves for the home screen instead of returning to the group's info page.
        ARouter.getInstance().build("/App/home/GeneralActivity").navigation();
      }
    });
  }

  /**
   * Part of DialogCallBack; leaving a group never uses it.
   */
  public void updatePassword(String old, String newPass) {
  }

  public void executeEditEvent(String editText) {
  }
}
