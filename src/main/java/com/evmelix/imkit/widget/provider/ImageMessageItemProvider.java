/*
 * Message provider for picture messages: bindView hands the picture uri to an AsyncImageView with
 * a placeholder, getContentSummary returns one fixed string for every picture, and a tap sends an
 * ACTION_VIEW intent for that same uri. picture picks the uri for both binding and the tap, so the
 * row and the viewer open the same source.
 */
package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.AsyncImageView;

import io.rong.message.ImageMessage;

/**
 * A picture: shown from the device's file while it is being sent, else from where it was
 * uploaded; a tap opens it full size in a viewer.
 */
@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message, int groupPosition) {
        ((AsyncImageView) v.findViewById(R.id.rc_img)).setResource(picture(content), R.drawable.rc_image_placeholder);
    }

    private static Uri picture(ImageMessage content) {
        // The local path wins whenever it is set, so a picture with a file on this device is shown
        // from it; otherwise the media url is used.
        return content.getLocalPath() != null ? content.getLocalPath() : content.getMediaUrl();
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_image));
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Uri uri = picture(content);
        // Read permission is granted with the intent, so a viewer in another app can open a
        // content uri.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Shows a toast instead when there is no uri or no installed app handles the intent, so
        // startActivity is never called without a target.
        if (uri != null && intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
        } else {
            Toast.makeText(view.getContext(), R.string.rc_image_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }
}
