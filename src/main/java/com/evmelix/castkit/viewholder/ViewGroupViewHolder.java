/*
 * A plain RecyclerView holder that only wraps the given item view, with no fields or binding.
 */
package com.evmelix.castkit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewGroupViewHolder extends RecyclerView.ViewHolder {

    public ViewGroupViewHolder(View itemView) {
        super(itemView);
    }
}
