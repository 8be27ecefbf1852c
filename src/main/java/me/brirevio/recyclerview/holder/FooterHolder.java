/*
 * Row holder for footer items that forwards each constructor to BaseHolder, so inflation without
 * attaching and optional stretching to the parent height behave exactly as in the base class.
 */
package me.brirevio.recyclerview.holder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unused")
public class FooterHolder extends BaseHolder {

  public FooterHolder(View itemView) {
    super(itemView);
  }

  public FooterHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int resId) {
    super(inflater, parent, resId);
  }

  public FooterHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int resId, boolean matchParentHeight) {
    // With matchParentHeight true and a non-null parent, the footer row takes the parent's
    // measured height.
    super(inflater, parent, resId, matchParentHeight);
  }
}
