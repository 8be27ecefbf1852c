/*
 * Shows a LocationMessage as its map snapshot with a label, and on tap opens a geo: URI in any app
 * that handles ACTION_VIEW, with a toast when there is none. The label comes from place(), which
 * bindView and onItemClick both use, so the list text and the pin's name match. The summary is a
 * fixed localized string.
 */
package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.AsyncImageView;

import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * A place: the map snapshot with the place's name under it; a tap shows it in a maps app.
 */
@ProviderTag(messageContent = LocationMessage.class, showReadState = true)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_location_message, group, false);
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message, int groupPosition) {
        ((AsyncImageView) v.findViewById(R.id.rc_img)).setResource(content.getImgUri(), R.drawable.rc_image_placeholder);
        ((TextView) v.findViewById(R.id.rc_location)).setText(place(content));
    }

    private static String place(LocationMessage content) {
        // Uses the point-of-interest name when it is non-empty, otherwise the coordinates rounded
        // to five decimals; e.g. lat 31.2304162, lng 121.4737 gives "31.23042, 121.47370".
        // Locale.US keeps the decimal separator a dot in every locale.
        return !TextUtils.isEmpty(content.getPoi()) ? content.getPoi()
                : String.format(Locale.US, "%.5f, %.5f", content.getLat(), content.getLng());
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_location));
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        // %f prints six decimals, e.g. "31.230416,121.473700"; Locale.US again avoids a comma
        // separator that would break the coordinate pair.
        String point = String.format(Locale.US, "%f,%f", content.getLat(), content.getLng());
        // Builds geo:lat,lng?q=lat,lng(label), whose q part names the point by the label;
        // Uri.encode escapes the label so spaces or parentheses in it don't break the query.
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(place(content)) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles the URI, and startActivity
        // would then throw ActivityNotFoundException, so the toast is shown instead.
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
        } else {
            Toast.makeText(view.getContext(), R.string.rc_location_no_map, Toast.LENGTH_SHORT).show();
        }
    }
}
