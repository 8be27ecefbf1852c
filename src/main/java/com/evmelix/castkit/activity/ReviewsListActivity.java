/*
 * Lists a channel's reviews, 20 per page, in a RecyclerView. initChildView binds the views,
 * injects channelId and creates the view model. logic then builds the adapter with load-more and
 * fetches the first page behind a loading dialog. Each response fills or extends the list, and a
 * short page switches load-more off. Tapping a review's comment, content or more view opens the
 * reply screen and remembers the position.
 */
package com.evmelix.castkit.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.CastViewModel;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.ReviewsAdapter;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CustomLoadMoreView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.utils.Lists;

/**
 * レビュー・感想一覧
 **/
@Route(path = "/cast/ReviewsListActivity")
public class ReviewsListActivity extends BaseVMActivity {

    @BindView(R2.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    ReviewsAdapter adapter;
    CastViewModel viewModel;

    @Autowired(name = "channelId")
    String channelId;

    /**
     * -1 until replyClicked stores the adapter position of the tapped review.
     */
    private int selectPosition = -1;

    @Override
    public void logic() {
        adapter = new ReviewsAdapter(R.layout.include_review_content, Lists.newArrayList(), false);
        // The lambda's adapter parameter shadows the field and needs a cast to reach
        // ReviewsAdapter.getItem; only the three listed child views open a reply.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_comment ||
                    view.getId() == R.id.tv_content || view.getId() == R.id.tv_more) {
                replyClicked(((ReviewsAdapter) adapter).getItem(position), position);
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setPreLoadNumber(2);
        // The number of reviews loaded is the offset, so after two full pages the next request
        // starts at 40.
        adapter.setOnLoadMoreListener(() -> getReviews(adapter.getData().size()), recyclerView);

        titleBar.getCenterTextView().setText(R.string.cast_txt_reviews);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The dialog is shown only for the first page; every response dismisses it.
        LoadDialog.show(getActivity());
        getReviews(0);
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((view, action, extra) -> {
            onBackPressed();
        });
    }

    @Override
    public void initChildView() {
        // bind fills titleBar and recyclerView, which logic and initViewListener dereference, and
        // inject sets channelId, which every review request sends.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        viewModel = new CastViewModel(this);
        initViewModel(viewModel);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_common_list;
    }

    /**
     * Requests a page of 20 starting at offset and handles the result asynchronously.
     */
    private void getReviews(int offset) {
        viewModel.getChannelReviews(channelId, offset, 20, reviews -> {
            // Responses that arrive after the activity starts finishing are dropped before any
            // view is touched.
            if (isFinishing()) {
                return;
            }
            LoadDialog.dismiss(getActivity());

            // The first page replaces the adapter's data, or installs the empty-state view if it
            // has no reviews; later pages only append non-empty lists.
            if (offset == 0) {
                if (Utils.isEmpty(reviews.getList())) {
                    View emptyStatusView = View.inflate(getActivity(), R.layout.cast_comment_empty_view, null);
                    adapter.setEmptyView(emptyStatusView);
                } else {
                    adapter.setNewData(reviews.getList());
                }
            } else {
                if (!Utils.isEmpty(reviews.getList())) {
                    adapter.addData(reviews.getList());
                }
            }
            adapter.loadMoreComplete();
            // a short page means there is nothing more to load
            if (Utils.isEmpty(reviews.getList()) || reviews.getList().size() != 20) {
                // With 45 reviews, the pages hold 20, 20, then 5 at offset 40, and that last page
                // of 5 disables load-more.
                adapter.setEnableLoadMore(false);
            }
        });
    }

    private void replyClicked(Review review, int select) {
        this.selectPosition = select;
        // The screen is opened for a result with request code 1, carrying channelId and the
        // Serializable review.
        ARouter.getInstance().build("/cast/ReviewsReplyActivity")
                .withString("channelId", channelId)
                .withSerializable("review", review)
                .navigation(this, 1);
    }
}
