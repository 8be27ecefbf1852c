/*
 * Adapts a bank-app pick from the QPay bank list into a call on the charge-amount adapter. The
 * call carries the dialog, icon, label and amount captured when the listener was built. The
 * listener keeps no state beyond these five references and forwards each selection unchanged.
 */
package com.evmelix.im.ui.adapter.payment;

import android.support.design.widget.BottomSheetDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.im.model.pay.QpayDeeplinkModel;

import java.math.BigDecimal;

public final class ChargeAmountBankAppListener implements WalletQpayBankAppListAdapter.BankAppListener {
    private final ChargeAmountListAdapter adapter;
    private final BottomSheetDialog dialog;
    private final ImageView imageView;
    private final TextView textView;
    private final BigDecimal amount;

    public ChargeAmountBankAppListener(ChargeAmountListAdapter adapter, BottomSheetDialog dialog, ImageView imageView, TextView textView, BigDecimal amount) {
        this.adapter      = adapter;
        this.dialog       = dialog;
        this.imageView    = imageView;
        this.textView     = textView;
        this.amount       = amount;
    }

    @Override
    public final void onSelectBankAppSelected(QpayDeeplinkModel pQpayDeeplinkModel) {
        adapter.onBankMethodSelected(dialog, imageView, textView, amount, pQpayDeeplinkModel);
    }
}
