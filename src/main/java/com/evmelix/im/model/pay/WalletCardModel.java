/*
 * Bundles an image id, a full name and a double balance into public fields set by the constructor.
 */
package com.evmelix.im.model.pay;

public class WalletCardModel {

    public WalletCardModel(int _imagepath, String _fullname, double _balance) {

        imagePath = _imagepath;
        fullname = _fullname;
        balance = _balance;
    }

    public int imagePath;
    public String fullname;
    public double balance;

}
