package com.evmelix.plusservice.server.network.http;

/**
 * A request that got no usable answer: no connection, or an HTTP error status from the server.
 */
public class HttpException extends Exception {
    private final int status;

    public HttpException() {
        // Status 0 with no message: the form for a failure that got no answer.
        this(0, null, null);
    }

    public HttpException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    /** The HTTP status the server answered, or 0 when no answer came. */
    public int getStatus() {
        return status;
    }
}
