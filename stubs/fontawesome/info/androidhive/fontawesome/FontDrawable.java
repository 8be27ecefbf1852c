/*
 * Stand-in for Android-Font-Awesome's FontDrawable (info.androidhive:fontawesome), which no registry
 * here serves: draws one icon glyph (a string resource) in the FontAwesome font of assets.
 */
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class FontDrawable extends Drawable {
    private final String icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public FontDrawable(Context context, int iconRes, boolean isSolid, boolean isBrand) {
        icon = context.getString(iconRes);
        String font = isBrand ? "fa-brands-400.ttf" : isSolid ? "fa-solid-900.ttf" : "fa-regular-400.ttf";
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        paint.setTextAlign(Paint.Align.CENTER);
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setTextSize(Math.min(bounds.width(), bounds.height()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(icon, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
