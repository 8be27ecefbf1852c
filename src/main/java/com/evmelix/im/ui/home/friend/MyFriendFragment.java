/*
 * Shows the user's contacts as an expandable list, fills channel counts into the first section and
 * links to name search and friend search. On attach it starts the team channel, contact and group
 * loads and creates the adapter with the host intent's payment type. Each time the page is visible
 * and resumed, it loads contacts from the database and falls back to refreshData when none are
 * found. Pull to refresh and sticky events also call refreshData. After each successful load it
 * stores the current time and updates the business and editor counts.
 */
package com.evmelix.im.ui.home.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.im.R;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.event.RefreshFriendListEvent;
import com.evmelix.im.event.RefreshFriendRequestEvent;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.widget.fab.FloatingActionButton;
import com.evmelix.imkit.RongIM;
import com.evmelix.livekit.model.Channel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/home/MyFriendFragment")
public class MyFriendFragment extends BaseVMFragment {

    @BindView(R.id.swipwRefresh)
    SwipeRefreshLayout swipwRefresh;
    @BindView(R.id.fab_chat)
    FloatingActionButton fabAdd;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in onAttach rather than with the views, so loadContacts and refreshData can use it
     * before lazyLoadData attaches it to the RecyclerView.
     */
    SelectionAdapter adapter;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.iv_search)
    AppCompatImageView ivSearch;
    Unbinder unbinder;
    IMViewModel viewModel;
    /**
     * Defaults to an empty bundle. It is replaced with the host intent's extras when there are
     * any, and both search screens receive it.
     */
    Bundle paymentUserParam = new Bundle();
    List<MultiItemEntity> mData = new ArrayList<>();
    /**
     * Read from the intent extra "payment" in onCreateView, and Bundle.getInt gives 0 when the key
     * is missing. It is passed to both contact loads, and the values 1 and 2 skip the channel
     * count update.
     */
    private int payment = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initViewModel(viewModel = new IMViewModel(activity));
        // These three loads are started here, independent of the views, so they run before the
        // layout exists.
        getMemeTeamChannels();
        viewModel.getAllContactFriendToDb();
        viewModel.getGroups();
        // The adapter is always created; the payment type is 0 when the host intent has no
        // extras.
        Bundle extras = getActivity().getIntent().getExtras();
        adapter = new SelectionAdapter(mData, extras != null ? extras.getInt("payment") : 0);
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.fragment_friends;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void lazyLoadData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Pull to refresh goes through refreshData, not the database-first loadContacts.
        swipwRefresh.setOnRefreshListener(() -> refreshData());
        tvTitle.setText(R.string.friend_for_friend);
        ivSearch.setVisibility(View.VISIBLE);
        if (getActivity().getIntent().getExtras() != null) {
            paymentUserParam = getActivity().getIntent().getExtras();
        }

        // Opens name search with the host intent's extras forwarded, so a payment flow carries on
        // into the search screen.
        RxView.clicks(ivSearch)
                .subscribe(o -> {
                    ARouter.getInstance().build("/App/friend/Search/SearchNameFriendActivity")
                            .with(paymentUserParam)
                            .navigation();
                });
        // throttleFirst keeps only the first tap in each one-second window, so a double tap opens
        // one search screen.
        RxView.clicks(fabAdd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ARouter.getInstance().build("/App/friend/SearchFriendActivity")
                            .with(paymentUserParam)
                            .navigation();
                });

        recyclerView.setAdapter(adapter);

        // Hands the floating button to the adapter, and SelectionAdapter decides what to do with
        // it.
        adapter.setFabAdd(fabAdd);
    }

    @SuppressLint("CheckResult")
    private void loadContacts() {
        viewModel.loadDataFromDB(list -> {
            // Database first: a null or empty local list falls back to refreshData.
            if (null == list || list.size() == 0) refreshData();
            else {
                adapter.setNewData(list);
                // Sections are expanded again after every load, because setNewData replaces the
                // whole list.
                adapter.expandAll();
                getBusinessChannelCout();
                // Stores the time of the last successful load, in milliseconds, under "timestamp".
                MMKVUtils.getInstance().putLong("timestamp", System.currentTimeMillis());
            }
        }, payment);
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Read here so that payment is already set when onResume triggers the first loadContacts.
        if (getActivity().getIntent().getExtras() != null) {
            payment = getActivity().getIntent().getExtras().getInt("payment");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sticky subscription: a refresh event posted while this page was not registered is delivered
     * when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshFriendList(final RefreshFriendRequestEvent event) {
        refreshData();
        EventBus.getDefault().removeStickyEvent(RefreshFriendListEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshFriendList(final UserInfo event) {
        refreshData();
        // Clears the sticky UserInfo so each post triggers one refresh.
        EventBus.getDefault().removeStickyEvent(UserInfo.class);
    }

    private void refreshData() {
        viewModel.getAllContactFriend(list -> {
            adapter.setNewData(list);
            adapter.expandAll();
            // ButterKnife's unbind sets bound fields to null, and the load may finish after the
            // view is gone, so the check keeps it off a destroyed layout.
            if (null != swipwRefresh) swipwRefresh.setRefreshing(false);
            MMKVUtils.getInstance().putLong("timestamp", System.currentTimeMillis());
            getBusinessChannelCout();

        }, payment);

    }

    private void getMemeTeamChannels() {
        // The team channel list is cached as JSON under "memechat_team", and the chat kit learns
        // that their IM users are channels, however their chats are opened.
        viewModel.getMemeTeamChannel(list -> {
            MMKVUtils.getInstance().putString("memechat_team", GsonUtil.toJson(list));
            for (Channel channel : list) RongIM.getInstance().addBusinessChannel(channel.getRcUid());
        });
    }

    @SuppressLint("CheckResult")
    private void getBusinessChannelCout() {

        // Fetches the channel counts on an io thread and applies them on the main thread.
        CastRetrofit.getInstance(getContext())
                .getCastService()
                .getChannelExtraInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(extraInfo -> {
                    // The item at index 0 is the channels title, whose first two sub-items are the
                    // business and editor rows; a payment's list (show types 1 and 2) has none.
                    if (payment == 1 || payment == 2) return;
                    ExpandTitleItem expandTitleItem = (ExpandTitleItem) adapter.getData().get(0);
                    ((ContactFriend) expandTitleItem.getSubItem(0)).count = extraInfo.businessCount;
                    ((ContactFriend) expandTitleItem.getSubItem(1)).count = extraInfo.editorCount;
                    // Writes the title item back and expands it again without animation, so its
                    // sub-rows rebind with the new counts.
                    adapter.setData(0, expandTitleItem);
                    adapter.expand(0, false);
                    // Keeps the counts in MMKV under fixed keys.
                    MMKVUtils.getInstance().putInt("business_channel_amount", extraInfo.businessCount);
                    MMKVUtils.getInstance().putInt("editor_channel_amount", extraInfo.editorCount);
                }, Throwable::printStackTrace);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page loads. For example, swiping to this page calls
        // setUserVisibleHint(true), which calls onResume, which reaches loadContacts.
        if (getUserVisibleHint()) {
            loadContacts();
        }
    }
}
