/*
 * Holds a code and a list of member entries, each wrapping one user's profile; reading a member's
 * nickname goes from the list to the entry and then through getUser(). The list and each user may
 * be null when unset, and an empty list holds no members.
 */
package com.evmelix.im.server.response;

import java.util.List;

/**
 * The members of a group, each with the member's profile.
 */
public class GetGroupMemberResponse {
    private int code;
    /**
     * The setter stores and the getter returns the same list reference, with no copy, so changes a
     * caller makes show through this object.
     */
    private List<ResultEntity> result;

    /**
     * Each entry carries only the user, with no per-member role or status field.
     */
    public static class ResultEntity {
        private UserEntity user;

        public static class UserEntity {
            private String id;
            private String nickname;
            private String portraitUri;
            private String region;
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

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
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
