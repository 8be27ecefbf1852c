/*
 * Describes one row of the contacts screen for a multi-item RecyclerView adapter: getItemType
 * returns the public type field, and that value picks the row layout. The same object also carries
 * a friendship or group membership as the app server lists it, with the friend's details in user
 * and the group's in group. The top-level fields are public and assigned directly, while the
 * nested classes keep their fields private behind accessors.
 */
package com.evmelix.im.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the contacts screen, and a friendship or group membership as the app server lists it:
 * user is the friend, group the group; type picks the row layout.
 */
public class ContactFriend implements MultiItemEntity {
    /**
     * Returned as-is by getItemType, so it must match a layout type registered with the adapter.
     */
    public int type;
    public String id;
    public String displayName;
    public String portraitUri;
    public String header;
    public int count;
    public int status;
    public int role;
    public String message;
    /**
     * A boxed Long, so a missing timestamp stays null rather than 0; unboxing a null one throws
     * NullPointerException.
     */
    public Long timestamp;
    public FriendInfo user;
    public GroupInfo group;

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * The friend's own details, kept separate from the row's display fields above.
     */
    public static class FriendInfo {
        private String id;
        private String nickname;
        private String phone;
        private String region;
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

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }

    /**
     * The group's details, reached through accessors only.
     */
    public static class GroupInfo {
        private String id;
        private String name;
        private String portraitUri;
        private String creatorId;
        private int memberCount;
        /**
         * Only a getter is declared, so code outside this class can read this value but has no
         * setter to change it.
         */
        private int maxMemberCount;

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

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getMaxMemberCount() {
            return maxMemberCount;
        }
    }
}
