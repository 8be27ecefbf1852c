/*
 * Card display values: an image path, a full name and a double balance, all set together by the
 * constructor and left public for direct change.
 */
package com.evmelix.plusservice.model;

public class WalletCardModel {
    public String imagePath;
    public String fullname;
    public double balance;

    public WalletCardModel(String imagePath, String fullname, double balance) {
        this.imagePath = imagePath;
        this.fullname = fullname;
        this.balance = balance;
    }
}
