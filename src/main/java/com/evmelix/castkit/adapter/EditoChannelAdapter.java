/*
 * Binds a mixed list for an editor channel screen: a category grid header, a paged banner, a
 * followed-channel count row and one row per followed user. Each row is chosen by its view type
 * and the matching layout registered in the constructor. Rows navigate with ARouter and pass along
 * channelType. One MenuAdapter serves the category header across all binds. The banner keeps two
 * Rx subscriptions in fields, a five-second auto-scroll timer and a page-selection listener, which
 * outlive a single bind until clearIntervalTask stops them.
 */
package com.evmelix.castkit.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.BannerInfo;
import com.evmelix.castkit.model.Category;
import com.evmelix.castkit.model.CategoryMenu;
import com.evmelix.castkit.model.EditorChannelInfo;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.widget.BannerIndicatorView;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EditoChannelAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_2 = 2;
    public static final int TYPE_LEVEL_3 = 3;
    public static final int TYPE_LEVEL_4 = 4;
    public static final int TYPE_LEVEL_5 = 5;

    /**
     * Auto-scroll timer; null means none is running.
     */
    Disposable bannerAutoScroll;
    /**
     * Page-selection subscription from the latest banner bind.
     */
    Disposable bannerPageSelections;
    /**
     * One grid adapter shared by every header bind; its data is replaced on each bind and on each
     * tap.
     */
    private MenuAdapter menuAdapter;
    private String channelType;

    public EditoChannelAdapter(List<MultiItemEntity> data, String channelType) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.include_category_header);
        addItemType(TYPE_LEVEL_2, R.layout.include_editor_banner);
        addItemType(TYPE_LEVEL_3, R.layout.include_following_more);
        addItemType(TYPE_LEVEL_4, R.layout.include_following_channel);
        menuAdapter = new MenuAdapter(R.layout.adapter_channel_menu, Lists.newArrayList());
        this.channelType = channelType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                CategoryMenu categoryMenu = (CategoryMenu) item;
                // The arrows are looked up by resource name and then given bounds at their minimum
                // size. setCompoundDrawables draws with the bounds as set, unlike the
                // WithIntrinsicBounds variant.
                Drawable collapseArrow = DrawableHelper.getDrawable(mContext, mContext.getResources().getIdentifier("ic_arrow_up", "drawable", mContext.getPackageName()));
                collapseArrow.setBounds(0, 0, collapseArrow.getMinimumWidth(), collapseArrow.getMinimumHeight());
                Drawable expandArrow = DrawableHelper.getDrawable(mContext, mContext.getResources().getIdentifier("ic_arrow_down", "drawable", mContext.getPackageName()));
                expandArrow.setBounds(0, 0, expandArrow.getMinimumWidth(), expandArrow.getMinimumHeight());
                RecyclerView recyclerView = helper.getView(R.id.recyclerView_grid);
                // Four columns, matching the four categories shown in the short view.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                AppCompatTextView tvExpand = helper.getView(R.id.tv_expand);
                tvExpand.setCompoundDrawables(null, null, expandArrow, null);
                // When the menu is flagged expanded or has fewer than four categories, all of them
                // are shown and the flag is cleared; otherwise the first four are shown and the
                // flag is set. With 6 categories and the flag false, a tap shows 4 and sets it;
                // the next tap shows all 6.
                helper.itemView.setOnClickListener(v -> {
                    if (categoryMenu.isExpand() || categoryMenu.getData().size() < 4) {

                        menuAdapter.setNewData(categoryMenu.getData());
                        categoryMenu.setExpand(false);
                    } else {
                        // subList returns a view backed by the category list.
                        List<Category> data = categoryMenu.getData().subList(0, 4);
                        menuAdapter.setNewData(data);
                        categoryMenu.setExpand(true);
                    }
                    helper.setText(R.id.tv_expand, categoryMenu.isExpand() ? R.string.cast_txt_open_category : R.string.cast_txt_close_category);
                    tvExpand.setCompoundDrawables(null, null, !categoryMenu.isExpand() ? collapseArrow : expandArrow, null);
                });
                recyclerView.setAdapter(menuAdapter);
                // Each bind starts with at most four categories, whatever the flag. The size check
                // keeps subList(0, 4) from throwing IndexOutOfBoundsException on a shorter list.
                if (categoryMenu.getData().size() < 4) {
                    menuAdapter.setNewData(categoryMenu.getData());
                } else {
                    List<Category> data = categoryMenu.getData().subList(0, 4);
                    menuAdapter.setNewData(data);
                }
                break;
            case TYPE_LEVEL_2:
                BannerInfo bannerInfo = (BannerInfo) item;

                ViewPager viewpager = helper.getView(R.id.viewpager);
                BannerIndicatorView indicatorView = helper.getView(R.id.indicatorView);
                // Keeps three pages on each side alive, with a 10dp gap converted to pixels.
                viewpager.setOffscreenPageLimit(3);
                viewpager.setPageMargin(ScreenUtils.dip2px(mContext, 10));
                viewpager.setAdapter(new BannerAdapter(mContext, bannerInfo.bannerInfoItems, channelType));
                indicatorView.setPageCount(bannerInfo.bannerInfoItems.size(), 12);
                viewpager.setCurrentItem(0);

                bannerInfo.postion = bannerInfo.bannerInfoItems.size() / 2;

                // Starts only when no timer exists and there is more than one banner, so later
                // binds keep the first timer and the ViewPager it captured. observeOn moves each
                // tick to the main thread, where the ViewPager must be changed, and each tick
                // advances one page.
                if (bannerAutoScroll == null && bannerInfo.bannerInfoItems.size() > 1) {
                    bannerAutoScroll = Observable.interval(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                    });
                }

                indicatorView.setCurrentPage(0);
                // keep indicator and banner texts in sync with the selected page; a rebind drops
                // the earlier bind's subscription first
                if (bannerPageSelections != null) {
                    bannerPageSelections.dispose();
                }
                bannerPageSelections = RxViewPager.pageSelections(viewpager).subscribe(integer -> {
                    // The page index is taken modulo the banner count so it maps into the item
                    // list; with 3 banners, page 4 gives item 1.
                    int current = integer % bannerInfo.bannerInfoItems.size();
                    indicatorView.setCurrentPage(current);
                    helper.setText(R.id.tv_channel_name, bannerInfo.bannerInfoItems.get(current).getName());
                    helper.setText(R.id.tv_channel_desc, bannerInfo.bannerInfoItems.get(current).getIntroMessage());
                });


                break;
            case TYPE_LEVEL_3:
                EditorChannelInfo editorChannelInfo = (EditorChannelInfo) item;
                helper.setImageResource(R.id.iv_arrow, R.drawable.cast_ic_black_more);
                // The localized heading is followed by the count in parentheses, e.g. an amount of
                // 12 gives "heading(12)". The amount must be an integral type to satisfy %d.
                helper.setText(R.id.tv_channel_count, String.format("%s(%d)", mContext.getString(R.string.cast_txt_following_channel), editorChannelInfo.amount));

                helper.itemView.setOnClickListener(v -> {
                    // Opens the followed-channel list for this channel type.
                    ARouter.getInstance()
                            .build("/cast/channel/CastChannelsListActivity")
                            .withString("channelType", channelType)
                            .navigation();
                });

                break;
            case TYPE_LEVEL_4:
                User user = (User) item;
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_profile);
                // With no photo, the image from an earlier bind is cleared.
                if (!TextUtils.isEmpty(user.getPhoto())) {
                    simpleDraweeView.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(user.getPhoto()));
                } else {
                    simpleDraweeView.setImageURI((String) null);
                }
                helper.setText(R.id.tv_title, user.getName());
                helper.setText(R.id.tv_desc, user.getIntroMessage());
                helper.itemView.setOnClickListener(v -> {
                    // Opens the tapped user's channel, passing their uid as inquiryUid.
                    ARouter.getInstance()
                            .build("/cast/channel/ChannelInfoActivity")
                            .withInt("inquiryUid", user.getUid())
                            .withString("channelType", channelType)
                            .navigation();
                });

                break;
        }
    }

    /**
     * Inner class so each tapped category can pass the outer adapter's channelType.
     */
    class MenuAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

        public MenuAdapter(int layoutResId, @Nullable List<Category> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Category item) {
            helper.setText(R.id.tv_name, item.getCategoryTitle());
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.icon);
            String url = ImageBaseService.getInstance().getFullImageUrl(item.getImageUrl());
            Uri uri = Uri.parse(url);
            simpleDraweeView.setImageURI(uri);
            helper.itemView.setOnClickListener(v -> {
                // Opens the category list with the category's title and id.
                ARouter.getInstance().build("/cast/business/channel/categorylist/CategoryListActivity")
                        .withString("title", item.getCategoryTitle())
                        .withInt("cateId", item.getCategoryId())
                        .withString("channelType", channelType)
                        .navigation();
            });
        }

    }

    /**
     * Stops the banner timer and the page subscription. Clearing the field lets the next banner
     * bind start a new one, so callers should call this when the screen goes away.
     */
    public void clearIntervalTask() {
        if (bannerAutoScroll != null) {
            bannerAutoScroll.dispose();
            bannerAutoScroll = null;
        }
        // The page subscription is disposed but its field is kept; the next banner bind disposes
        // it again before replacing it.
        if (bannerPageSelections != null) {
            bannerPageSelections.dispose();
        }
    }

}
