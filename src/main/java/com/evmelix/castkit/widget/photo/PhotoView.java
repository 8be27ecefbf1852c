/*
 * Forces matrix scaling so PhotoViewAttacher can drive zoom and pan through the image matrix. Each
 * image setter calls the attacher's update after the image changes, so every new picture is fitted
 * afresh.
 */
package com.evmelix.castkit.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView with pinch and double-tap zoom (PhotoViewAttacher); each new image is fitted again.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type lets the image matrix alone decide where the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this, 0);
    }

    // The super constructor may set an image before the attacher exists.
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        // ImageView sets a resource or URI image without going through setImageDrawable, so each
        // of these overrides calls update itself.
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) attacher.update();
    }
}
