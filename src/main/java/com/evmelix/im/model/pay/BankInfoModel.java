package com.evmelix.im.model.pay;

/**
 * A bank account to which money can be paid in; charging is offered only when the first bank's flag is 1.
 */
public class BankInfoModel extends com.evmelix.plusservice.model.BankInfoModel {
    /**
     * A primitive, so it reads 0 when the answer leaves it out.
     */
    private int flag;

    /**
     * Return the base class's name, account and receiver fields. flag is the only field this class
     * adds.
     */
    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getReceiver() {
        return receiver;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
