/*
 * Forwards a bank-app pick from the Qpay bank app list adapter to TransactionActivity, bundling
 * the dialog, views and amount captured at construction with the chosen QpayDeeplinkModel.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.design.widget.BottomSheetDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.im.model.pay.QpayDeeplinkModel;
import com.evmelix.im.ui.adapter.payment.WalletQpayBankAppListAdapter;

import java.math.BigDecimal;

public final class BankAppSelectListener implements WalletQpayBankAppListAdapter.BankAppListener  {
   private final TransactionActivity activity;
   private final BottomSheetDialog dialog;
   private final ImageView iconView;
   private final TextView textView;
   private final BigDecimal amount;

   public BankAppSelectListener(TransactionActivity transactionActivity, BottomSheetDialog bankAppListDialog, ImageView qpayIcon, TextView qpayText, BigDecimal amount) {
      this.activity = transactionActivity;
      this.dialog = bankAppListDialog;
      this.iconView = qpayIcon;
      this.textView = qpayText;
      this.amount = amount;
   }

   @Override
   public final void onSelectBankAppSelected(QpayDeeplinkModel bankApp) {
      // All the work, including what becomes of the dialog and the views, is done in
      // handleBankAppSelected; the same captured references are passed on every selection.
      this.activity.handleBankAppSelected(this.dialog, this.iconView, this.textView, this.amount,bankApp);
   }
}
