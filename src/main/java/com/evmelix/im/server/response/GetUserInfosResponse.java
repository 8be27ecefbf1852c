/*
 * Holds a code and a flat list of matches. Each match has its id, nickname, phone and portrait URI
 * directly on the entry, not wrapped in a user object as in the member and relationship answers.
 */
package com.evmelix.im.server.response;

import java.util.List;

/**
 * Users found by phone or name.
 */
public class GetUserInfosResponse {
    private int code;
    /**
     * Null until set and kept by reference; an empty list means there are no matches.
     */
    private List<ResultEntity> result;

    /**
     * All four fields are Strings and null when unset.
     */
    public static class ResultEntity {
        private String id;
        private String nickname;
        private String phone;
        private String portraitUri;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }
}
