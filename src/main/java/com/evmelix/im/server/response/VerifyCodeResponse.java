/*
 * Holds a code and a result with one field, verification_token, whose accessors keep its
 * underscore name.
 */
package com.evmelix.im.server.response;

/**
 * The token that proves a verification code was right.
 */
public class VerifyCodeResponse {
    private int code;
    /**
     * Null until set; the token is then read through getResult().getVerification_token().
     */
    private ResultEntity result;

    public static class ResultEntity {
        private String verification_token;

        public String getVerification_token() {
            return verification_token;
        }

        public void setVerification_token(String verification_token) {
            this.verification_token = verification_token;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }
}
