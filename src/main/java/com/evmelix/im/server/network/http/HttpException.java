package com.evmelix.im.server.network.http;

/**
 * The app's request failure: the service hub's HttpException under the app's own name.
 */
public class HttpException extends com.evmelix.plusservice.server.network.http.HttpException {

    public HttpException() {
        super();
    }

    /**
     * Status, message and cause are copied, but the hub exception itself is not kept as this one's
     * cause.
     */
    public HttpException(com.evmelix.plusservice.server.network.http.HttpException cause) {
        super(cause.getStatus(), cause.getMessage(), cause.getCause());
    }
}
