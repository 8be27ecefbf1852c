/*
 * Holds only an int status for an emoji payment; it is 0 when unset.
 */
package com.evmelix.im.server.response;

public class EmojiPayResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
