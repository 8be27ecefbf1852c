/*
 * Renders a channel home list with two row kinds: a featured row holding a horizontal strip of
 * users, and a following row holding a count heading, a vertical list of users and a more button.
 * convert picks the row kind by view type and hands that row's nested RecyclerView and user list
 * to loadingFeatureList or loadingFollowingList. Every featured row reuses the single nested
 * adapter and item decoration held in fields. Each bind of a following row builds a fresh nested
 * adapter. Tapping a user in either nested list opens CastChannelInfoActivity with that user's
 * uid.
 */
package com.evmelix.castkit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.CastChannelInfoActivity;
import com.evmelix.castkit.model.ChannelMultipleItem;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.util.utils.Lists;

import java.util.List;

public class ChannelsMainAdapter extends BaseMultiItemQuickAdapter<ChannelMultipleItem, BaseViewHolder> {

    /**
     * Insets are converted from dp to pixels once per adapter instance. Only the first featured
     * card gets the larger left inset, so the strip starts indented.
     */
    int leftMargin = SizeUtils.dp2px(20);
    int rightMargin = SizeUtils.dp2px(8);

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the item at layout position 0 gets a left offset, and every item keeps the
            // right gap. With 20dp and 8dp, the first card sits 20dp from the edge and
            // neighbouring cards are 8dp apart.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.set(leftMargin, 0, rightMargin, 0);
            } else {
                outRect.set(0, 0, rightMargin, 0);
            }
        }
    };

    /**
     * Nested adapter for the featured strip. It starts with an empty list and is filled by
     * setNewData in loadingFeatureList. Because it is a field, every featured row this outer
     * adapter binds shares it.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.cast_item_channel_featured_item, Lists.newArrayList()) {

        @Override
        protected void convert(BaseViewHolder helper, User item) {
            // When the photo is empty the image is cleared, so a recycled holder never shows the
            // previous user's photo.
            SimpleDraweeView imageView = helper.getView(R.id.thumbnail);
            if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto())) {
                imageView.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(item.getPhoto())));
            } else {
                imageView.setImageURI((Uri) null);
            }

            helper.setText(R.id.tv_name, item.getName());
            // A null or empty intro is shown as an empty string, which also clears text left
            // behind by a recycled holder.
            helper.setText(R.id.tv_desc, item.getIntroMessage() != null && !TextUtils.isEmpty(item.getIntroMessage()) ? item.getIntroMessage() : "");
        }
    };

    /**
     * Registers a layout for each item type; item types other than 1 and 2 have no layout
     * registered here.
     */
    public ChannelsMainAdapter(List<ChannelMultipleItem> data) {
        super(data);
        // 1: featured channels, 2: followed channels
        addItemType(1, R.layout.cast_item_channel_fearture);
        addItemType(2, R.layout.cast_item_channel_following);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelMultipleItem item) {
        // The multi-item base adapter takes each holder's view type from its ChannelMultipleItem,
        // so this switch follows the item type.
        switch (helper.getItemViewType()) {
            case 1:
                RecyclerView rvFeature = helper.getView(R.id.rv_feature);
                loadingFeatureList(helper.itemView.getContext(), rvFeature, item.getContents());
                break;
            case 2:
                // The count is turned into a string and filled into the format resource, so a
                // count of 12 appears as 12 in the following message.
                helper.setText(R.id.tv_following, helper.itemView.getContext().getString(R.string.cast_following_channels_msg, String.valueOf(item.getCount())));
                RecyclerView rvFollowing = helper.getView(R.id.rv_following);
                loadingFollowingList(helper.itemView.getContext(), rvFollowing, item.getContents());
                // tv_more is only registered as a child click; what it does is decided by the
                // child-click listener the owner sets on this adapter.
                helper.addOnClickListener(R.id.tv_more);
                break;
        }
    }

    /**
     * Sets a vertical layout manager and a new adapter on every call, so each rebind replaces the
     * nested list's adapter with one over the current items.
     */
    private void loadingFollowingList(Context context, RecyclerView recyclerView, List<User> items) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.cast_item_editor_view, items) {

            @Override
            protected void convert(BaseViewHolder helper, User item) {

                SimpleDraweeView imageView = helper.getView(R.id.iv_photo);
                imageView.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(item.getPhoto())));

                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_desc, item.getIntroMessage() != null && !TextUtils.isEmpty(item.getIntroMessage()) ? item.getIntroMessage() : "");
            }
        };
        recyclerView.setAdapter(adapter);

        // The user is read back from the nested adapter by the clicked position, and that user's
        // channel info is opened.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            User item = (User) adapter1.getItem(position);

            showChannelInfo(context, item);
        });
    }

    private void loadingFeatureList(Context context, RecyclerView recyclerView, List<User> items) {
        // The layout manager and decoration are attached only the first time this RecyclerView is
        // seen. Without this check, each rebind would add another decoration and stack the
        // offsets.
        if (recyclerView.getLayoutManager() == null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Both branches end in setNewData; the shared adapter is attached only when the view has
        // no adapter yet.
        if (recyclerView.getAdapter() != null) {
            adapter.setNewData(items);
        } else {
            recyclerView.setAdapter(adapter);
            adapter.setNewData(items);
        }

        // The shared adapter's listener is replaced on each bind, so the captured Context is that
        // of the most recently bound featured row.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            User item = (User) adapter1.getItem(position);

            showChannelInfo(context, item);
        });
    }

    /**
     * Starts the channel info screen with the user's uid under the extra "userId"; the given
     * context must be able to start an activity.
     */
    private void showChannelInfo(Context context, User user) {
        Intent intent = new Intent(context, CastChannelInfoActivity.class);
        intent.putExtra("userId", user.getUid());
        context.startActivity(intent);
    }
}
