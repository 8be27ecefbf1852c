/*
 * Binds EditRoomNameActivity's name field, delete icon, index text, title bar and person image by
 * id, and sets them back to null on unbind. A lookup throws if an id is missing or the view has
 * another type, and unbind can succeed only once.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the five views of EditRoomNameActivity by id and clears them again on unbind.
 */
public class EditRoomNameActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private EditRoomNameActivity target;

  @UiThread
  public EditRoomNameActivity_ViewBinding(EditRoomNameActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditRoomNameActivity_ViewBinding(EditRoomNameActivity target, View source) {
    this.target = target;

    // The name field is an AppCompatEditText; the declared field type must match it.
    target.etRoomName = Utils.findRequiredViewAsType(source, R.id.et_room_name, "field 'etRoomName'", AppCompatEditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", AppCompatImageView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CommonTitleBar.class);
    target.ivPerson = Utils.findRequiredViewAsType(source, R.id.iv_person, "field 'ivPerson'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRoomNameActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRoomName = null;
    target.ivDelete = null;
    target.tvIndex = null;
    target.toolbar = null;
    target.ivPerson = null;
  }
}
