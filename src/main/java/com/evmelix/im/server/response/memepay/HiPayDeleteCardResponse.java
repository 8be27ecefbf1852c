/*
 * Holds only the int code of deleting a card; it is 0 when unset.
 */
package com.evmelix.im.server.response.memepay;

public class HiPayDeleteCardResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
