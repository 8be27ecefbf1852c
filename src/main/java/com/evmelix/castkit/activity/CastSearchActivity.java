/*
 * Searches channels by name within one channel type and shows the matches in a paged list.
 * initChildView binds the views and pulls channelType from the intent, logic builds the adapter,
 * and initViewListener wires the keyboard search key, the clear icon and end-of-list scrolling to
 * searchChannels. The dataLoading flag is shared between the scroll listener and the search
 * callbacks: while it is set, scrolling starts no further page request, and it stays set once a
 * short page arrives. Tapping a row opens CastChannelInfoActivity for that user.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.ChannelsListAdapter;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/cast/channel/search/CastSearchActivity")
public class CastSearchActivity extends BaseVMActivity {
    /**
     * Set while a scroll-triggered page request is pending, and left set after a page shorter than
     * 20 arrives, which blocks further scroll-triggered loads.
     */
    private boolean dataLoading = false;

    @BindView(R2.id.toolbar)
    CommonTitleBar titleBar;
    @BindView(R2.id.rv_channels)
    RecyclerView rvChannels;
    @BindView(R2.id.ll_result)
    AppCompatTextView llResult;
    /**
     * Filled from the intent extra of the same name; it is passed to the adapter and to each
     * search request.
     */
    @Autowired
    String channelType;
    /**
     * Not bound by annotation: these views live inside the title bar's custom center view and are
     * looked up in initChildView.
     */
    AppCompatEditText etSearch;
    AppCompatImageView ivClear;

    private ChannelsListAdapter channelsAdapter;

    @Override
    public void logic() {
        initAdapter();
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        RxView.clicks(titleBar.getLeftImageButton()).subscribe(v -> finish());
        RxTextView.editorActions(etSearch).subscribe(integer -> {
            // Only the search action key runs a fresh search from the first result (skip 0); other
            // editor actions are ignored.
            if (integer == EditorInfo.IME_ACTION_SEARCH) {
                searchChannels(0);
            }
        });

        // search word has changed and is typing
        RxTextView.textChanges(etSearch).subscribe((CharSequence charSequence) -> {
            ivClear.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
            if (charSequence.length() == 0) {
                clearSearchData();
            }
        });

        // Setting empty text fires the text-change listener above, which hides this icon and
        // clears the results.
        RxView.clicks(ivClear).subscribe(v -> etSearch.setText(""));

        // load the next page once the end of the list is reached
        rvChannels.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int visibleItemCount;
            private int totalItemCount;
            private int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!dataLoading) {
                    // Fires when the last item is on screen, e.g. 20 items, first visible position
                    // 12 and 8 visible children give 12 + 8 = 20 >= 20, so the next page is
                    // requested with skip 20, the count of rows already shown.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Set before the request so further scroll events don't start a duplicate
                        // load; the callbacks in searchChannels set it again once the page
                        // answers.
                        dataLoading = true;
                        searchChannels(channelsAdapter.getItemCount());
                    }
                }
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Fills channelType from the intent so initAdapter can hand it to the adapter.
        ARouter.getInstance().inject(this);
        // The search field and clear icon sit in the title bar's custom center view, so titleBar
        // has to be bound by the line above first.
        etSearch = titleBar.getCenterCustomView().findViewById(R.id.ac_et_search);
        ivClear = titleBar.getCenterCustomView().findViewById(R.id.iv_clear);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_channel_search;
    }

    private void initAdapter() {
        rvChannels.setLayoutManager(new LinearLayoutManager(this));
        channelsAdapter = new ChannelsListAdapter(R.layout.cast_item_editor_view, new ArrayList<>(), channelType);
        rvChannels.setAdapter(channelsAdapter);
        channelsAdapter.setOnItemClickListener((adapter, view, position) -> {
            User user = (User) adapter.getItem(position);
            showChannelInfo(user);
        });
        llResult.setVisibility(View.GONE);
        // Shows the prompt text with no keyword until a search runs.
        setEmptyView("", getString(R.string.cast_txt_search_channels));
    }

    private void clearSearchData() {
        llResult.setVisibility(View.GONE);
        // The text-change stream reports the current text as soon as it is subscribed, so this can
        // run before initAdapter has created the adapter.
        if (channelsAdapter != null) {
            channelsAdapter.setNewData(new ArrayList<>());
        }
    }

    private void showChannelInfo(User user) {
        Intent i = new Intent(this, CastChannelInfoActivity.class);
        i.putExtra("userId", user.getUid());
        startActivity(i);
    }

    @SuppressLint("CheckResult")
    private void searchChannels(int skip) {
        // The keyboard is hidden even when the query is blank and the method returns without a
        // request.
        ScreenUtils.hideSoftInputKeyBoard(getActivity(), etSearch);
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            return;
        }
        // Asks for up to 20 users matching the untrimmed text, starting after skip results; the
        // call runs on the io scheduler and the result is handled on the main thread.
        CastRetrofit.getInstance(getActivity()).getCastService().searchByName(etSearch.getText().toString(), channelType, 20, skip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<User> users) -> {
                    // Results arriving after the activity began finishing are dropped.
                    if (!isFinishing()) {
                        if (users != null && !users.isEmpty()) {
                            llResult.setVisibility(View.VISIBLE);
                            // Skip 0 replaces the list because it is a new search; any other skip
                            // appends the page to what is shown.
                            if (skip == 0) {
                                channelsAdapter.setNewData(users);
                            } else {
                                channelsAdapter.addData(users);
                            }
                            // A full page of 20 leaves paging open (false); a shorter one, e.g. 7
                            // users, sets it to true so scrolling stops requesting more.
                            dataLoading = users.size() != 20;
                        } else if (skip == 0) {
                            ScreenUtils.hideSoftInputKeyBoard(getActivity(), etSearch);
                            setEmptyView(etSearch.getText().toString(), getString(R.string.txt_no_result));
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Cleared so a later scroll can retry the page.
                    dataLoading = false;
                });
    }

    /**
     * Shows the adapter's empty view with the keyword in quotes (cats becomes 'cats'; an empty key
     * stays empty) and a message line; the data is cleared so the empty view is what appears.
     */
    private void setEmptyView(String key, String result) {
        channelsAdapter.isUseEmpty(true);
        View emptyView = View.inflate(getActivity(), R.layout.include_empty_result, null);
        TextView tvKey = emptyView.findViewById(R.id.tv_key);
        tvKey.setText(!TextUtils.isEmpty(key) ? String.format("'%s'", key) : key);
        TextView tvResult = emptyView.findViewById(R.id.tv_result);
        tvResult.setText(result);
        channelsAdapter.setNewData(Lists.newArrayList());
        channelsAdapter.setEmptyView(emptyView);
    }
}
