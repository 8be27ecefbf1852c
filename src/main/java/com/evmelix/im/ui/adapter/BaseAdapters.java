package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters over a data set of T; subclasses build the rows in getView.
 */
public abstract class BaseAdapters<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * May be null; then getCount is 0 and getItem returns null.
     */
    protected List<T> dataSet;

    public BaseAdapters(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public BaseAdapters(Context context, List<T> dataSet) {
        this(context);
        this.dataSet = dataSet;
    }

    /** Replaces the rows; the caller still calls notifyDataSetChanged. */
    public void setDataSet(List<T> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public int getCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside a non-null list still throws from the list itself.
        return dataSet == null ? null : dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when rows are inserted or removed.
        return position;
    }
}
