/*
 * Wires a QrCodeActivity's view fields from a layout tree and holds the activity until unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Unbind may run only once.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the header, QR code frame, card image, download button and title bar of QrCodeActivity.
 */
public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    // The content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target, View source) {
    this.target = target;

    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", SimpleDraweeView.class);
    // The id here is fr_qrcode while the field is frQrcodeLayout; a lookup failure reports the
    // quoted field name, not the id.
    target.frQrcodeLayout = Utils.findRequiredViewAsType(source, R.id.fr_qrcode, "field 'frQrcodeLayout'", FrameLayout.class);
    target.ivCard = Utils.findRequiredViewAsType(source, R.id.ivCard, "field 'ivCard'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    // Unbinding twice throws here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.frQrcodeLayout = null;
    target.ivCard = null;
    target.btnDownload = null;
    target.titleBar = null;
  }
}
