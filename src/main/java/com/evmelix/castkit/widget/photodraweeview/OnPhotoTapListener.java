/*
 * Callback that receives the tapped view and the tap's x and y positions.
 */
package com.evmelix.castkit.widget.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

  void onPhotoTap(View view, float x, float y);
}
