/*
 * Binds a list of FaceEmoji items into image cells that each show the item's thumbnail, and
 * forwards taps on a cell to a registered IFaceEmojiItemClickListener. A thumbnail that has an
 * entry in the MMKV store is shown from that entry; otherwise Fresco loads the thumbnail with
 * animation auto-play turned off. A tap is delivered only while a listener is set and canClick is
 * true. Both are read at tap time, so either can be changed after the cells are bound.
 */
package com.evmelix.emojikit.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.emojikit.IFaceEmojiItemClickListener;
import com.evmelix.emojikit.R;
import com.evmelix.imkit.emoticon.model.FaceEmoji;

import java.util.List;

public class FaceEmojiAdapter extends BaseQuickAdapter<FaceEmoji, BaseViewHolder> {

    private IFaceEmojiItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(IFaceEmojiItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Uses the xg_ext_emoji_item layout, and canClick keeps its default of false, so taps are
     * ignored until setCanClick(true) is called.
     */
    public FaceEmojiAdapter(@Nullable List<FaceEmoji> data) {
        super(R.layout.xg_ext_emoji_item, data);
        setCanClick(canClick);
    }

    /**
     * canClick decides whether clicks are enabled from the start.
     */
    public FaceEmojiAdapter(@Nullable List<FaceEmoji> data, boolean canClick) {
        // Binds cells the same way as the one-argument constructor but inflates xg_ext_emoji_pre
        // for each cell.
        super(R.layout.xg_ext_emoji_pre, data);
        setCanClick(canClick);
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    private boolean canClick;

    @Override
    protected void convert(BaseViewHolder helper, final FaceEmoji item) {
        String thumb = item.getThumbnail();
        String mainImage = item.getMainImage();
        SimpleDraweeView mImageView = helper.getView(R.id.xg_ext_emoji_item_thumbnail);
        // A cached local URI for the thumbnail takes precedence over the remote one
        String thumbUrl = MMKVUtils.getInstance().getString(item.getThumbnail(), "");
        if (!TextUtils.isEmpty(thumbUrl)){
            mImageView.setImageURI(thumbUrl);
        }else {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(thumb))
                    .setAutoPlayAnimations(false)
                    .build();
            mImageView.setController(controller);
        }
        // A new listener is set on every bind and replaces the one a recycled view held, so it
        // reports the item currently shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && isCanClick()) {
                    mOnItemClickListener.onEmojiClick(item);
                }
            }
        });
    }
}
