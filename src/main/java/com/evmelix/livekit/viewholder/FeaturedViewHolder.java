/*
 * Binds a category to a title and to a horizontal ViewPager of its sprints, with an IndicatorView
 * of page dots. The constructor sizes the pager from the screen width and sets the page gap. Each
 * bindData copies the category's sprint array into a list, puts a new FeaturedLiveAdapter over it
 * and resets the indicator to the first dot. A page-change listener moves the selected dot as the
 * pager changes page.
 */
package com.evmelix.livekit.viewholder;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.livekit.R;
import com.evmelix.livekit.adapter.FeaturedLiveAdapter;
import com.evmelix.livekit.model.SprintCategory;
import com.evmelix.livekit.model.Sprints;
import com.evmelix.livekit.util.CommonUtils;
import com.evmelix.livekit.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeaturedViewHolder extends BaseLiveViewHolder<SprintCategory> {
  private TextView titleTxt;
  private ViewPager viewpager;
  private IndicatorView indicatorView;
  private FeaturedLiveAdapter featuredLiveAdapter;

  public FeaturedViewHolder(Activity context, View itemView) {
    super(context, itemView);
    titleTxt = itemView.findViewById(R.id.live_category_title);
    viewpager = itemView.findViewById(R.id.viewpager);
    indicatorView = itemView.findViewById(R.id.indicator);

    ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
    // The height is set before any data arrives, so each featured pager keeps the same 598:386
    // width-to-height ratio.
    layoutParams.height = getViewPagerHeight();
    viewpager.setLayoutParams(layoutParams);

    viewpager.setPageMargin(CommonUtils.dip2px(activityWeakReference.get(), 23));
  }

  @Override
  public void bindData(SprintCategory data, int position) {
    titleTxt.setText(data.getCategoryName());

    Sprints[] sprintsList = data.getSprintList();
    List<Sprints> sprintsListDataSource = new ArrayList<>();
    // A null or empty array leaves the list empty, so the indicator gets zero pages.
    if (sprintsList != null && sprintsList.length != 0) {
      sprintsListDataSource.clear();
      sprintsListDataSource.addAll(Arrays.asList(sprintsList));
    }
    indicatorView.setPageCount(sprintsListDataSource.size(), CommonUtils.dip2px(activityWeakReference.get(), 4));
    // A single sprint hides the dots; zero sprints or several keep them visible.
    if (sprintsListDataSource.size() == 1) {
      indicatorView.setVisibility(View.GONE);
    } else {
      indicatorView.setVisibility(View.VISIBLE);
    }
    indicatorView.setCurrentPage(0);
    featuredLiveAdapter = new FeaturedLiveAdapter(activityWeakReference.get(), sprintsListDataSource);
    viewpager.setAdapter(featuredLiveAdapter);
    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // The modulo folds the pager position into the dot range: position 7 with 3 sprints
        // selects dot 1.
        indicatorView.setCurrentPage(position % featuredLiveAdapter.getSprintsCount());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

  }

  /**
   * 计算出viewpager的高度
   *
   * @return viewpager的高度
   */
  private int getViewPagerHeight() {
    int screenWidth = CommonUtils.getScreenWidth(activityWeakReference.get());
    int leftAndRightMargin = CommonUtils.dip2px(activityWeakReference.get(), 61);
    // Worked example: a width of 1080 px and a margin of 180 px give 900 * 386 / 598.0 ≈ 580.9,
    // which the cast cuts down to 580.
    return (int) ((screenWidth - leftAndRightMargin) * 386 / 598.0F);
  }
}
