package com.evmelix.im.model.pay;

/**
 * A bank app offered for top-up.
 */
public class BankInfoNewAppListModel {
}
