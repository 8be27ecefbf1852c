/*
 * Callback that reports a scale factor with its focus point, and separately signals when scaling
 * ends.
 */
package com.evmelix.castkit.widget.photodraweeview;

public interface OnScaleChangeListener {

  void onScaleChange(float scaleFactor, float focusX, float focusY);

  void onScaleEnd();
}
