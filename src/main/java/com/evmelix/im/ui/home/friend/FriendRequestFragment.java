/*
 * Shows the friend request list in a fragment and handles its accept and ignore buttons through
 * the adapter's listener. The view model is created on attach, and the adapter is built on lazy
 * load. Every accept, ignore or sticky refresh event reloads the rows. Accepting also posts a
 * sticky event so friend list screens refresh.
 */
package com.evmelix.im.ui.home.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.event.RefreshFriendListEvent;
import com.evmelix.im.event.RefreshFriendRequestEvent;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.util.utils.Lists;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/home/FriendRequestFragment")
public class FriendRequestFragment extends BaseVMFragment implements ContactAdapter.OnBtnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    ContactAdapter adapter;
    private IMViewModel viewModel;
    /**
     * Staging list for loaded rows. It is the adapter's list only until the first setNewData swaps
     * in another one.
     */
    private List<ContactFriend> mData = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initViewModel(viewModel = new IMViewModel(activity));
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.fragment_friend_request;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void lazyLoadData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ContactAdapter(R.layout.include_friend_request, mData);
        recyclerView.setAdapter(adapter);
        adapter.setOnBtnClickListener(this);
        refreshData();
    }

    /**
     * Needs the adapter from lazyLoadData, because it calls setNewData on it before the load
     * starts.
     */
    private void refreshData() {
        mData.clear();
        // Empties the shown rows at once. The loaded items are then appended into this new list,
        // so mData and the adapter's list are separate lists holding the same items.
        adapter.setNewData(Lists.newArrayList());
        viewModel.loadFriendRequestData(list -> {
            mData.addAll(list);
            adapter.addData(mData);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Sticky, so a refresh posted while this fragment was not registered is delivered when it
     * registers. The adapter may not exist yet at that point, hence the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onContactChaged(final RefreshFriendRequestEvent event) {
        try {
            mData.clear();
            viewModel.getAllFriendReqesutOrAdded(list -> {
                mData.addAll(list);
                if (null != adapter) adapter.setNewData(mData);
            });
            // Removed once handled, so the same event is not delivered again the next time a
            // subscriber registers.
            EventBus.getDefault().removeStickyEvent(RefreshFriendRequestEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the view fields do not outlive the view.
        unbinder.unbind();
    }

    @Override
    public void add(String userId, int position) {
        // The dialog stays up until the server call answers and is dismissed in the callback.
        LoadDialog.show(getActivity());
        viewModel.agreeFriendRequest(userId, success -> {
            LoadDialog.dismiss(getActivity());
            viewModel.getAllFriend(friends -> {
                refreshData();
                // Sticky, so a friend list screen that is not yet subscribed still refreshes when
                // it registers.
                EventBus.getDefault().postSticky(new RefreshFriendListEvent());
            });
        });
    }

    @Override
    public void delete(String userId) {
        LoadDialog.show(getActivity());
        viewModel.ignoreFriendRequest(userId, success -> {
            LoadDialog.dismiss(getActivity());
            // Drops the stored request record with this id before reloading the list.
            DBHelper.deleteFriendRequestById(userId);
            refreshData();
        });
    }
}
