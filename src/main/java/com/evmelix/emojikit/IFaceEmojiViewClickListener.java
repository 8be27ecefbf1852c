/*
 * Callback that receives the grid position of a tapped emoji view.
 */
package com.evmelix.emojikit;

public interface IFaceEmojiViewClickListener {
  void onEmojiClick(int position);
}
