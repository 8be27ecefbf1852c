/*
 * Lists the channels the current user follows for one channelType, in a vertical list that loads
 * 20 entries per page. initChildView binds the views and injects channelType, which initAdapter
 * then passes to ChannelsListAdapter, and logic builds the adapter and requests the first page.
 * The scroll listener and getFollowIngList share dataLoading: a full page clears it so scrolling
 * can fetch the next one, a shorter page leaves it set so paging stops, and a failure clears it so
 * the page can be requested again. Tapping a row opens CastChannelInfoActivity for that user.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.ChannelsListAdapter;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.UserService;
import com.evmelix.commonview.CommonTitleBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Registers this screen under the path ARouter uses to navigate to it.
 */
@Route(path = "/cast/channel/CastChannelsListActivity")
public class CastChannelsListActivity extends BaseVMActivity {

    /**
     * Filled by ARouter.inject from the intent extra of the same name; null if the extra is
     * absent.
     */
    @Autowired
    String channelType;

    @BindView(R2.id.title_bar)
    CommonTitleBar titleBar;

    @BindView(R2.id.recyclerView)
    RecyclerView rvChannels;

    private ChannelsListAdapter channelsAdapter;
    private boolean dataLoading = false;

    @Override
    public void logic() {
        initAdapter();
        getFollowIngList(0);
    }

    @Override
    public void initViewListener() {

        RxView.clicks(titleBar.getLeftImageButton()).subscribe(unit -> finish());

        RxView.clicks(titleBar.getRightImageButton()).subscribe(unit ->{
            showSearchPage();
        });

        rvChannels.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalItemCount;
            private int visibleItemCount;
            private int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (!dataLoading) {
                    // Same end-of-list test as the channel grid: reaching the last position
                    // requests the next page at the adapter's current count.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        dataLoading = true;
                        /**
                         * You can change the API call here to load more items
                         */
                        getFollowIngList(channelsAdapter.getItemCount());

                    }
                }
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Injecting here makes channelType available to initAdapter and to the page requests that
        // follow.
        ARouter.getInstance().inject(this);

        titleBar.getRightImageButton().setImageResource(R.drawable.ic_search_black);
        titleBar.getCenterTextView().setText(R.string.cast_following_channels);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_common_list;
    }

    /*
    * Init Adapter
    * */
    private void initAdapter() {

        rvChannels.setLayoutManager(new LinearLayoutManager(this));
        channelsAdapter = new ChannelsListAdapter(R.layout.cast_item_editor_view, new ArrayList<>(), channelType);
        rvChannels.setAdapter(channelsAdapter);

        channelsAdapter.setOnItemClickListener((adapter, view, position) -> {
                    User user = (User) adapter.getItem(position);
                    showChannelInfo(user);
                }

        );
    }


    /*
    * Go Channel Info Page
    * */
    private void showChannelInfo(User user) {
        Intent intent = new Intent(this, CastChannelInfoActivity.class);
        // The user's uid is sent as the string id, so the info screen looks the editor up through
        // its string-id branch.
        intent.putExtra("userimId",user.getUid());
        startActivity(intent);
    }


    /*
    * Go Search Page
    * */
    private void showSearchPage() {
       // Passes channelType on so the search stays within the same channel type.
       ARouter.getInstance().build("/cast/channel/search/CastSearchActivity").withString("channelType", channelType).navigation();
    }


    /*
    * Get Follow Editor List
    * */
    @SuppressLint("CheckResult")
    private void getFollowIngList( final int start) {

        // Asks for up to 20 followed entries of this channelType for the user id from UserService,
        // starting at offset start.
        CastRetrofit.getInstance(getActivity()).getCastService()
                .getFollowingEditor(UserService.getInstance().getUserId(), "FOLLOW", channelType, 20, start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if(!isFinishing()) {
                        if (result == null || result.getUserList().isEmpty()) {

                            // An empty or missing result shows the empty-channel layout only for
                            // the first page; an empty later page adds nothing and leaves
                            // dataLoading set.
                            if (start == 0) {
                                // The adapter is bound to the list before the empty view is set,
                                // so that layout is inflated into this list.
                                channelsAdapter.bindToRecyclerView(rvChannels);
                                channelsAdapter.setEmptyView(R.layout.cast_empty_channel);
                            }
                        } else {
                            channelsAdapter.addData(result.getUserList());
                            // Only a full page of 20 clears the flag so scrolling may fetch more;
                            // a page of 13, for example, keeps it true and ends paging.
                            dataLoading = (result.getUserList().size() != 20);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    dataLoading = false;
                });
    }
}
