package com.evmelix.castkit.server;

import java.io.IOException;

/**
 * A cast call answered with an error body; thrown from the OkHttp interceptor, so it reaches the
 * caller's error consumer. getMessage is the server's message.
 */
public class FailureException extends IOException {
    /**
     * The server's error code, kept apart from the message; it may be null.
     */
    private final String code;

    public FailureException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
