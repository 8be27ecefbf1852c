/*
 * Abstract RecyclerView scroll listener that asks a subclass to load more items once the list
 * reaches its last item, unless a load is running or the last page was reached.
 */
package com.evmelix.im.utils.payment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class TransactionPaginationScrollListener extends RecyclerView.OnScrollListener{
    /**
     * Supporting only LinearLayoutManager for now.
     */
    LinearLayoutManager layoutManager;

    public TransactionPaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            // Example: 4 items visible from position 6 of 10 gives 10 >= 10, so it fires. A first
            // position of -1 means no item is laid out. This check repeats on every scroll, so
            // isLoading() should turn true once loading starts.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= getTotalPageCount()) {
                loadMoreItems();
            }
        }
    }
    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
