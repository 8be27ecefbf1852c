/*
 * Keeps link coloring but drops the underline by drawing the text in the paint's linkColor.
 */
package com.evmelix.castkit.utils;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    public void updateDrawState(@NonNull TextPaint tp) {
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }
}
