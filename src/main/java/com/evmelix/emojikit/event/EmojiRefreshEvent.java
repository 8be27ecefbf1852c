package com.evmelix.emojikit.event;

/**
 * <p>Project: Emoji更新事件</p>
 *
 */
public class EmojiRefreshEvent {
}
