/*
 * Connects the five view fields of AddFromQrcodeActivity, including the scanner view, to the views
 * with matching ids, and clears them again on unbind.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class AddFromQrcodeActivity_ViewBinding implements Unbinder {
  private AddFromQrcodeActivity target;

  @UiThread
  public AddFromQrcodeActivity_ViewBinding(AddFromQrcodeActivity target) {
    // When no root is given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFromQrcodeActivity_ViewBinding(AddFromQrcodeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has a
    // different type, so a layout without the scanner fails here.
    target.mZxingview = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZxingview'", ZXingView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.btnPhotos = Utils.findRequiredViewAsType(source, R.id.btn_photos, "field 'btnPhotos'", Button.class);
    target.btnMyQrcode = Utils.findRequiredViewAsType(source, R.id.btn_my_qrcode, "field 'btnMyQrcode'", Button.class);
    target.btnLight = Utils.findRequiredViewAsType(source, R.id.btn_light, "field 'btnLight'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFromQrcodeActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZxingview = null;
    target.titleBar = null;
    target.btnPhotos = null;
    target.btnMyQrcode = null;
    target.btnLight = null;
  }
}
