package com.evmelix.im.model.pay;

import java.util.List;

/**
 * QPay's answer to a top-up request: one deeplink per bank app that can pay it.
 */
public class QpayBankAppModel {
    /**
     * The field name must match the answer's key as written, capital P included.
     */
    public List<QpayDeeplinkModel> qPay_deeplink;
}
