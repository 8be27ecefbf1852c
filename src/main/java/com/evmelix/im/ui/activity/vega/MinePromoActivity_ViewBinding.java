/*
 * Connects MinePromoActivity's view fields and click handling to a view hierarchy. The constructor
 * looks up each required view by id, casts it to the field's type and assigns it, and gives four
 * views debouncing click listeners that all forward to onViewClicked. The one-argument constructor
 * searches from the activity window's decor view. unbind reverses the work, nulling the fields and
 * detaching the listeners, and can succeed only once.
 */
package com.evmelix.im.ui.activity.vega;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class MinePromoActivity_ViewBinding implements Unbinder {
  private MinePromoActivity target;

  /**
   * Kept so unbind can remove the listeners from exactly the views they were set on.
   */
  private View layoutBackClickView;
  private View layoutBottomSheetBackColorClickView;
  private View promoButtonClickView;
  private View promoMapIconClickView;

  @UiThread
  public MinePromoActivity_ViewBinding(MinePromoActivity target) {
    // Lookups start at the decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinePromoActivity_ViewBinding(final MinePromoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.layoutBackIcon = Utils.findRequiredViewAsType(source, R.id.back_layout_icon, "field 'layoutBackIcon'", TextView.class);
    target.layoutBackTitle = Utils.findRequiredViewAsType(source, R.id.back_layout_title, "field 'layoutBackTitle'", TextView.class);
    // The back layout is both a field and a click source, so it is first found as a plain View and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'layoutBack' and method 'onViewClicked'");
    target.layoutBack = Utils.castView(view, R.id.back_layout, "field 'layoutBack'", LinearLayout.class);
    layoutBackClickView = view;
    // A debouncing listener, so quick repeated taps do not each reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerInfoIcon = Utils.findRequiredViewAsType(source, R.id.header_info_icon, "field 'headerInfoIcon'", TextView.class);
    target.scrollList = Utils.findRequiredViewAsType(source, R.id.promo_list_scroll, "field 'scrollList'", RecyclerView.class);
    target.layoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.layoutPromoDetailBottomSheet, "field 'layoutBottomSheet'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_sheet_promo_detail_dismiss, "field 'layoutBottomSheetBackColor' and method 'onViewClicked'");
    // The backdrop field is typed View, so no cast is needed.
    target.layoutBottomSheetBackColor = view;
    layoutBottomSheetBackColorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.promoItemImage = Utils.findRequiredViewAsType(source, R.id.item_promo_image, "field 'promoItemImage'", ImageView.class);
    target.promoItemMerchant = Utils.findRequiredViewAsType(source, R.id.item_promo_code_merchant, "field 'promoItemMerchant'", TextView.class);
    target.promoItemPercent = Utils.findRequiredViewAsType(source, R.id.item_promo_percent, "field 'promoItemPercent'", TextView.class);
    target.promoItemCode = Utils.findRequiredViewAsType(source, R.id.item_promo_code, "field 'promoItemCode'", TextView.class);
    target.promoItemExpireLayout = Utils.findRequiredViewAsType(source, R.id.item_promo_expire_layout, "field 'promoItemExpireLayout'", LinearLayout.class);
    target.promoItemExpireIcon = Utils.findRequiredViewAsType(source, R.id.item_promo_expire_icon, "field 'promoItemExpireIcon'", TextView.class);
    target.promoItemExpireText = Utils.findRequiredViewAsType(source, R.id.item_promo_expire_text, "field 'promoItemExpireText'", TextView.class);
    target.promoItemPhoneLayout = Utils.findRequiredViewAsType(source, R.id.item_promo_phone_layout, "field 'promoItemPhoneLayout'", LinearLayout.class);
    target.promoItemPhoneIcon = Utils.findRequiredViewAsType(source, R.id.item_promo_phone_icon, "field 'promoItemPhoneIcon'", TextView.class);
    target.promoItemPhoneText = Utils.findRequiredViewAsType(source, R.id.item_promo_phone_text, "field 'promoItemPhoneText'", TextView.class);
    target.promoItemAddressLayout = Utils.findRequiredViewAsType(source, R.id.item_promo_address_layout, "field 'promoItemAddressLayout'", LinearLayout.class);
    target.promoItemAddressIcon = Utils.findRequiredViewAsType(source, R.id.item_promo_address_icon, "field 'promoItemAddressIcon'", TextView.class);
    target.promoItemAddressText = Utils.findRequiredViewAsType(source, R.id.item_promo_address_text, "field 'promoItemAddressText'", TextView.class);
    target.promoMapLayout = Utils.findRequiredViewAsType(source, R.id.item_promo_map_layout, "field 'promoMapLayout'", LinearLayout.class);
    // The promo button and the map icon back no field; only the listener view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.item_promo_button, "method 'onViewClicked'");
    promoButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_promo_map_icon, "method 'onViewClicked'");
    promoMapIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MinePromoActivity target = this.target;
    // A second call throws instead of clearing again, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBackIcon = null;
    target.layoutBackTitle = null;
    target.layoutBack = null;
    target.headerInfoIcon = null;
    target.scrollList = null;
    target.layoutBottomSheet = null;
    target.layoutBottomSheetBackColor = null;
    target.promoItemImage = null;
    target.promoItemMerchant = null;
    target.promoItemPercent = null;
    target.promoItemCode = null;
    target.promoItemExpireLayout = null;
    target.promoItemExpireIcon = null;
    target.promoItemExpireText = null;
    target.promoItemPhoneLayout = null;
    target.promoItemPhoneIcon = null;
    target.promoItemPhoneText = null;
    target.promoItemAddressLayout = null;
    target.promoItemAddressIcon = null;
    target.promoItemAddressText = null;
    target.promoMapLayout = null;

    // Detaching the listeners drops their anonymous classes' hold on the activity, which target
    // being nulled alone would not do.
    layoutBackClickView.setOnClickListener(null);
    layoutBackClickView = null;
    layoutBottomSheetBackColorClickView.setOnClickListener(null);
    layoutBottomSheetBackColorClickView = null;
    promoButtonClickView.setOnClickListener(null);
    promoButtonClickView = null;
    promoMapIconClickView.setOnClickListener(null);
    promoMapIconClickView = null;
  }
}
