package com.evmelix.castkit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header row before the items and an optional footer row
 * after them. Subclasses give the items ("basic" rows) with positions counted from the first
 * item, and their own view types from 0 up.
 */
public abstract class HeaderRecyclerViewAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header and footer types sit at the bottom of the int range so they never clash with
     * subclass types counted from 0.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeaderView(holder, position);
        } else if (isFooter(position)) {
            onBindFooterView(holder, position);
        } else {
            // Item positions skip the header. With a header, adapter position 1 is item 0.
            onBindBasicItemView(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 items and a footer give 5 rows. Row 0 is the header, rows 1 to 3
        // are items 0 to 2, and row 4 is the footer.
        return headerCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return TYPE_HEADER;
        if (isFooter(position)) return TYPE_FOOTER;
        return getBasicItemType(position - headerCount());
    }

    private int headerCount() {
        // When useHeader or useFooter changes its answer, every position moves, so the data must
        // be re-notified.
        return useHeader() ? 1 : 0;
    }

    private boolean isHeader(int position) {
        return useHeader() && position == 0;
    }

    private boolean isFooter(int position) {
        // The footer is the row right after the last item.
        return useFooter() && position == headerCount() + getBasicItemCount();
    }

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * position here is the adapter position, which is always 0.
     */
    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * position here is the adapter position, counting the header row.
     */
    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position the item's index among the items, not counting the header
     */
    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    /**
     * @param position the item's index among the items; types must not be Integer.MIN_VALUE or
     *                 MIN_VALUE + 1, which the header and footer use
     */
    public abstract int getBasicItemType(int position);
}
