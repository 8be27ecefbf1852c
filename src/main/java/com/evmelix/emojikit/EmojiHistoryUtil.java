/*
 * Declares an empty class with no fields or methods.
 */
package com.evmelix.emojikit;

public class EmojiHistoryUtil {
}
