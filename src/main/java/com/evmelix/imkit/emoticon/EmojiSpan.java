/*
 * Draws a MemeEmoji as a square inline image inside styled text, centred vertically on the text
 * line. getSize reserves a width equal to the size and stretches the line metrics to fit the
 * image. draw paints the drawable that getDrawable builds on first use and then reuses.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.evmelix.imkit.emoticon.model.MemeEmoji;

public class EmojiSpan extends DynamicDrawableSpan {
  private Context context;
  private MemeEmoji emoji;
  private float size;
  /**
   * Filled on the first getDrawable call and kept, so the emoji's drawable is fetched at most once
   * per span.
   */
  private Drawable deferredDrawable;
  public EmojiSpan(Context context, MemeEmoji emoji, float size) {
    this.context = context;
    this.emoji   = emoji;
    this.size    = size;
  }

  @Override
  public Drawable getDrawable() {
    if (deferredDrawable == null) {
      deferredDrawable = emoji.getDrawable(context);
      // The bounds are set once, with the float size truncated to whole pixels.
      deferredDrawable.setBounds(0, 0, (int)size, (int)size);
    }
    return deferredDrawable;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    if (fm != null) {
      // center the emoji vertically on the font's line box
      Paint.FontMetrics pfm = paint.getFontMetrics();
      float fontHeight = pfm.descent - pfm.ascent;
      float drHeight   = size;
      float centerY    = pfm.ascent + fontHeight / 2;

      // The image is centred on the middle of the font's ascent-to-descent box. With ascent -30
      // and descent 10, fontHeight is 40 and centerY is -10. A size of 48 then gives ascent -34
      // and bottom 14.
      fm.ascent  = (int)(centerY - drHeight / 2);
      fm.top     = fm.ascent;
      fm.bottom  = (int)(centerY + drHeight / 2);
      fm.descent = fm.bottom;
    }
    return (int)size;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    Drawable b = getDrawable();

    Paint.FontMetrics pfm = paint.getFontMetrics();
    float fontHeight = pfm.descent - pfm.ascent;
    // Here y is the baseline, so this is the same centre that getSize uses, shifted onto the line.
    // With y 100 and the metrics above, centerY is 90 and the image top is 66.
    float centerY    = y + pfm.descent - fontHeight / 2;

    float transY = centerY - size / 2;
    canvas.save();
    canvas.translate (x, transY);
    b.draw(canvas);
    canvas.restore();
  }
}
