/*
 * Nests its answer in three layers: the code, a result with the friendship status, and the user's
 * profile of id, nickname, portrait URI, region and phone. The profile is reached as
 * getResult().getUser(), and either step is null when unset.
 */
package com.evmelix.im.server.response;

/**
 * A user as the signed-in user's friend: the friendship's status and the user's profile.
 */
public class GetFriendInfoByIDResponse {
    /**
     * An int, so it reads 0 when never set; nothing here ties it to whether result is present.
     */
    private int code;
    private ResultEntity result;

    public static class ResultEntity {
        /**
         * Held as a String, while the relationship list keeps its status as an int, so comparing
         * the two needs a conversion.
         */
        private String status;
        private UserEntity user;

        /**
         * Carries region, which the relationship list's user does not; the group member's user has
         * the same five fields.
         */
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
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

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }
}
