/*
 * Callback that receives the FaceEmoji tapped in an emoji grid.
 */
package com.evmelix.emojikit;

import com.evmelix.imkit.emoticon.model.FaceEmoji;

public interface IFaceEmojiItemClickListener {
  void onEmojiClick(FaceEmoji faceEmoji);
}
