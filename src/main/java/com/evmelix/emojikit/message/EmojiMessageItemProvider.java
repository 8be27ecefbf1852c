/*
 * Renders EmojiMessage items in the conversation view by loading the image named in the message's
 * XgExtra msg_data into a SimpleDraweeView with animation auto-play on. A msg_data value
 * containing an http or https scheme is loaded as given, and any other value is read as a path
 * inside the app's assets. The message's summary text is its xgContent, and taps on the item do
 * nothing.
 */
package com.evmelix.emojikit.message;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.emojikit.R;
import com.evmelix.emojikit.model.XgExtra;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

/**
 * showReadState turns on the display of read status for these messages.
 */
@ProviderTag(messageContent = EmojiMessage.class,showReadState = true)
public class EmojiMessageItemProvider extends IContainerItemProvider.MessageProvider<EmojiMessage> {
    private static final String TAG = "EmojiMessageItemProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated with no parent, so layout_* attributes on its root view are
        // ignored here.
        return LayoutInflater.from(context).inflate(R.layout.xg_item_emoji_message, null);
    }


    @Override
    public void bindView(View v, int position, EmojiMessage content, UIMessage message, int groupPosition) {
        SimpleDraweeView mImageView = v.findViewById(R.id.xg_emojimessage);
        XgExtra xgExtra = content.getXgExtra();
        // If the extra or msg_data is null or empty, no new controller is set and the image view
        // keeps what it had.
        if (xgExtra != null) {
            if (xgExtra.getMsg_data() != null) {
                String mainImage = xgExtra.getMsg_data();
                if (!TextUtils.isEmpty(mainImage)){
                    // Non-http paths refer to bundled assets
                    Uri emojiUri;
                    if (mainImage.contains("http:/") || mainImage.contains("https:/")) {
                        emojiUri = Uri.parse(mainImage);
                    } else {
                        emojiUri = Uri.parse("asset:///" + mainImage);
                    }
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(emojiUri)
                            .setAutoPlayAnimations(true)
                            .build();

                    mImageView.setController(controller);
                }
            }
        }
    }

    @Override
    public Spannable getContentSummary(EmojiMessage data) {
        // Builds the summary straight from xgContent, with no styling applied.
        return new SpannableString(data.getXgContent());
    }

    @Override
    public void onItemClick(View view, int position, EmojiMessage content, UIMessage message) {
    }
}
