/*
 * Shows a recommendation list as a two-column grid. The constructor inflates the layout and sets
 * the list's margins, then installs the adapter, grid layout manager and spacing decorations. Each
 * loadingRecommentContents call clears the adapter before filling it again. Item clicks go through
 * the adapter to whichever OnRecommendListener is set at the time of the click.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.ContentsRecommendAdapter;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Recommend;
import com.evmelix.castkit.utils.DividerItemDecoration;
import com.evmelix.castkit.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendView extends RelativeLayout {

    /**
     * Assigned in findViewById and used by initViews, so the constructor must call findViewById
     * first.
     */
    private RecyclerView recommendListView;
    private ContentsRecommendAdapter contentsRecommendAdapter;
    private OnRecommendListener recommendListener;
    private Context context;

    public interface OnRecommendListener {
        void onItemClicked(Contents contents, int pos);
    }

    public RecommendView(Context context) {
        super(context);
        this.context = context;
        // Must run before initViews, which calls methods on recommendListView and would throw a
        // NullPointerException if it were still unset.
        findViewById();
        initViews();
    }

    private void findViewById() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout,
        // so the list's layout params are RelativeLayout.LayoutParams and the cast below holds.
        View view = inflater.inflate(R.layout.cast_contents_recommend_view, this);

        recommendListView = (RecyclerView) view.findViewById(R.id.recommend_list);

        // Margins are set in code from values passed through Utils.getCalculatePx720 rather than
        // taken from the layout file.
        LayoutParams layoutParams = (LayoutParams) recommendListView.getLayoutParams();
        layoutParams.leftMargin = Utils.getCalculatePx720(20);
        layoutParams.rightMargin = Utils.getCalculatePx720(22);
        layoutParams.topMargin = Utils.getCalculatePx720(88);
        layoutParams.bottomMargin = Utils.getCalculatePx720(118);
        recommendListView.setLayoutParams(layoutParams);
    }

    private void initViews() {
        contentsRecommendAdapter = new ContentsRecommendAdapter(context);
        recommendListView.setAdapter(contentsRecommendAdapter);
        recommendListView.setHasFixedSize(true);
        recommendListView.setItemAnimator(new DefaultItemAnimator());

        // Span count 2 puts the items in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recommendListView.setLayoutManager(layoutManager);

        // One decoration adds vertical spacing and the other horizontal spacing, both with the
        // same Utils.getCalculatePx720(22) gap.
        recommendListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL, Utils.getCalculatePx720(22)));
        recommendListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL, Utils.getCalculatePx720(22), true));
    }

    public void loadingRecommentContents(Recommend recommend, boolean isAutoPlay) {
        // Clearing happens first, so a null recommend leaves the grid empty rather than still
        // showing the previous items.
        clear();
        if (recommend == null) {
            return;
        }

        // A null list from the model is replaced by an empty one, and null entries are then
        // removed from the list in place.
        List<Contents> recommendContentsList = recommend.getRecommendContentsList() == null ? new ArrayList<>() : recommend.getRecommendContentsList();
        recommendContentsList.removeAll(Collections.singleton(null));

        contentsRecommendAdapter.addItem(recommend.getRecommendContentsList());
        // The adapter's click listener is replaced on every load. It reads recommendListener at
        // click time, so a listener set after loading still receives the clicks.
        contentsRecommendAdapter.setOnContentsItemClickListener(new ContentsRecommendAdapter.OnContentsItemClickListener() {
            @Override
            public void onClick(Contents contents, int position) {
                if (recommendListener != null) {
                    recommendListener.onItemClicked(contents, position);
                }
            }
        });

        contentsRecommendAdapter.notifyDataSetChanged();
    }

    public OnRecommendListener getRecommendListener() {
        return recommendListener;
    }

    public void setRecommendListener(OnRecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void clear() {
        contentsRecommendAdapter.clear();
    }

    public void onResume() {
        // The null check covers a call made before the adapter is created in initViews.
        if (contentsRecommendAdapter != null) {
            contentsRecommendAdapter.onResume();
        }
    }

    public void onPause() {
    }

    public void setLoadTime(String loadTime) {
        if (contentsRecommendAdapter != null) {
            contentsRecommendAdapter.setLoadTime(loadTime);
        }
    }
}
