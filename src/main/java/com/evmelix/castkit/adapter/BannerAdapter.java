/*
 * Shows a looping banner of user covers in a ViewPager. Each page is a freshly built image view
 * for one user, and tapping it opens the channel info screen for that user through ARouter. With
 * two or more users, getCount reports a huge count and instantiateItem folds any position back
 * onto the list with a modulo, so the banner seems to scroll without end. Views are not reused:
 * destroyItem only removes them.
 */
package com.evmelix.castkit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.util.utils.ScreenUtils;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    List<User> bannerInfoItems;
    Context context;
    private String channelType;

    public BannerAdapter(Context context,List<User> item, String channelType){
        this.bannerInfoItems = item;
        this.context = context;
        this.channelType = channelType;
    }

    @Override
    public int getCount() {
        // An empty list gives no pages and a single user gives one page, so a lone banner does not
        // wrap. Otherwise Integer.MAX_VALUE positions let the pager scroll without end in
        // practice.
        if (Utils.isEmpty(bannerInfoItems)) {
            return 0;
        } else if (bannerInfoItems.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is folded onto the list; for example, with 3 users, position 7 shows user 7
        // % 3 = 1.
        final User item = bannerInfoItems.get(position % bannerInfoItems.size());

        SimpleDraweeView imageView = new SimpleDraweeView(context);

        // The view is a fixed 320 by 208 dp, converted to pixels for the current screen density.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 320.0F),
                ScreenUtils.dip2px(context, 208.0F)));
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(R.drawable.cast_thumbnail_default)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        imageView.setHierarchy(hierarchy);
        // Without a cover the placeholder drawable stays visible; a cover path is expanded to a
        // full URL by the image service.
        if (!TextUtils.isEmpty(item.getCover())) {
            imageView.setImageURI(ImageBaseService.getInstance().getFullImageUrl(item.getCover()));
        }
        // The user's uid and the channel type given to the constructor are passed as extras to the
        // channel info route.
        imageView.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/cast/channel/ChannelInfoActivity")
                    .withInt("inquiryUid",item.getUid())
                    .withString("channelType",channelType)
                    .navigation();
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
