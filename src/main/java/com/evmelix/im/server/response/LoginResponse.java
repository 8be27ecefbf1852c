/*
 * Holds a code and a result that pairs the signed-in account's id with its token.
 */
package com.evmelix.im.server.response;

/**
 * The account signed in and its token.
 */
public class LoginResponse {
    private int code;
    private ResultEntity result;

    public static class ResultEntity {
        private String id;
        /**
         * Returned exactly as stored; this class neither checks nor clears it.
         */
        private String token;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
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
