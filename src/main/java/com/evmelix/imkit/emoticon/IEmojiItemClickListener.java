/*
 * Callbacks for picking an emoji, either as a tapped view with its MemeEmoji or as a string, and
 * for delete.
 */
package com.evmelix.imkit.emoticon;

import android.support.annotation.NonNull;

import com.evmelix.imkit.emoticon.model.MemeEmoji;
import com.evmelix.imkit.widget.emoji.EmojiImageView;

public interface IEmojiItemClickListener {

    void onEmojiClick(@NonNull EmojiImageView view, @NonNull MemeEmoji emoji);

    void onEmojiClick(String emoji);

    void onDeleteClick();
}
