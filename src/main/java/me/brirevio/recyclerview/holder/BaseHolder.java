/*
 * Wraps a RecyclerView row view, either passed in directly or inflated from a layout resource, and
 * can stretch that row to the parent's measured height. Every constructor ends in one of the two
 * base-class paths, so subclasses only choose which arguments to forward.
 */
package me.brirevio.recyclerview.holder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BaseHolder extends RecyclerView.ViewHolder {

  protected static View inflate(LayoutInflater inflater, ViewGroup parent, @LayoutRes int resId) {
    // Passing false for attachToRoot lets RecyclerView attach the row itself later, while parent
    // still supplies the layout params for the inflated root.
    return inflater.inflate(resId, parent, false);
  }

  public BaseHolder(View itemView) {
    super(itemView);
  }

  public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int resId) {
    this(inflater, parent, resId, false);
  }

  public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int resId, boolean matchParentHeight) {
    super(inflate(inflater, parent, resId));
    // Uses the parent's measured height at construction time, so it is 0 if the parent has not
    // been measured yet; a null parent skips the resize.
    if (matchParentHeight && parent != null) {
      getItemView().getLayoutParams().height = parent.getMeasuredHeight();
    }
  }

  public View getItemView() {
    return itemView;
  }

  public void setOnClickListener(View.OnClickListener listener) {
    itemView.setOnClickListener(listener);
  }
}
