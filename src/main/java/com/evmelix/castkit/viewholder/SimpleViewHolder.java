/*
 * Adds no fields or behavior to BaseCastViewHolder; it only passes the activity and view up.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.view.View;

public class SimpleViewHolder extends BaseCastViewHolder {

    public SimpleViewHolder(Activity context, View itemView) {
        super(context, itemView);
    }
}
