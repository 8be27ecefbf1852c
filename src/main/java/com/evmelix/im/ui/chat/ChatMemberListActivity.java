/*
 * Shows the members of one chat group as a vertical list, with the current user's row placed
 * first. ARouter injection fills groupId from the intent. logic then wires the title bar and calls
 * getChatMember. That method shows a loading dialog, asks AccountViewModel for the group's
 * members, and builds ChatMemberInfo rows in the callback. The right title action opens the invite
 * screen for the same group, and the left action goes back.
 */
package com.evmelix.im.ui.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.ChatMemberInfo;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/user/ChatMemberListActivity")
public class ChatMemberListActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Stays null until ARouter.inject runs in initChildView, and it is read both by the member
     * request and by the invite route.
     */
    @Autowired(name = "GroupId")
    String groupId;

    AccountViewModel viewModel;

    @Override
    public void logic() {

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_RIGHT_TEXT:        //添加群成员
                        // The group id is passed under the "TargetId" key, so the invite screen
                        // knows which group to add friends to.
                        ARouter.getInstance().build("/App/friend/invite/friend/join/group")
                                .withString("TargetId", groupId)
                                .navigation();
                        break;

                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        onBackPressed();
                        break;
                }
            }
        });

        titleBar.getCenterTextView().setText(R.string.txt_participants);

        // This needs groupId and viewModel, both set in initChildView, so initChildView must run
        // before this call.
        getChatMember();
    }

    @Override
    public void initViewListener() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ChatMemberListActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initChildView() {
        // Binding views comes first because viewModel setup and later steps use recyclerView and
        // titleBar; injection fills groupId.
        ButterKnife.bind(this);
        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);
        ARouter.getInstance().inject(this);

    }

    private void getChatMember() {
        // A fresh list is made on each call, so a repeated request rebuilds the rows instead of
        // appending to old ones.
        List<ChatMemberInfo> mInfoList = new ArrayList<>();
        LoadDialog.show(getActivity());
        // The loading dialog is dismissed only inside this callback, so it stays up until the
        // member result arrives.
        viewModel.getGroupMembers(groupId, result -> {
            LoadDialog.dismiss(getActivity());
            for (GetGroupMemberResponse.ResultEntity resultEntity : result) {
                ChatMemberInfo info = new ChatMemberInfo();
                info.name = resultEntity.getUser().getNickname();
                info.imgPath = resultEntity.getUser().getPortraitUri();
                // Every member row gets the same type, so the adapter shows one row style for the
                // whole list.
                info.type = ChatMemberAdapter.VERTICAL_MEMBER;
                info.id = resultEntity.getUser().getId();

                // The row whose user id matches the logged-in user is marked isSelf, relabelled
                // with the txt_myself_name format, and inserted at index 0. For members A, B
                // (self) and C, the list becomes B, A, C.
                if (UserInfoManager.getInstance().getId().equals(resultEntity.getUser().getId())) {
                    info.isSelf = true;
                    info.name = ChatMemberListActivity.this.getString(R.string.txt_myself_name, info.name);
                    mInfoList.add(0, info);
                } else {
                    mInfoList.add(info);
                }
            }

            // A new adapter replaces any earlier one on each response instead of updating it in
            // place.
            ChatMemberAdapter adapter = new ChatMemberAdapter(R.layout.adapter_vertical_chat_member, mInfoList);
            recyclerView.setAdapter(adapter);
        });


    }


    @Override
    public int initLayout() {
        return R.layout.activity_chat_list;
    }
}
