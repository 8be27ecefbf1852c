package com.evmelix.plusservice.model;

/**
 * A bank account to which money can be paid in.
 */
public class BankInfoModel {
    /**
     * Fields are public and read directly; there are no accessors.
     */
    public String name;
    public String account;
    public String receiver;
}
