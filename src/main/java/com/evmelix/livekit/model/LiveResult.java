package com.evmelix.livekit.model;

/**
 * The status part of the live server's envelope: code "0" is success, any other is an error.
 */
public class LiveResult {
    /**
     * A String, so "0" must be matched with equals, not parsed as a number. A null code is not
     * "0".
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LiveResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
