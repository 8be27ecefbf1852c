/*
 * Shows a business channel's photo, name and intro. The user can follow the channel, unfollow and
 * leave it, open its settings or channel page, or toggle conversation notifications. The channel
 * is identified by targetId and conversationType, injected from Intent extras in initChildView.
 * logic loads the channel through CastKit and stores the returned User as the tag on tvChatLeave;
 * the click handlers read that tag to choose between follow and leave, and refresh it on success.
 * Leaving clears and removes the local conversation, deletes the friend entry, posts a refresh
 * event and returns to the home screen.
 */
package com.evmelix.im.ui.business;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.model.User;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.event.RefreshFriendListEvent;
import com.evmelix.im.server.utils.OperationRong;
import com.evmelix.im.utils.DialogUtil;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 商家聊天室
 **/
@Route(path = "/App/business/BusinessChatInfoActivity")
public class BusinessChatInfoActivity extends BaseVMActivity {


    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.btn_switch)
    Switch btnSwitch;
    @BindView(R.id.tv_goto_channelInfo)
    TextView tvGotoChannelInfo;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_chat_report)
    TextView tvChatReport;
    @BindView(R.id.tv_chat_leave)
    TextView tvChatLeave;

    @BindView(R.id.ivHeader)
    SimpleDraweeView ivHeader;

    @BindView(R.id.tv_desc)
    AppCompatTextView tvDesc;

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @BindView(R.id.tv_chatroom_setting)
    TextView tvChatroomSetting;

    @Autowired(name = "TargetId")
    String targetId;
    @Autowired(name = "conversationType")
    Conversation.ConversationType conversationType;

    @Override
    public int initLayout() {
        return R.layout.activity_business_info;
    }

    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(R.string.txt_business_chat_info);

        // The loading dialog is dismissed in both callbacks. The scroll view, hidden in
        // initChildView, becomes visible only after a successful load, so a failed load leaves the
        // page blank.
        LoadDialog.show(getActivity());
        CastKit.getInstance().getChannelInfo(targetId, new CastKit.ResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                LoadDialog.dismiss(getActivity());
                scrollView.setVisibility(View.VISIBLE);

                ivHeader.setImageURI(user.getPhoto());

                tvTitle.setText(user.getName());
                // An empty intro keeps whatever text tvDesc already had.
                if (!TextUtils.isEmpty(user.getIntroMessage()))
                    tvDesc.setText(user.getIntroMessage());
                tvChatLeave.setText(user.getFollowUser() ? R.string.txt_unfollow_leave : R.string.txt_follow);
                // The tagged User is the follow state the click handlers below read and update.
                tvChatLeave.setTag(user);
            }

            @Override
            public void onError(String s) {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> {

            onBackPressed();
        });
        btnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateNotificationStatus(isChecked));

        RxUtil.click(tvChatLeave).subscribe(aVoid -> {
            User user = (User) tvChatLeave.getTag();
            // A null tag means the channel has not loaded, so clicks before a successful load do
            // nothing.
            if (null == user) return;

            if (user.getFollowUser()) {
                leaveBusinessChannel(user);
            } else {
                followChannel(user);
            }

        });

        RxUtil.click(tvChatroomSetting).subscribe(aVoid -> {
            //chatroom setting page
            ARouter.getInstance().build("/App/user/ChatRoomSettingActivity")
                    .withString("TargetId", targetId)
                    .navigation();
        });

        RxUtil.click(tvGotoChannelInfo).subscribe(aVoid -> {
            User user = (User) tvChatLeave.getTag();
            CastKit.getInstance().showChannelInfo(user.getUid());
        });

    }

    /**
     * Only a true result flips the local User and the button label. A false result or an error
     * just closes the loading dialog.
     */
    private void followChannel(User user) {
        LoadDialog.show(getActivity());
        CastKit.getInstance().followChannel(user.getUid(), new CastKit.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean followResult) {
                LoadDialog.dismiss(getActivity());

                if (followResult) {
                    user.setFollowUser(true);
                    tvChatLeave.setText(R.string.txt_unfollow_leave);
                    tvChatLeave.setTag(user);
                }
            }

            @Override
            public void onError(String message) {
                LoadDialog.dismiss(getActivity());
            }
        });

    }

    /**
     * The unfollow call runs only from the confirm click, without a loading dialog, and an error
     * leaves the screen unchanged.
     */
    private void leaveBusinessChannel(User user) {
        DialogUtil.showConfirmDialog(getActivity(), v -> {
            CastKit.getInstance().unFollowChannel(user.getUid(), new CastKit.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean followResult) {
                    if (followResult) {
                        user.setFollowUser(false);
                        tvChatLeave.setText(R.string.txt_follow);
                        tvChatLeave.setTag(user);

                        //unfollow must clear all messages
                        clearChatHistory(user);

                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        });
    }

    /**
     * The conversation is cleared in a chain where each step starts only on the previous one's
     * success: look up, clear messages, then remove. The friend deletion, event, toast and
     * navigation after the lookup call run at once, without waiting for that chain.
     */
    final void clearChatHistory(User user) {

        //个人聊天室：先会话id查询是否有会话，有的话先清空聊天记录 再删除会话
        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean v) {
                        RongIM.getInstance().removeConversation(conversationType, targetId, null);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        SealUserInfoManager.getInstance().deleteFriend("" + user.getImUid());
        // A sticky post lets a friend list that subscribes later still receive the refresh event.
        EventBus.getDefault().postSticky(new RefreshFriendListEvent());

        ToastUtils.showShort(getString(R.string.quit_success));
        ARouter.getInstance().build("/App/home/GeneralActivity").navigation();

    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Views must be bound before scrollView is used below. inject fills targetId and
        // conversationType from the Intent.
        ARouter.getInstance().inject(this);

        scrollView.setVisibility(View.INVISIBLE);
    }

    // Applies the notification switch state to this conversation
    private void updateNotificationStatus(boolean isChecked) {
        OperationRong.setConverstionNotif(getActivity(), conversationType,
                targetId, isChecked);
    }


}
