/*
 * Binds a category to a title and to a vertical list of sprint rows that are built by hand inside
 * a LinearLayout. Each bindData clears the container and inflates one row per sprint. A row shows
 * a live badge, a title, a thumbnail and either a description or a formatted start time. Tapping a
 * row opens the sprint's detail screen through ARouter.
 */
package com.evmelix.livekit.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.SprintCategory;
import com.evmelix.livekit.model.Sprints;
import com.evmelix.livekit.util.CommonUtils;

public class NormalViewHolder extends BaseLiveViewHolder<SprintCategory> {
  private TextView liveCategoryTitle;
  private LinearLayout liveContainer;
  /**
   * Kept from the last bindData call so that getSprintView can check the category name.
   */
  private SprintCategory sprintCategory;

  public NormalViewHolder(Activity context, View itemView) {
    super(context, itemView);

    liveCategoryTitle = itemView.findViewById(R.id.live_category_title);
    liveContainer = itemView.findViewById(R.id.live_container);
  }

  @Override
  public void bindData(SprintCategory data, int position) {
    this.sprintCategory = data;
    // Clearing first matters because the holder is reused; without it, rows from the previous
    // category would stay.
    liveContainer.removeAllViews();
    liveCategoryTitle.setText(data.getCategoryName());

    if (data != null && data.getSprintList() != null) {
      Sprints[] dataSource = data.getSprintList();
      for (int i = 0; i < dataSource.length; i++) {
        // The last row is flagged so that its trailing spacer is hidden.
        liveContainer.addView(getSprintView(dataSource[i], i == dataSource.length - 1));
      }
    }
  }

  /**
   * 获取每条sprint的view
   */
  protected View getSprintView(final Sprints sprint, boolean lastOne) {
    // Inflated without a parent; addView in bindData attaches it to the container.
    View sprintView = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.lq_item_live_normal, null);
    SimpleDraweeView thumbnailImg = sprintView.findViewById(R.id.lq_live_thumbnail);
    ImageView lqLiveStatusImg = sprintView.findViewById(R.id.lq_live_status);
    TextView lqLiveTitle = sprintView.findViewById(R.id.lq_live_title);
    TextView lqLiveDesc = sprintView.findViewById(R.id.lq_live_desc);
    View spaceView = sprintView.findViewById(R.id.space);
    lqLiveStatusImg.setVisibility(sprint.isLive() ? View.VISIBLE : View.GONE);
    spaceView.setVisibility(lastOne ? View.GONE : View.VISIBLE);

    lqLiveTitle.setText(sprint.getTitle());

    String descTxt = sprint.getDescription();

    Uri imageUri = Uri.parse("");
    if (sprint != null && sprint.getThumbnail() != null) {
      imageUri = Uri.parse(sprint.getThumbnail());
    }

    // In the category named Live Shopping, the second line shows the start time formatted by
    // CommonUtils instead of the description.
    lqLiveDesc.setText(sprintCategory.getCategoryName().equalsIgnoreCase("Live Shopping")? CommonUtils.getSpecialTime(sprint.getStartTime()) : descTxt);
    thumbnailImg.setImageURI(imageUri);
    sprintView.setOnClickListener(view -> {
      showLiveInfo(sprint);
    });
    return sprintView;
  }

  /**
   * 展示live sprint的详情
   *
   * @param sprint sprint 的数据
   */
  private void showLiveInfo(Sprints sprint) {
    // Navigates by route path and passes the sprint's ID as the sprintId extra.
    ARouter.getInstance().build("/Live/LiveInfoActivity").withString("sprintId", sprint.getSprintId()).navigation();
  }
}
