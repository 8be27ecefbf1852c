/*
 * initChildView injects createChat, finds the views and attaches SelectFriendAdapter. logic sets
 * the title, resets the confirm button and loads friends from AccountViewModel into the adapter.
 * Typing filters the adapter by the trimmed text, and each checked change relabels the confirm
 * button with the selection count. Confirm hands the adapter's selected list to startChat.
 */
package com.evmelix.im.ui.friend;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.friend.adapter.SelectFriendAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends for a new chat (createChat): one friend opens a private chat, several make a group
 * named after its members and open its chat.
 */
@Route(path = "/App/friend/SelectFriendsActivity")
public class SelectFriendsActivity extends BaseVMActivity {

    @Autowired(name = "createChat")
    boolean createChat;

    CommonTitleBar titleBar;
    AppCompatEditText etSearch;
    RecyclerView recyclerView;
    Button btnConfirm;
    AccountViewModel viewModel;
    SelectFriendAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_select_friends;
    }

    @Override
    public void initChildView() {
        // Injection comes first so that logic can read createChat for the title.
        ARouter.getInstance().inject(this);
        titleBar = findViewById(R.id.title_bar);
        etSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerView);
        btnConfirm = findViewById(R.id.btn_confirm);
        initViewModel(viewModel = new AccountViewModel(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectFriendAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> finish());
        adapter.setOnCheckedChangeListener(selected -> showSelected(selected.size()));
        bindUi(RxUtil.textChanges(etSearch), text -> adapter.getFilter().filter(text.trim()));
        bindUi(RxUtil.click(btnConfirm), o -> startChat(adapter.getSelectedList()));
    }

    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(createChat ? R.string.select_friends_new_chat : R.string.select_friends_title);
        // Starts disabled with a count of 0 until a friend is checked.
        showSelected(0);
        viewModel.getFriends(friends -> adapter.setData(friends));
    }

    private void showSelected(int count) {
        // Enabled for one or more selected; for example, 3 selected puts 3 into the formatted
        // label.
        btnConfirm.setEnabled(count > 0);
        btnConfirm.setText(getString(R.string.select_friends_confirm, count));
    }

    private void startChat(List<Friend> selected) {
        // Exactly one friend opens a private chat; any other count goes through group creation
        // below.
        if (selected.size() == 1) {
            Friend friend = selected.get(0);
            RongIM.getInstance().startPrivateChat(this, friend.getUserId(), friend.getName());
            finish();
            return;
        }
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The group name is my name followed by each selected name, joined by comma and space: for
        // me "A" with "B" and "C" it is "A, B, C", while ids holds only the friends.
        names.add(UserInfoManager.getInstance().getUserName());
        for (Friend friend : selected) {
            ids.add(friend.getUserId());
            names.add(friend.getName());
        }
        String groupName = TextUtils.join(", ", names);
        viewModel.createGroup(groupName, ids, groupId -> {
            // Opens the chat with the group id the server returns and the same joined name, then
            // closes the picker.
            RongIM.getInstance().startGroupChat(this, groupId, groupName);
            finish();
        });
    }
}
