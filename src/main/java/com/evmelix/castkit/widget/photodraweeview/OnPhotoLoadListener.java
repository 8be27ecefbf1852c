/*
 * Callback with two no-argument methods reporting a photo load's success or failure.
 */
package com.evmelix.castkit.widget.photodraweeview;

public interface OnPhotoLoadListener {

  void onSuccess();

  void onFailure();
}
