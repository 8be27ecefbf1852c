package com.evmelix.emojikit;

/**
 * Holds the storage key shared by the code that writes the emoji package list and the code that
 * reads it back, so both stay in step.
 */
public class EmojiConfig {
    //mmkv key emoji info
    public static  final String EMOJI_LIST = "emoji_list";

}
