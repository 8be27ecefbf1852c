/*
 * Base RecyclerView holder that keeps its activity behind a weak reference and offers a setData
 * hook that does nothing unless a subclass overrides it.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public class BaseCastViewHolder extends RecyclerView.ViewHolder {
    public WeakReference<Activity> activityWeakReference;

    public BaseCastViewHolder(Activity activity, View itemView) {
        super(itemView);

        activityWeakReference = new WeakReference<Activity>(activity);
    }

    public void setData(Object object, int position) {
    }

}
