/*
 * Routes a click on a payment-method view to TransactionActivity.handleBankMethodClick, passing
 * along the eleven references captured at construction plus the clicked view. The listener holds
 * no logic or state beyond those final fields, so every click sees the same layouts, preferences
 * and amount.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

public final class BankMethodClickListener implements View.OnClickListener{
   private final TransactionActivity activity;
   private final TextView titleView;
   private final Activity hostActivity;
   private final LinearLayout firstLayout;
   private final TextView firstLabel;
   private final LinearLayout secondLayout;
   private final TextView secondLabel;
   private final LinearLayout thirdLayout;
   private final SharedPreferences preferences;
   private final ImageView iconView;
   private final TextView labelView;
   private final BigDecimal amount;

   /**
    * Parameters map onto the neutral field names in order: selectedBankMethodWrapper becomes
    * firstLayout, nonSelectedEBankWrapper becomes secondLayout and selectedEbankName becomes
    * thirdLayout; keep this mapping in step with the handler's parameter order when changing
    * either.
    */
   public BankMethodClickListener(TransactionActivity tr, TextView paymentMethod,
                                  Activity hostActivity, LinearLayout selectedBankMethodWrapper, TextView selectedEBankIcon,
                                  LinearLayout nonSelectedEBankWrapper, TextView nonSelectedEBankIcon, LinearLayout selectedEbankName,
                                  SharedPreferences preference, ImageView paymentWalletIcon, TextView paymentWalletText, BigDecimal amount ) {
      this.activity = tr;
      this.titleView = paymentMethod;
      this.hostActivity = hostActivity;
      this.firstLayout = selectedBankMethodWrapper;
      this.firstLabel = selectedEBankIcon;
      this.secondLayout = nonSelectedEBankWrapper;
      this.secondLabel = nonSelectedEBankIcon;
      this.thirdLayout = selectedEbankName;
      this.preferences = preference;
      this.iconView = paymentWalletIcon;
      this.labelView = paymentWalletText;
      this.amount = amount;
   }

   @Override
   public final void onClick(View it) {
      // The clicked view is passed last, so the handler receives which view fired alongside the
      // captured state.
      this.activity.handleBankMethodClick(this.titleView, (this.hostActivity), this.firstLayout, this.firstLabel, this.secondLayout, this.secondLabel, this.thirdLayout, this.preferences, this.iconView, this.labelView, this.amount, it);
   }
}
