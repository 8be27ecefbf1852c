/*
 * Shows the info screen for one conversation, either a private chat or a group, identified by
 * targetId and conversationType from the intent. initChildView binds views and injects the extras.
 * initViewListener creates the view model and wires the notification switch and the member-list
 * row. logic fills the header and member list, and because it needs the view model,
 * initViewListener must run before it. A private chat lists the current user and the peer, while a
 * group loads its info and members asynchronously and shows at most three members plus a see-all
 * footer.
 */
package com.evmelix.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ChatMemberInfo;
import com.evmelix.im.server.utils.OperationRong;
import com.evmelix.im.server.utils.RongGenerate;
import com.evmelix.im.server.widget.DialogWithYesOrNoUtils;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

//聊天信息页面
@Route(path = "/App/chat/ChatInfoActivity")
public class ChatInfoActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.iv_room_img)
    SimpleDraweeView ivRoomImg;
    @BindView(R.id.tv_chat_name)
    TextView tvChatName;
    @BindView(R.id.tv_participant)
    TextView tvParticipant;
    @BindView(R.id.recyclerView_person)
    RecyclerView recyclerViewPerson;
    @BindView(R.id.btn_switch)
    Switch swFriendNotfaction;
    @BindView(R.id.tv_chat_setting)
    TextView tvChatSetting;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_chat_leave)
    TextView tvChatLeave;
    @BindView(R.id.tv_amount)
    AppCompatTextView tvAmount;
    @BindView(R.id.tv_arrow_more)
    AppCompatImageView tvArrowMore;

    /**
     * Filled by ARouter's inject in initChildView; getFriend treats it as the peer's user id, and
     * the group requests treat it as the group id.
     */
    @Autowired(name = "TargetId")
    String targetId;

    @Autowired(name = "conversationType")
    Conversation.ConversationType conversationType;

    /**
     * Request code for the room-edit screen, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_INFO = 21;

    /**
     * Created in initViewListener; logic and setGroupData call it, so they fail if it is still
     * null.
     */
    AccountViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.activity_chat_info;
    }

    @Override
    public void logic() {
        titleBar.showStatusBar(true);
        titleBar.getCenterTextView().setText(R.string.txt_chat_info);
        titleBar.setListener((v, action, extra) -> onBackPressed());
        // Reads the extra again directly, replacing the injected value with the same extra.
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        // Starts the asynchronous notification-status query; the switch is set only when the
        // result arrives.
        setNoticeStatus();

        //hinh trong doan chat
        List<ChatMemberInfo> members = new ArrayList<>();

        // Every item built below uses VERTICAL_MEMBER_26, so the adapter's multi-type delegate
        // maps each one to the adapter_vertical_chat_member_26 layout.
        ChatMemberAdapter adapter = new ChatMemberAdapter(R.layout.adapter_vertical_chat_member, members);
        adapter.setTargetId(targetId);
        adapter.setConversationType(conversationType);

        // Compares the enum's name with the lower-cased name of PRIVATE; only the constant's name
        // is lower-cased, and a null conversationType throws NullPointerException here.
        if (conversationType.getName().equals(Conversation.ConversationType.PRIVATE.getName().toLowerCase())) {
            // In a private chat the current user is the first entry, built from UserInfoManager.
            ChatMemberInfo self = new ChatMemberInfo();
            self.type = ChatMemberAdapter.VERTICAL_MEMBER_26;
            self.name = UserInfoManager.getInstance().getUserName();
            self.imgPath = UserInfoManager.getInstance().getUserLocalInfo().getPortraitUri();
            self.id = UserInfoManager.getInstance().getId();
            members.add(self);

            // Editing, the edit arrow and leaving apply only to groups, so they are hidden here
            // but keep their space in the layout.
            tvEdit.setVisibility(View.INVISIBLE);
            tvArrowMore.setVisibility(View.INVISIBLE);
            tvChatLeave.setVisibility(View.INVISIBLE);

            // Null when neither the friend store nor the user cache knows targetId; then only the
            // current user is listed and the header keeps its layout defaults.
            Friend friend = getFriend();
            if (friend != null) {
                setChatInfo(friend);

                ChatMemberInfo info = new ChatMemberInfo();
                info.id = friend.getUserId();
                info.type = ChatMemberAdapter.VERTICAL_MEMBER_26;
                info.name = friend.getName();
                info.imgPath = friend.getPortraitUri();

                // Tapping the header image opens UserDetailActivity with the resolved Friend as
                // the "friend" extra.
                ivRoomImg.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("friend", friend);
                    startActivity(intent);
                });
                members.add(info);
            }
            adapter.setNewData(members);
        } else if (conversationType.getName().equals(Conversation.ConversationType.GROUP.getName().toLowerCase())) {
            tvEdit.setVisibility(View.VISIBLE);
            tvArrowMore.setVisibility(View.VISIBLE);
            // Group name and image load in a request separate from the member list below, and both
            // requests show the loading dialog.
            setGroupData();

            LoadDialog.show(getActivity());
            // Members are added in the order returned, except that the current user's entry is
            // moved to index 0.
            viewModel.getGroupMembers(targetId, models -> {
                LoadDialog.dismiss(getActivity());
                // Shows the plain users label for an empty list, otherwise the count in front of
                // it; e.g. 7 members gives "7 " followed by the label.
                tvAmount.setText(CollectionUtils.isNullOrEmpty(models) ? getString(R.string.txt_users)
                        : String.format("%d " + getString(R.string.txt_users), models.size()));

                for (int i = 0; i < models.size(); i++) {
                    ChatMemberInfo info = new ChatMemberInfo();
                    info.imgPath = models.get(i).getUser().getPortraitUri();
                    info.type = ChatMemberAdapter.VERTICAL_MEMBER_26;
                    info.name = models.get(i).getUser().getNickname();
                    info.id = models.get(i).getUser().getId();
                    if (models.get(i).getUser().getId().equals(UserInfoManager.getInstance().getId())) {
                        members.add(0, info);
                    } else members.add(info);
                }

                // Only the first three entries go to the adapter; e.g. with 5 members the current
                // user, if present, and the next two are shown, and subList is a view of members,
                // not a copy.
                adapter.setNewData(members.size() > 3 ? members.subList(0, 3) : members);
                // The footer opens the invite screen for this group; one footer is added each time
                // this callback runs.
                View view = View.inflate(getActivity(), R.layout.adapter_see_all, null);
                view.setOnClickListener(v -> ARouter.getInstance()
                        .build("/App/friend/invite/friend/join/group")
                        .withString("TargetId", targetId)
                        .navigation()
                );
                adapter.addFooterView(view);
            });
        }
        // The adapter is attached before the group callback fires, so group members appear only
        // once setNewData runs inside that callback.
        recyclerViewPerson.setAdapter(adapter);
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        // Passed to initViewModel right after creation, before logic makes any request on it.
        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);
        // setChecked calls in setNoticeStatus also fire this listener when they change the state,
        // so loading the status writes the same status back through OperationRong.
        swFriendNotfaction.setOnCheckedChangeListener((buttonView, isChecked) -> updateNotificationStatus(isChecked));

        RxView.clicks(findViewById(R.id.rl_more_members)).subscribe(o -> {
            // Every type other than private, not only group, opens the member list with targetId
            // as "GroupId".
            if (!conversationType.getName().equals(Conversation.ConversationType.PRIVATE.getName().toLowerCase())) {
                ARouter.getInstance()
                        .build("/App/user/ChatMemberListActivity")
                        .withString("GroupId", targetId)
                        .navigation();
            }
        });
        // Vertical list; its adapter is set at the end of logic.
        recyclerViewPerson.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void updateNotificationStatus(boolean b) {
        // The checked state is passed as is; setNoticeStatus shows NOTIFY as checked and
        // DO_NOT_DISTURB as unchecked.
        OperationRong.setConverstionNotif(getActivity(), conversationType, targetId, b);
    }

    @Override
    public void initChildView() {
        // Binds the @BindView fields and the @OnClick handler, which logic and initViewListener
        // rely on.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
    }

    private void setGroupData() {
        LoadDialog.show(getActivity());
        // Shows the group's name and image and stores the portrait URI as the image tag, which
        // onViewClicked later passes to the edit screen.
        viewModel.getGroupInfo(targetId, g -> {
            LoadDialog.dismiss(getActivity());
            tvChatName.setText(g.getName());
            ivRoomImg.setImageURI(g.getPortraitUri());
            ivRoomImg.setTag(g.getPortraitUri());
            // Refreshes the IM kit's group cache; an empty portrait is replaced by a default
            // avatar generated from the group name and id.
            RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, g.getName(),
                    Uri.parse(TextUtils.isEmpty(g.getPortraitUri()) ? RongGenerate.generateDefaultAvatar(g.getName(), g.getId()) : g.getPortraitUri())));
        });
    }

    /**
     * Looks the peer up in the local friend store first, then in the IM user cache, and builds a
     * Friend whose portrait is an empty string when the cached user has none; returns null if
     * neither source has targetId.
     */
    private Friend getFriend() {
        Friend friend = SealUserInfoManager.getInstance().getFriendByID(targetId);
        if (friend == null) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (userInfo != null) {
                friend = new Friend(userInfo.getUserId(),
                        userInfo.getName(),
                        userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "");
            }
        }
        return friend;
    }

    /**
     * Only non-empty portrait and name values replace what the header shows; the tag mirrors the
     * image so it can be read later.
     */
    private void setChatInfo(Friend friend) {
        if (friend == null) return;
        if (!TextUtils.isEmpty(friend.getPortraitUri())) {
            ivRoomImg.setImageURI(friend.getPortraitUri());
            ivRoomImg.setTag(friend.getPortraitUri());
        }
        if (!TextUtils.isEmpty(friend.getName())) {
            tvChatName.setText(friend.getName());
        }
    }

    private void setPrivateChatInfo() {
    }

    @OnClick({R.id.tv_chat_setting, R.id.rl_edit, R.id.tv_chat_leave})
    public void onViewClicked(View view) {
        // Settings opens for any conversation type, the edit row acts only in groups, and leave
        // asks for confirmation first.
        switch (view.getId()) {
            //chat setting
            case R.id.tv_chat_setting:
                ARouter.getInstance()
                        .build("/App/user/ChatRoomSettingActivity")
                        .withString("TargetId", targetId)
                        .navigation();
                break;
            case R.id.rl_edit:
                if (!conversationType.getName().equals(Conversation.ConversationType.GROUP.getName().toLowerCase()))
                    return;
                // Opens the edit screen for a result, passing the current portrait from the image
                // tag (empty if never set), the group id and the name shown.
                ARouter.getInstance()
                        .build("/App/user/editroom/EditRoomNameActivity")
                        .withString("img", ivRoomImg.getTag() == null ? "" : ivRoomImg.getTag().toString())
                        .withString("TargetId", targetId)
                        .withString("groupName", tvChatName.getText().toString())
                        .navigation(this, REQUEST_EDIT_INFO);
                break;
            case R.id.tv_chat_leave:
                leaveGroup();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted; only a non-empty returned name or image replaces the
        // header, and without result data nothing changes.
        if (requestCode == REQUEST_EDIT_INFO) {
            if (data == null) return;
            //cap nhat ten phong lan anh dai dien phong
            String input = data.getStringExtra("groupName");
            if (!TextUtils.isEmpty(input)) tvChatName.setText(input);
            String img = data.getStringExtra("img");
            if (!TextUtils.isEmpty(img)) ivRoomImg.setImageURI(img);
        }
    }

    private void leaveGroup() {
        // Shows a yes/no dialog with the quit-group prompt and passes it a ChatInfoActivityLeave
        // built with this activity.
        DialogWithYesOrNoUtils.getInstance().showDialog(getActivity(), getString(R.string.confirm_quit_group), new ChatInfoActivityLeave(this));
    }

    private void setNoticeStatus() {

        RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only NOTIFY and DO_NOT_DISTURB move the switch; other statuses and errors leave
                // it as it is.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    swFriendNotfaction.setChecked(false);

                } else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    swFriendNotfaction.setChecked(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }
}
