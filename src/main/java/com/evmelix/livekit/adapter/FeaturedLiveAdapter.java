/*
 * Pages a featured category's sprints for a ViewPager, one FeaturedLiveView per sprint, each built
 * when the pager asks for its position and removed when it is dropped. A tap on a page routes to
 * the sprint's info screen with its sprintId.
 */
package com.evmelix.livekit.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.livekit.model.Sprints;
import com.evmelix.livekit.widget.FeaturedLiveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a featured category, one FeaturedLiveView per sprint; a tap opens the sprint's info.
 */
public class FeaturedLiveAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The adapter keeps its own copy of the list, so later changes to the caller's list do not
     * change the page count. A null list gives zero pages.
     */
    private final List<Sprints> sprintsList = new ArrayList<>();

    public FeaturedLiveAdapter(Activity activity, List<Sprints> sprintsList) {
        this.activity = activity;
        if (sprintsList != null) {
            this.sprintsList.addAll(sprintsList);
        }
    }

    /**
     * Gives the same count as getCount, so callers outside the pager can read it.
     */
    public int getSprintsCount() {
        return sprintsList.size();
    }

    @Override
    public int getCount() {
        return sprintsList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Sprints sprints = sprintsList.get(position);
        // The view is built with the container's context whenever no activity was given.
        FeaturedLiveView view = new FeaturedLiveView(activity != null ? activity : container.getContext(), position, sprints);
        // Each page's listener captures its own sprint, so a tap always opens the sprint that page
        // shows.
        view.setOnClickListener(v -> ARouter.getInstance()
                .build("/Live/LiveInfoActivity")
                .withString("sprintId", sprints.getSprintId())
                .navigation());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object is the view itself, so removing it undoes the addView in
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough here, because instantiateItem returns the page view as its key
        // object.
        return view == object;
    }
}
