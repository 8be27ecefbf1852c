/*
 * Keeps only the phone out of the profile, inside a result under an int code.
 */
package com.evmelix.im.server.response;

/**
 * A user's profile.
 */
public class GetUserInfoByIdResponse {
    private int code;
    /**
     * Null until setResult is called, and code is 0 until set, so check result before reading the
     * phone.
     */
    private ResultEntity result;

    public static class ResultEntity {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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
