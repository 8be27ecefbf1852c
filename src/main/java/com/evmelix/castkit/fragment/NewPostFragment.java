/*
 * Shows a two-column grid of posts for one inquiryUid, fetched from the cast service in pages of
 * 20. onCreate and the router injection read the arguments, onCreateView binds and configures the
 * RecyclerView, and lazyLoadData builds the adapter and requests the first page at offset 0. The
 * adapter then calls loadMore for each further page, which asks for 20 more starting at the count
 * already loaded. A short or empty page switches load-more off, and an empty first page shows a
 * footer naming the user instead of posts.
 */
package com.evmelix.castkit.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.NewPostAdapter;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CustomLoadMoreView;
import com.evmelix.util.utils.Lists;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/cast/business/channel/NewPostFragment")
public class NewPostFragment extends BaseVMFragment {
    /**
     * Set from the "inquiryUid" argument both in onCreate and by the router injection in
     * onCreateView, and sent as the query key with every page request.
     */
    @Autowired
    int inquiryUid;

    @BindView(R.id.feedView)
    RecyclerView feedView;

    Unbinder unbinder;
    private NewPostAdapter adapter;
    /**
     * Read from the "user" argument; its name fills the empty-feed text, so an empty first page
     * needs it set.
     */
    User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; without them inquiryUid keeps 0 and user stays null.
        if (null != getArguments()) {
            inquiryUid = getArguments().getInt("inquiryUid");
            user = (User) getArguments().getSerializable("user");
        }
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.cast_fragment_list;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void lazyLoadData() {
        // The adapter is created here rather than in onCreateView, so adapter is null until this
        // runs, which setEnableLoadMore checks for.
        adapter = new NewPostAdapter(R.layout.cast_item_new_post, Lists.newArrayList());
        feedView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadMore, feedView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // First page: 20 items from offset 0; the request runs on the IO scheduler and the result
        // is handled on the main thread.
        CastRetrofit.getInstance(getActivity()).getCastService().getEditorContents(inquiryUid, 20, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results that arrive once isFinishing() reports true are dropped, so no views
                    // are touched.
                    if (!isFinishing()) {
                        if (Utils.isEmpty(result.getContentsList())) {
                            // Padding is removed and the background tinted so the empty-state
                            // footer fills the list area.
                            feedView.setPadding(0, 0, 0, 0);
                            feedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_EDEDED));
                            View emptyFeedView = View.inflate(getActivity(), R.layout.cast_empty_feed, null);
                            TextView tvTitle = emptyFeedView.findViewById(R.id.tv_title);
                            // The string resource is a format pattern that receives the user's
                            // name.
                            tvTitle.setText(String.format(getString(R.string.cast_txt_emputy_feed), user.getName()));
                            adapter.addFooterView(emptyFeedView);
                        } else {
                            adapter.setNewData(result.getContentsList());
                            // A first page with fewer than 20 items means nothing further exists,
                            // e.g. 13 items turns load-more off while exactly 20 leaves it on.
                            if (!Utils.isEmpty(result.getContentsList()) && result.getContentsList().size() != 20) {
                                setEnableLoadMore(false);
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void loadMore() {
        // The offset is the number of items already in the adapter's data, e.g. 20 after one full
        // page and 40 after two.
        CastRetrofit.getInstance(getActivity()).getCastService()
                .getEditorContents(inquiryUid, 20, adapter.getData().size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!isFinishing()) {
                        // this page is in: the next one may be asked for
                        adapter.loadMoreComplete();
                        // Any page other than exactly 20 items is treated as the last: loadMoreEnd
                        // marks the end and load-more is switched off, e.g. a page of 7 is still
                        // appended below but no further request follows.
                        if (Utils.isEmpty(result.getContentsList()) || result.getContentsList().size() != 20) {
                            adapter.loadMoreEnd();
                            setEnableLoadMore(false);
                        }
                        if (!Utils.isEmpty(result.getContentsList())) {
                            adapter.addData(result.getContentsList());
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Router injection writes inquiryUid again from the arguments before the view is bound.
        ARouter.getInstance().inject(this);
        // Binding has to come before the feedView setup below, and the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        feedView.setHasFixedSize(true);
        feedView.setItemAnimator(new DefaultItemAnimator());
        // Two items per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getCompatActivity(), 2);
        feedView.setLayoutManager(layoutManager);
        feedView.addItemDecoration(getProperItemDecorator());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound feedView reference; the next onCreateView binds it again.
        unbinder.unbind();
    }

    private void setEnableLoadMore(boolean enable) {
        // Calls made before lazyLoadData has created the adapter do nothing.
        if (null != adapter) {
            adapter.setEnableLoadMore(enable);
        }
    }

    @NonNull
    private RecyclerView.ItemDecoration getProperItemDecorator() {
        return new RecyclerView.ItemDecoration() {
            // Converted once per decorator; each item gets this inset on all four sides, so
            // neighbours sit twice this far apart, e.g. 12 px per side gives 24 px between two
            // cards at density 2.
            final int pixels = SizeUtils.dp2px(6);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(pixels, pixels, pixels, pixels);
            }
        };
    }
}
