/*
 * Stand-in for ReadMoreTextView (czy1121/readmoretextview), which no registry here serves. A
 * TextView that shows a text longer than three lines cut to three, ending in "… more"; tapping
 * "more" shows the whole text followed by "less", and tapping "less" cuts it again. The project
 * only sets the text (setText), which shows a new text collapsed.
 */
package com.github.czy1121.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ReadMoreTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private static final String ELLIPSIS = "\u2026 ";
    private static final String MORE = "more";
    private static final String LESS = "less";

    // No field initialisers: TextView's constructor calls setText before they would run.
    private CharSequence fullText;
    private boolean expanded;
    private boolean internal;
    private int shownWidth;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!internal) {
            fullText = text == null ? "" : text;
            expanded = false;
            shownWidth = 0;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || width == shownWidth) return;
        show(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void show(int width) {
        shownWidth = width;
        internal = true;
        super.setText(build(width), BufferType.SPANNABLE);
        internal = false;
    }

    private CharSequence build(int width) {
        CharSequence text = fullText == null ? "" : fullText;
        StaticLayout layout = layout(text, width);
        if (layout.getLineCount() <= COLLAPSED_LINES) return text;
        if (expanded) return new SpannableStringBuilder(text).append(' ').append(toggle(LESS));
        // Cut after the last collapsed line, then shorten until the ending fits in it too.
        int end = layout.getLineEnd(COLLAPSED_LINES - 1);
        CharSequence shown;
        do {
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) end--;
            shown = new SpannableStringBuilder(text, 0, end).append(ELLIPSIS).append(toggle(MORE));
            end--;
        } while (end > 0 && layout(shown, width).getLineCount() > COLLAPSED_LINES);
        return shown;
    }

    private StaticLayout layout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence toggle(String label) {
        SpannableStringBuilder s = new SpannableStringBuilder(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                if (shownWidth > 0) show(shownWidth);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
