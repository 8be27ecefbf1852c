/*
 * Holds a code and a list of entries, each pairing an int friendship status with the friend's
 * profile of id, nickname, portrait URI and phone. A caller walks the list and reads getUser() on
 * each entry; the list and each user may be null if unset.
 */
package com.evmelix.im.server.response;

import java.util.List;

/**
 * Every friendship of the signed-in user, with the friend's profile.
 */
public class UserRelationshipResponse {
    private int code;
    /**
     * Stored and returned by reference; an empty list holds no friendships.
     */
    private List<ResultEntity> result;

    public static class ResultEntity {
        /**
         * An int that defaults to 0, so an entry whose status was never set reads the same as one
         * with status 0.
         */
        private int status;
        private UserEntity user;

        /**
         * Has no region field, unlike the user in the single-friend answer.
         */
        public static class UserEntity {
            private String id;
            private String nickname;
            private String portraitUri;
            private String phone;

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

            public String getPortraitUri() {
                return portraitUri;
            }

            public void setPortraitUri(String portraitUri) {
                this.portraitUri = portraitUri;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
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
