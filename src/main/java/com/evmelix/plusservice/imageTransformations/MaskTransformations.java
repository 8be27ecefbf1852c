/*
 * Cuts an image to the shape of a drawable mask for Glide. transform paints the mask into a pooled
 * bitmap the size of the input, then draws the input over it with SRC_IN, so only the mask's
 * opaque area shows. The mask resource id alone drives equals, hashCode, toString and the disk
 * cache key, so Glide treats two instances with the same id as the same transformation.
 */
package com.evmelix.plusservice.imageTransformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaskTransformations extends BitmapTransformation {

    private final int maskId;
    /**
     * Shared by all instances. SRC_IN keeps the drawn image's color only where the mask already
     * has alpha, scaled by that alpha: mask alpha 0 gives a transparent pixel, and 255 keeps the
     * image pixel.
     */
    private static final Paint paint;
    private Context context;

    static {
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public MaskTransformations(Context context, int maskId){
        this.maskId=maskId;
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        // Sized from the input bitmap rather than outWidth/outHeight, so the result has the
        // input's dimensions.
        Bitmap source = pool.get(width, height, Bitmap.Config.ARGB_8888);
        source.setHasAlpha(true);
        Drawable mask = context.getDrawable(maskId);
        Canvas canvas = new Canvas(source);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return source;
    }

    @Override
    public String toString() {
        return String.valueOf(maskId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskTransformations && ((MaskTransformations) o).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return maskId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the CHARSET constant inherited from Glide's Key, so the id's digits give the same
        // bytes as the toString form.
        messageDigest.update(String.valueOf(maskId).getBytes(CHARSET));
    }
}
