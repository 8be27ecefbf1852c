/*
 * Callback run by ContactListFragment each time a row's selection toggles.
 */
package com.evmelix.im.ui.share;

public interface OnCheckedChangedListener {
  void onCheckedChanged();
}
