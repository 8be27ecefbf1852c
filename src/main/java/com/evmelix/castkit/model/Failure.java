/*
 * Keeps an error code and message fixed after construction; toString renders Failure("E1", "bad")
 * as Failure{code='E1', message='bad'}, and prints null fields as null.
 */
package com.evmelix.castkit.model;

/**
 * Error body of a cast call: {"error": {"code": "...", "message": "..."}}.
 */
public class Failure {
    private String code;
    private String message;

    public Failure(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Failure{code='" + code + "', message='" + message + "'}";
    }
}
