/*
 * Shows FaceEmoji items in xg_ext_emoji_pre cells. An item flagged visible loads its main image
 * with animations auto-playing, and every other item shows its thumbnail. After loading the main
 * image, the adapter clears that item's flag in its own data list, so the next bind of that
 * position falls back to the thumbnail. setClicked dims thumbnail cells, and taps on thumbnail
 * cells report the adapter position to the registered IFaceEmojiViewClickListener.
 */
package com.evmelix.emojikit.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.emojikit.IFaceEmojiViewClickListener;
import com.evmelix.emojikit.R;
import com.evmelix.imkit.emoticon.model.FaceEmoji;

import java.util.List;

/**
 * <p>Project: 表情全息</p>
 *
 */
public class FaceHoloEmojiAdapter extends BaseQuickAdapter<FaceEmoji, BaseViewHolder> {

    /**
     * When true, thumbnail cells bound from then on are drawn at 0.2 alpha. It is read only during
     * binding, so cells already on screen change only after a rebind.
     */
    boolean isClicked = false;
    IFaceEmojiViewClickListener iFaceEmojiViewClickListener;

    public FaceHoloEmojiAdapter(@Nullable List<FaceEmoji> data) {
        super(R.layout.xg_ext_emoji_pre, data);
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public void setIFaceEmojiViewClickListener(IFaceEmojiViewClickListener iFaceEmojiViewClickListener) {
        this.iFaceEmojiViewClickListener = iFaceEmojiViewClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, FaceEmoji item) {
        SimpleDraweeView mImageView = helper.getView(R.id.xg_ext_emoji_item_thumbnail);
        if (item.isVisiable()){
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(item.getMainImage()))
                    .setAutoPlayAnimations(true)
                    .build();
            mImageView.setController(controller);
            // Clearing the flag on the backing model makes the animated display one-shot: a later
            // rebind of the same position takes the thumbnail branch.
            getData().get(helper.getAdapterPosition()).setVisiable(false);
            helper.itemView.setAlpha(1);
        }else {
            mImageView.setImageURI(Uri.parse(item.getThumbnail()));
            if (isClicked){
                helper.itemView.setAlpha((float) 0.2);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iFaceEmojiViewClickListener != null){
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after items above are inserted or removed.
                        iFaceEmojiViewClickListener.onEmojiClick(helper.getAdapterPosition());
                    }
                }
            });
        }
    }
}
