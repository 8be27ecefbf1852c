package com.evmelix.im;

import java.util.HashMap;
import java.util.Map;

/**
 * HIPAYTOKEN lives only in memory, so it is null again after the process restarts.
 */
public class Constant {

    /** The HiPay access token of this run, set when the HiPay sign-in page hands it back. */
    public static String HIPAYTOKEN;

    /**
     * The Play Store id of each QPay bank app, by the bank name QPay gives, to install the app when
     * its deep link cannot be opened.
     */
    public static final Map<String, String> BANK_APP_JUMP_LINK = new HashMap<>();

    static {
        // Keys must match the bank name QPay gives exactly, including case. For a name not listed
        // here, get() returns null.
        BANK_APP_JUMP_LINK.put("Khan bank", "mn.khanbank.smartbank");
        BANK_APP_JUMP_LINK.put("Socialpay", "mn.golomtbank.socialpay");
        BANK_APP_JUMP_LINK.put("Xac bank", "mn.xacbank.digitalbank");
        BANK_APP_JUMP_LINK.put("Trade and Development bank", "mn.tdbm.tdbonline");
        BANK_APP_JUMP_LINK.put("State bank", "mn.statebank.mobile");
        BANK_APP_JUMP_LINK.put("Most money", "mn.mostmoney.app");
        BANK_APP_JUMP_LINK.put("Ulaanbaatar city bank", "mn.ubcbank.mobile");
        BANK_APP_JUMP_LINK.put("National investment bank", "mn.nibank.mobile");
        BANK_APP_JUMP_LINK.put("Chinggis khaan bank", "mn.ckbank.mobile");
        BANK_APP_JUMP_LINK.put("Capitron bank", "mn.capitronbank.mobile");
    }
}
