/*
 * Fills a vertical container with one row per recommended Contents and sizes the grid cell to fit
 * them. setData reads the list from a Recommend and sets the item height from the list size. It
 * then clears old rows and builds new ones, each given a numbered mark drawable looked up by name.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Recommend;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.RecommendedItemViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendedViewHolder extends BaseCastViewHolder {

    private WeakReference<Activity> activityWeakReference;
    private LinearLayout recommendedContainer;

    public RecommendedViewHolder(Activity context, View itemView) {
        super(context, itemView);
        activityWeakReference = new WeakReference<Activity>(context);
        recommendedContainer = (LinearLayout) itemView.findViewById(R.id.recommended_container);
    }

    @Override
    public void setData(Object data, int position) {
        List<Contents> currentList= null;
        // Data that is not a Recommend leaves the list null, so the holder keeps its previous rows
        // and height.
        if (data instanceof Recommend) {
            currentList = ((Recommend) data).getRecommendContentsList();
        }

        if (currentList != null) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Height is 36 dp plus 196 dp per row; with three items that is 36 + 3 × 196 = 624 dp,
            // converted to pixels.
            layoutParams.height = Utils.convertDIP2PX(activityWeakReference.get(), 36) + (currentList.size() * Utils.convertDIP2PX(activityWeakReference.get(), 196));
            itemView.setLayoutParams(layoutParams);
            // Clearing first keeps rows from an earlier bind from piling up when the holder is
            // recycled.
            recommendedContainer.removeAllViews();
            for (int i = 0; i < currentList.size(); i++) {
                Contents contents = currentList.get(i);
                RecommendedItemViewGroup viewGroup = RecommendedItemViewGroup.build(activityWeakReference.get(), contents, getMarkResId(i + 1));
                recommendedContainer.addView(viewGroup);
            }
        }
    }

    /**
     * index is 1-based: 1 resolves "cast_ic_mark_1" in the app package, and getIdentifier returns
     * 0 if no such drawable exists.
     */
    private int getMarkResId(int index) {
        Resources res = activityWeakReference.get().getResources();
        String packageName = activityWeakReference.get().getPackageName();
        return res.getIdentifier(new StringBuilder("cast_ic_mark_").append(index).toString(), "drawable", packageName);
    }
}
