/*
 * Shows friend requests in an activity and handles accept and ignore through the adapter's
 * listener. initChildView binds views and creates the view model, and initViewListener builds the
 * adapter. logic wires the back button and loads the list, and since refreshData needs both the
 * view model and the adapter, those two must run before it. Accepting switches the row to its
 * accepted style in place and stores the new friend's profile. Ignoring deletes the stored request
 * and reloads.
 */
package com.evmelix.im.ui.home.friend;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.event.RefreshFriendRequestEvent;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.util.utils.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/contcats/friend/recommended/")
public class RecommendedFriendActivity extends BaseVMActivity implements ContactAdapter.OnBtnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    ContactAdapter adapter;
    private IMViewModel viewModel;
    private List<ContactFriend> mData = new ArrayList<>();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_recommend_list;
    }

    @Override
    public void logic() {
        // Any title bar action, of whatever kind, goes back.
        titleBar.setListener((v, action, extra) -> onBackPressed());
        refreshData();
    }

    @Override
    public void initViewListener() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter starts on mData itself, and refreshData later moves it onto a new list.
        adapter = new ContactAdapter(R.layout.include_friend_request, mData);
        recyclerView.setAdapter(adapter);
        adapter.setOnBtnClickListener(this);
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        initViewModel(viewModel = new IMViewModel(activity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onContactChaged(final RefreshFriendRequestEvent event) {
        try {
            mData.clear();
            // Loads both pending and already added requests, then makes mData the adapter's list.
            viewModel.getAllFriendReqesutOrAdded(list -> {
                mData.addAll(list);
                if (null != adapter) adapter.setNewData(mData);
            });
            EventBus.getDefault().removeStickyEvent(RefreshFriendRequestEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshData() {
        mData.clear();
        adapter.setNewData(Lists.newArrayList());
        viewModel.loadFriendRequestData(list -> {
            // A null or empty result leaves the list empty, since it was cleared above.
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // After this, mData and the adapter's list hold the same objects in the same
                // order, which add relies on when it indexes mData by adapter position.
                adapter.addData(mData);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void add(String userId, int position) {
        LoadDialog.show(getActivity());
        viewModel.agreeFriendRequest(userId, success -> {
            LoadDialog.dismiss(getActivity());
            // Updates the row in place instead of reloading. For example, accepting the row at
            // position 2 sets mData.get(2).type to 6, and the rebind shows it as added with the
            // ignore button hidden.
            ContactFriend friend = mData.get(position);
            friend.type = 6;
            adapter.notifyDataSetChanged();

            AccountViewModel accountViewModel = new AccountViewModel(getActivity());
            // Then fetches the new friend's full profile and stores it as a friend, stamped with
            // the current time in milliseconds.
            accountViewModel.getFriendInfoById(userId, entity -> {
                //更新一次个人信息
                GetFriendInfoByIDResponse.ResultEntity.UserEntity user = entity.getUser();
                Friend newFriend = new Friend(user.getId(), user.getNickname(), user.getPortraitUri(), user.getNickname(), user.getRegion(), user.getPhone(), entity.getStatus(), new Date().getTime());
                SealUserInfoManager.getInstance().addFriend(newFriend);
            });
        });

    }

    @Override
    public void delete(String userId) {
        LoadDialog.show(getActivity());
        viewModel.ignoreFriendRequest(userId, success -> {
            LoadDialog.dismiss(getActivity());
            // Drops the stored request with this id, then reloads the list.
            DBHelper.deleteFriendRequestById(userId);
            refreshData();
        });
    }
}
