/*
 * Fills a grid of square thumbnails for one contents item: position 0 is the cover, the last
 * position is the action page, and every position between them shows one card. setViewsData has to
 * run before the grid is laid out, because it sets the item count and the cover and action indexes
 * that getItemViewType and getCardByPosition use. Item clicks are passed with their position to
 * the optional listener through an interval click wrapper.
 */
package com.evmelix.castkit.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.viewholder.CardThumbViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardThumbListAdapter extends RecyclerView.Adapter<CardThumbViewHolder> {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Held weakly so the adapter does not keep the activity alive; the holder receives null if the
     * activity has already been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private List<Card> cardList;
    private Contents contents;
    private ContentsCommonExtraInfo contentsCommonExtraInfo;
    private ContentsPersonalExtraInfo contentsPersonalExtraInfo;
    /**
     * Set to the card count plus 2 by setViewsData and to 0 by clear.
     */
    private int count;

    private int coverIndex;
    private int actionIndex;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public CardThumbListAdapter(@NonNull Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    private final int VIEW_TYPE_COVER = 0;
    private final int VIEW_TYPE_ACTION_PAGE = 1;
    private final int VIEW_TYPE_CARD = 2;

    @Override
    public CardThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cast_contents_thumbnail_card, parent, false);
        // Every view type uses the same layout; the holder's bind decides what to show from the
        // view type passed in onBindViewHolder.
        CardThumbViewHolder holder = new CardThumbViewHolder(view, activityWeakReference.get());
        // The cast expects the RecyclerView to use a GridLayoutManager, whose params the inflated
        // item carries.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Both sides are 180 scaled by the 720-based helper, which keeps the thumbnails square.
        layoutParams.width = Utils.getCalculatePx720(180);
        layoutParams.height = Utils.getCalculatePx720(180);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardThumbViewHolder holder, final int position) {
        // Cover and action items get a null card.
        holder.bind(contents, getCardByPosition(position), contentsCommonExtraInfo, contentsPersonalExtraInfo, getItemViewType(position));
        logger.d("onBindViewHolder: " + position);

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; position is the value captured at bind time.
        holder.itemView.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Nullable
    private Card getCardByPosition(int position) {
        int viewType = getItemViewType(position);
        logger.d("getCardByPosition: " + position + " viewType: " + viewType);
        Card card = null;
        if (viewType == VIEW_TYPE_CARD) {
            // Card positions start at 1 because the cover takes 0; for example, position 3 shows
            // cardList index 2.
            card = cardList.get(position - 1);
        }
        return card;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setViewsData(Contents contents, ContentsCommonExtraInfo contentsCommonExtraInfo, ContentsPersonalExtraInfo contentsPersonalExtraInfo) {
        this.contents = contents;
        this.contentsCommonExtraInfo = contentsCommonExtraInfo;
        this.contentsPersonalExtraInfo = contentsPersonalExtraInfo;

        cardList = contents.getCardList();

        // For example, 5 cards give 7 items, coverIndex 0 and actionIndex 6; an empty card list
        // gives only the cover and the action page.
        this.count = cardList.size() + 2;

        coverIndex = 0;
        actionIndex = this.count - 1;

        logger.d("cardThumbSize: " + this.count);
    }

    /**
     * Only the count is reset and the stored contents stay; the grid empties only after the
     * adapter is notified.
     */
    public void clear() {
        this.count = 0;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == coverIndex) {
            return VIEW_TYPE_COVER;
        } else if (position == actionIndex) {
            return VIEW_TYPE_ACTION_PAGE;
        }
        return VIEW_TYPE_CARD;
    }


    public interface OnItemClickListener {

        void onItemClick(View v, int position);

    }

}
