/*
 * Fills a list with sticker rows, each showing creator, name and an image fetched from the
 * sticker's URL. getView reuses a row when given one, binds the text and a click listener for the
 * current position, and starts a background thread on each bind to download the image. The
 * downloaded drawable is posted back to the image view and shown only if the view's tag still
 * holds that bind's URL. A click sets the sticker id on a new EmojiDetailActivity and starts it.
 */
package com.evmelix.im.ui.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.Emoji;
import com.evmelix.im.ui.activity.vega.payment.EmojiDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class EmojiListAdapter extends ArrayAdapter<Emoji> {
    private List<Emoji> list;
    private Context context;

    public EmojiListAdapter(Context context, List<Emoji> list) {
        // Resource 0 is passed because getView inflates item_emoji_row itself and never asks
        // ArrayAdapter for a default view.
        super(context, 0, list);
        this.context = context;
        this.list = list;
    }

    static final class ViewHolder {
        private TextView creator;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when none can be recycled; every row is bound to its
        // current position below, whether new or recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji_row, parent, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            TextView creator = convertView.findViewById(R.id.creator);
            TextView sticker_name = convertView.findViewById(R.id.sticker_name);
            TextView sticker_price = convertView.findViewById(R.id.sticker_price);
            final ImageView stciker_img = convertView.findViewById(R.id.stciker_img);
            final String url = list.get(position).getUrl();
            // Clearing the image and tagging the view with this URL before the download keeps a
            // recycled row from showing its previous sticker.
            stciker_img.setImageDrawable(null);
            stciker_img.setTag(url);

            // Load the sticker image off the main thread, then show it on the view's thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable;
                    try {

                        // URL.getContent returns the response body as an InputStream for http and
                        // https URLs; a failed download throws IOException, which is only printed
                        // and leaves the row's image empty.
                        drawable = Drawable.createFromStream(((InputStream) new URL(url).getContent()), "src");
                        stciker_img.post(new Runnable() {
                            @Override
                            public void run() {
                                // Identity comparison: the drawable is shown only if the tag is
                                // still the exact String set by this bind, so a row rebound to
                                // another sticker meanwhile ignores the late image.
                                if (stciker_img.getTag() == url) {
                                    stciker_img.setImageDrawable(drawable);
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


            creator.setText(list.get(position).getCreator());
            sticker_name.setText(list.get(position).getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the sticker id only through this setter; the Intent
                    // carries no extras.
                    EmojiDetailActivity emojiDetailActivity = new EmojiDetailActivity();
                    emojiDetailActivity.setSticker_id(list.get(position).getId());
                    context.startActivity(new Intent(context, emojiDetailActivity.getClass()));

                }
            });

        return convertView;
    }


}
