package com.evmelix.imkit.widget.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

import com.evmelix.imkit.emoticon.MemeEmojiManager;
import com.evmelix.imkit.emoticon.model.MemeEmoji;

/**
 * The chat input: any emoji in its text, typed or inserted from the emoji tab, is drawn with the
 * kit's emoji images (EmojiSpan through MemeEmojiManager), a fifth bigger than the text.
 */
public class EmojiEditText extends AppCompatEditText {
    private float mEmojiSize;

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The table is built from resources once per process.
        if (MemeEmojiManager.getInstance().getEmojiSize() == 0) {
            MemeEmojiManager.init(context);
        }
        // Example: 40 px text gives 48 px emoji. The size is fixed here, so a later setTextSize
        // doesn't change it.
        mEmojiSize = getTextSize() * 1.2f;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Called from the super constructor too, before the emoji size is known.
        if (mEmojiSize > 0 && getText() != null) {
            // This runs over the whole text on every change, not only over the changed range.
            MemeEmojiManager.getInstance().replaceWithImages(getContext(), getText(), mEmojiSize, getTextSize());
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Puts the emoji at the cursor, replacing any selected text.
     */
    public void input(MemeEmoji emoji) {
        if (emoji == null) {
            return;
        }
        Editable text = getText();
        // A selection of -1 (no cursor) is clamped to 0, so the emoji then goes at the start.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // min/max order a selection made backwards. The replace triggers onTextChanged, which
        // turns the new emoji into an image.
        text.replace(Math.min(start, end), Math.max(start, end), emoji.getUnicode());
    }
}
