/*
 * Stand-in for RxEasyHttp's ApiException (see com.zhouyou.http.EasyHttp): every failure of a request
 * reaches the callback as one of these, with the envelope's code, the HTTP status, or one of ERROR.
 */
package com.zhouyou.http.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

public class ApiException extends Exception {
    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(e, ((HttpException) e).code());
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ApiException(e, ERROR.PARSE_ERROR);
        }
        if (e instanceof IOException) {
            return new ApiException(e, ERROR.NETWORK_ERROR);
        }
        return new ApiException(e, ERROR.UNKNOWN);
    }

    public static final class ERROR {
        public static final int UNKNOWN = -1;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORK_ERROR = 1002;
    }
}
