/*
 * Base RecyclerView holder for the live lists: it keeps the hosting Activity only through a weak
 * reference and leaves binding each item to subclasses through bindData.
 */
package com.evmelix.livekit.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseLiveViewHolder<T> extends RecyclerView.ViewHolder {
    public WeakReference<Activity> activityWeakReference;

    public BaseLiveViewHolder(Activity context, View itemView) {
        super(itemView);
        activityWeakReference = new WeakReference<>(context);
    }

    public abstract void bindData(T data, int position);
}
