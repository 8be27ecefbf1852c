/*
 * Detects links in the text and handles taps on them itself. onTouchEvent asks linkAt for the
 * ClickableSpan under the touch point, consumes the whole gesture when there is one and fires it
 * on ACTION_UP, and otherwise passes the event to the normal TextView handling.
 */
package com.evmelix.imkit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A TextView that turns web addresses, e-mail addresses and phone numbers into links. A tap on a
 * link opens it; a tap elsewhere goes to the row, as with a plain TextView.
 */
public class AutoLinkTextView extends AppCompatTextView {

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        // Links are not made clickable by the TextView's own link handling; onTouchEvent fires
        // them instead, so touches outside links still reach super.
        setLinksClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan link = linkAt(event);
        if (link == null) return super.onTouchEvent(event);
        // Every event over a link is consumed so the row never gets it, and the span fires once,
        // when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) link.onClick(this);
        return true;
    }

    private ClickableSpan linkAt(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) return null;
        Layout layout = getLayout();
        // Touch coordinates become layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Without this bounds check, a tap in the empty space past the end of a short line would
        // map to the line's last character and could hit a link there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
