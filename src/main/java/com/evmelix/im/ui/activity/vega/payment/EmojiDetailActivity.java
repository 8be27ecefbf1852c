/*
 * Fetches one sticker pack's detail and shows its image URLs in a grid. setSticker_id must be
 * called before the screen starts, because doInBackground reads the static id. onCreate queues
 * GET_EMOJI_DETAIL, and the background call sends the saved access token with the id. onSuccess
 * sets a StickerAdapter only when the status is 200 and the image list is present. StickerAdapter
 * builds each cell as an ImageView filled by Glide.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.EmojiDetailResponse;
import com.evmelix.im.ui.activity.BaseActivity;

import java.util.List;

/**
 * A sticker pack of the sticker list: its stickers' pictures. The pack id is handed over through
 * setSticker_id before the screen starts.
 */
public class EmojiDetailActivity extends BaseActivity {

    /**
     * Request code that matches the queued request to its background call and its result.
     */
    private static final int GET_EMOJI_DETAIL = 10;

    public static Long sticker_id;

    private SharedPreferences sp;
    private GridView stickers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_detail);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.emoji_detail_title);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        stickers = (GridView) findViewById(R.id.emoji_detail_grid);
        request(GET_EMOJI_DETAIL);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_EMOJI_DETAIL) {
            // The static id is passed unchanged, so it must be set before this runs.
            return payaction.emojiDetail(sp.getString("ACCESS_TOKEN", ""), getSticker_id());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GET_EMOJI_DETAIL && result != null) {
            EmojiDetailResponse detail = (EmojiDetailResponse) result;
            // The status is a boxed value, so it is checked for null before the comparison;
            // unboxing null would throw. If any check fails, the grid keeps no adapter.
            if (detail.getStatus() != null && detail.getStatus() == 200 && detail.getSticker_images() != null) {
                stickers.setAdapter(new StickerAdapter(this, detail.getSticker_images()));
            }
        }
    }

    /**
     * Resource id 0 is passed because getView never inflates a layout and creates its own views.
     */
    private static class StickerAdapter extends ArrayAdapter<String> {
        StickerAdapter(Context context, List<String> urls) {
            super(context, 0, urls);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only if it is an ImageView; otherwise a new ImageView is
            // created.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setAdjustViewBounds(true);
            // Glide loads the URL into the reused view, which replaces the picture it showed for
            // an earlier position.
            Glide.with(getContext()).load(getItem(position)).into(image);
            return image;
        }
    }

    public static Long getSticker_id() {
        return sticker_id;
    }

    public static void setSticker_id(Long sticker_id) {
        EmojiDetailActivity.sticker_id = sticker_id;
    }
}
