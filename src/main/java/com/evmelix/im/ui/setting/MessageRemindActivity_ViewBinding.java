/*
 * Fills MessageRemindActivity's four annotated view fields with views found under a source view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that source.
 */
package com.evmelix.im.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class MessageRemindActivity_ViewBinding implements Unbinder {
  private MessageRemindActivity target;

  @UiThread
  public MessageRemindActivity_ViewBinding(MessageRemindActivity target) {
    // The decor view covers the whole window, so the ids may sit anywhere in the inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageRemindActivity_ViewBinding(MessageRemindActivity target, View source) {
    this.target = target;

    // If an id is missing or its view has another type, the lookup throws, and the message names
    // the quoted field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.soundsSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sounds, "field 'soundsSwitch'", SwitchCompat.class);
    target.messageSwitch = Utils.findRequiredViewAsType(source, R.id.switch_message, "field 'messageSwitch'", SwitchCompat.class);
    target.friendSwitch = Utils.findRequiredViewAsType(source, R.id.switch_friend, "field 'friendSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageRemindActivity target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled first so later calls
    // detect it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.soundsSwitch = null;
    target.messageSwitch = null;
    target.friendSwitch = null;
  }
}
