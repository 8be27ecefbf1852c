/*
 * Callback for a view tap with its coordinates, a double tap carrying a scale, and a photo
 * restore.
 */
package com.evmelix.castkit.widget.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

  void onViewTap(View view, float x, float y);

  void onDoubleTap(float scale);

  void onPhotoRestore();

}
