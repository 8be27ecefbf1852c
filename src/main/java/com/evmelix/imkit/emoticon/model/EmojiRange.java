/*
 * Holds one match as a half-open range [start, end) of UTF-16 indices in the searched text, plus
 * its emoji; equality and hashing combine all three fields.
 */
package com.evmelix.imkit.emoticon.model;

import android.support.annotation.NonNull;

public class EmojiRange {

    public int start;
    public int end;
    public MemeEmoji emoji;

    public EmojiRange(int start, int end, @NonNull MemeEmoji emoji) {

        this.start = start;
        this.end = end;
        this.emoji = emoji;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmojiRange that = (EmojiRange) o;

        if (start != that.start || end != that.end) return false;
        // MemeEmoji does not override equals, so this compares instances; ranges equal only when
        // they share the same map entry object.
        return emoji.equals(that.emoji);
    }

    @Override
    public int hashCode() {

        int result = start;
        result = 31 * result + end;
        result = 31 * result + emoji.hashCode();
        return result;
    }
}
