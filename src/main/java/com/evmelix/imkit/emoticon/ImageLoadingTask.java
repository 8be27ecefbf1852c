/*
 * Loads a MemeEmoji's drawable on a background thread and sets it on an ImageView when done. The
 * view and its context are held weakly, so a view that has been collected is skipped. Cancellation
 * is checked both before loading and before the drawable is applied.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.evmelix.imkit.emoticon.model.MemeEmoji;

import java.lang.ref.WeakReference;

public class ImageLoadingTask extends AsyncTask<MemeEmoji, Void, android.graphics.drawable.Drawable> {

  private final WeakReference<ImageView> imageViewReference;
  private final WeakReference<Context>   contextReference;


  public ImageLoadingTask(ImageView imageView) {
    imageViewReference = new WeakReference<>(imageView);
    contextReference   = new WeakReference<>(imageView.getContext());
  }

  @Override
  protected android.graphics.drawable.Drawable doInBackground(MemeEmoji... emojis) {
    final Context context = contextReference.get();
    if (context != null && !isCancelled()) {

      // Only the first emoji passed to execute is loaded. Calling execute with no arguments throws
      // ArrayIndexOutOfBoundsException.
      return emojis[0].getDrawable(context);
    }
    return null;
  }

  @Override
  protected void onPostExecute(@Nullable Drawable drawable) {

    if (!isCancelled() && drawable != null) {
      final ImageView imageView = imageViewReference.get();
      if (imageView != null) {

        imageView.setImageDrawable(drawable);
        imageView.invalidate();

      }
    }
  }
}
