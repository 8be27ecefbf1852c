/*
 * Shows the current user's contacts who are not in the group named by targetId, and lets the user
 * tick several of them to add to that group. initChildView binds views, injects targetId and
 * builds the adapter with a search header. logic reads contacts from the local database and the
 * group's members from the server, removes the member entries from the contact list with
 * removeAll, and shows what remains. Search text either filters the adapter or restores the list
 * kept in initData. Item clicks refill selectedData with user ids and toggle the OK button, whose
 * click sends those ids to addGroupMember and closes the screen.
 */
package com.evmelix.im.ui.friend;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.ui.friend.adapter.InviteFriendAdapter;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.util.utils.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
@Route(path = "/App/friend/invite/friend/join/group")
public class InviteFriendActivity extends BaseVMActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.ib_close)
    ImageButton ibClose;
    @BindView(R.id.btn_ok)
    ImageButton btnOk;
    IMViewModel viewModel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    AppCompatEditText etSearch;

    @Override
    public void logic() {

        // The dialog is dismissed only inside the members callback, so it stays up until the
        // server reply arrives.
        LoadDialog.show(getActivity());
        // Contacts are read before the request is sent and are used later inside the callback.
        List<Friend> allContactFriends = DBHelper.getAllContactFriends();

        viewModel.getGroupMembers(targetId, list -> {
            LoadDialog.dismiss(getActivity());
            for (GetGroupMemberResponse.ResultEntity entity : list) {
                Friend friend = new Friend();
                friend.setDisplayName(entity.getUser().getNickname());
                friend.setPortraitUri(entity.getUser().getPortraitUri());
                friend.setUserId(entity.getUser().getId());
                // The current user is skipped: a Friend is built for every entry, but only entries
                // for other users are added to mData.
                if (UserInfoManager.getInstance().getId().equals(entity.getUser().getId())) {
                    continue;
                }
                this.mData.add(friend);

            }
            if (!CollectionUtils.isNullOrEmpty(allContactFriends)) {
                // removeAll matches entries by Friend.equals, so contacts equal to a member entry
                // drop out. For example, contacts A, B and C with members A and the current user
                // leave B and C.
                allContactFriends.removeAll(this.mData);
                adapter.setNewData(allContactFriends);
                // initData holds the unfiltered list so that clearing the search can restore it.
                initData.addAll(allContactFriends);
            } else {
                // With no contacts, an empty list replaces the adapter data.
                adapter.setNewData(new ArrayList<>());
            }


        });
    }


    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {

        RxUtil.textChanges(etSearch)
                .subscribe(s -> {
                    filterFriend(s);
                });
        RxView.clicks(ibClose)
                .subscribe(o -> {
                    onBackPressed();
                });
        // Starts disabled; changeOkStatus enables it once at least one item is selected.
        btnOk.setEnabled(false);
        RxView.clicks(btnOk)
                .subscribe(o -> {
                    // Sends the selected user ids for targetId and closes the screen when the
                    // callback runs.
                    viewModel.addGroupMember(s -> {
                        finish();
                    }, targetId, selectedData);
                });

        // The listener receives the whole current selection rather than one item, so selectedData
        // is rebuilt from scratch on every click.
        adapter.setOnItemClickListener(list -> {
            selectedData.clear();
            for (Friend friend : list) {
                selectedData.add(friend.getUserId());
            }
            // A null or empty selection disables the button again.
            changeOkStatus(!CollectionUtils.isNullOrEmpty(list));
        });
    }


    @Override
    public int initLayout() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Fills targetId from the route extra named TargetId.
        ARouter.getInstance().inject(this);
        initViewModel(viewModel = new IMViewModel(getActivity()));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mData = Lists.newArrayList();
        adapter = new InviteFriendAdapter(R.layout.include_contact_item, mData);
        // The search field lives in a header view inflated here, so it is found on that view by id
        // instead of being bound by ButterKnife.
        View headerView = getLayoutInflater().inflate(R.layout.include_invite_search, null);
        etSearch = headerView.findViewById(R.id.et_search);
        Drawable vectorDrawable = DrawableHelper.getVectorDrawable(getActivity(), R.drawable.ic_search);
        // setCompoundDrawables draws nothing without bounds; here the icon is sized to its minimum
        // width and height.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getMinimumWidth(), vectorDrawable.getMinimumHeight());
        etSearch.setCompoundDrawables(vectorDrawable, null, null, null);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
    }

    InviteFriendAdapter adapter;
    @Autowired(name = "TargetId")
    String targetId;
    List<Friend> mData = new ArrayList<>();

    List<Friend> initData = new ArrayList<>();


    /**
     * Holds user ids, not Friend objects, because addGroupMember takes the ids.
     */
    List<String> selectedData = new ArrayList<>();

    /**
     * 过滤数据
     */
    private void filterFriend(String s) {

        // Empty text restores the full list from initData. Other text goes to the adapter's
        // Filter, which Android runs asynchronously.
        if (TextUtils.isEmpty(s)) {
            adapter.setNewData(initData);

        } else {
            adapter.getFilter().filter(s);
        }
    }

    /**
     * 改变确认按钮的可用状态和透明度
     */
    private void changeOkStatus(boolean isOpen) {
        btnOk.setEnabled(isOpen);
        // The disabled state is shown dimmed at 60% opacity.
        btnOk.setAlpha(isOpen? 1f : 0.6f);
    }
}
