/*
 * Holds the app server's create-group answer: an int code and a result that carries only the new
 * group's id.
 */
package com.evmelix.im.server.response;

/**
 * The group the app server created.
 */
public class CreateGroupResponse {
    private int code;
    /**
     * Null until set, so a caller must check it before reading the id; code reads 0 when never
     * set.
     */
    private ResultEntity result;

    public static class ResultEntity {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
