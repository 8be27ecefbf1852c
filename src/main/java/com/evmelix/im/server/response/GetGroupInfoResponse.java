/*
 * Holds one group's details under a code; the result gives the group's id, name and portrait URI
 * as strings.
 */
package com.evmelix.im.server.response;

/**
 * A group's name and picture.
 */
public class GetGroupInfoResponse {
    private int code;
    /**
     * Null until set, so a caller reading the name must check it first; nothing in this class ties
     * code to result being present.
     */
    private ResultEntity result;

    public static class ResultEntity {
        private String id;
        private String name;
        private String portraitUri;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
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
