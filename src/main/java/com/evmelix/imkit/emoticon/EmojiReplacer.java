/*
 * Declares one operation taking a context, a Spannable, two float sizes and another EmojiReplacer.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.text.Spannable;

public interface EmojiReplacer {
  void replaceWithImages(Context context, Spannable text, float emojiSize, float emojiTextSize,EmojiReplacer emojiReplacer);
}
