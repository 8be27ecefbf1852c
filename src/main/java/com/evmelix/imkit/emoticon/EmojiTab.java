/*
 * Supplies one emoticon tab: two tab icons made from bundled bitmaps, and a page that is a grid of
 * every emoji held by the MemeEmojiManager singleton. The adapter captures the click listener when
 * the page is built, so setOnItemClickListener must run before obtainTabPager. A later call leaves
 * pages already built unchanged. The selection and activity-result callbacks do nothing.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.emoticon.model.MemeEmoji;
import com.evmelix.imkit.utils.BitmapUtil;
import com.evmelix.imkit.widget.emoji.EmojiImageView;

import java.util.List;

public class EmojiTab implements IEmoticonTab {

    /**
     * Read only in initView. If it is null, grid cells get no click listener from this adapter.
     */
    private IEmojiItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public String obtainTabDrawable(Context context) {
        // Decodes the resource on every call and hands the bitmap to BitmapUtil to produce the
        // returned string.
        return BitmapUtil.saveBitmap2Base64(BitmapFactory.decodeResource(context.getResources(), R.drawable.rc_tab_emoji));
    }

    @Override
    public String obtainTabHoloLightDrawable(Context context) {
        return BitmapUtil.saveBitmap2Base64(BitmapFactory.decodeResource(context.getResources(), R.drawable.rc_tab_emoji_selected));
    }

    @Override
    public View obtainTabPager(Context context) {
        return initView(context);
    }

    @Override
    public void onTableSelected(int position) {

    }

    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    private View initView(Context context) {
        // The adapter keeps this same list object, so getCount reads its size at display time.
        List<MemeEmoji> emojis = MemeEmojiManager.getInstance().getEmojis();

        // Inflating with a null parent means any layout params declared on the layout's root are
        // not applied.
        GridView view = (GridView) LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_grid_view, null);
        EmojiAdapter adapter = new EmojiAdapter(context, emojis, mOnItemClickListener);
        view.setAdapter(adapter);

        return view;
    }

    private class EmojiAdapter extends BaseAdapter {
        private List<MemeEmoji> mEmojis;
        private Context mContext;

        private IEmojiItemClickListener clickListener;

        public EmojiAdapter(Context context, List<MemeEmoji> emojis, IEmojiItemClickListener listener) {
            mContext = context;
            mEmojis = emojis;
            clickListener = listener;
        }

        @Override
        public int getCount() {
            return mEmojis.size();
        }

        @NonNull
        public Context getContext() {
            return this.mContext;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Cells are recycled: a new view and holder are made only when the grid offers no old
            // view. Otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View v = LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_emoji_item, null);

                viewHolder.emojiImage = v.findViewById(R.id.rc_ext_emoji_item);
                v.setTag(viewHolder);
                convertView = v;
            }
            viewHolder = (ViewHolder) convertView.getTag();

            MemeEmoji memeEmoji = mEmojis.get(position);

            viewHolder.emojiImage.setEmoji(memeEmoji);

            // Every cell receives the same listener instance.
            if (clickListener != null)
                viewHolder.emojiImage.setOnEmojiClickListener(clickListener);
            return convertView;
        }
    }

    /**
     * Caches the image view found in a cell, so rebinding a recycled cell skips findViewById.
     */
    private class ViewHolder {
        EmojiImageView emojiImage;
    }
}
