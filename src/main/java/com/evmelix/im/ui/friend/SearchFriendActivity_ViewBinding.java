/*
 * Binds each view field of SearchFriendActivity to its view in the layout by resource id and
 * clears them all again on unbind. The one-argument constructor searches the activity's window
 * decor view, and the two-argument one searches any given root. A missing view, or one of the
 * wrong type, makes the lookup throw with the field name in the message. unbind may run only once.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.internal.ForegroundLinearLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.widget.VectorEditText;
import com.xw.repo.VectorCompatTextView;

public class SearchFriendActivity_ViewBinding implements Unbinder {
  private SearchFriendActivity target;

  @UiThread
  public SearchFriendActivity_ViewBinding(SearchFriendActivity target) {
    // Uses the window's decor view as the root, so it should run after the activity's content view
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFriendActivity_ViewBinding(SearchFriendActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the root or the view is not of the
    // requested class.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.frQrcodeLayout = Utils.findRequiredViewAsType(source, R.id.fr_qrcode, "field 'frQrcodeLayout'", FrameLayout.class);
    target.llAddContacts = Utils.findRequiredViewAsType(source, R.id.ll_add_contacts, "field 'llAddContacts'", ForegroundLinearLayout.class);
    target.llAddFacebook = Utils.findRequiredViewAsType(source, R.id.ll_add_facebook, "field 'llAddFacebook'", ForegroundLinearLayout.class);
    target.ivCard = Utils.findRequiredViewAsType(source, R.id.ivCard, "field 'ivCard'", ImageView.class);
    target.btnChangeQrcode = Utils.findRequiredViewAsType(source, R.id.btn_change_qrcode, "field 'btnChangeQrcode'", VectorCompatTextView.class);
    target.btnScanQrcode = Utils.findRequiredViewAsType(source, R.id.btn_scan_qrcode, "field 'btnScanQrcode'", VectorCompatTextView.class);
    target.btnSaveQrcode = Utils.findRequiredViewAsType(source, R.id.btn_save_qrcode, "field 'btnSaveQrcode'", VectorCompatTextView.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", VectorCompatTextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", VectorEditText.class);
    // These three fields are plain View, so they are found without a type check.
    target.friendContaner = Utils.findRequiredView(source, R.id.friend_container, "field 'friendContaner'");
    target.friendResult = Utils.findRequiredView(source, R.id.include_friend_result, "field 'friendResult'");
    target.tpConver = Utils.findRequiredView(source, R.id.tpConver, "field 'tpConver'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendActivity target = this.target;
    // A second unbind, after target has been set to null, throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views.
    target.titleBar = null;
    target.frQrcodeLayout = null;
    target.llAddContacts = null;
    target.llAddFacebook = null;
    target.ivCard = null;
    target.btnChangeQrcode = null;
    target.btnScanQrcode = null;
    target.btnSaveQrcode = null;
    target.tvNation = null;
    target.etSearch = null;
    target.friendContaner = null;
    target.friendResult = null;
    target.tpConver = null;
    target.recyclerView = null;
  }
}
