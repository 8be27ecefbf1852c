package com.evmelix.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * An ImageView that loads its picture from a Uri (http, file, content) in the background.
 */
public class AsyncImageView extends AppCompatImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the placeholder, then the picture at uri; the placeholder stays when uri is null or fails. */
    public void setResource(Uri uri, int placeholder) {
        if (uri == null) {
            // Clearing cancels any load still running for this view, so a late result can't
            // replace the placeholder.
            Glide.with(getContext()).clear(this);
            setImageResource(placeholder);
            return;
        }
        // The request is tied to this view, so a newer call replaces the one before.
        Glide.with(getContext()).load(uri)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(this);
    }
}
