package com.evmelix.im.server.response;

/**
 * The answer to a sign-up; its caller reads nothing of the result.
 */
public class RegisterResponse {
    private int code;
    private ResultEntity result;

    /**
     * It has no fields, so whatever the result holds is dropped during parsing.
     */
    public static class ResultEntity {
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
