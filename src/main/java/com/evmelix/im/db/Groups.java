/*
 * Holds one row of the GROUPS table as a greenDAO entity. The row is keyed by groupsId, which the
 * caller supplies rather than the database. GroupsDao binds and reads these fields in a fixed
 * column order. memberCount is a primitive int stored in a NOT NULL column, so it is 0 when never
 * set.
 */
package com.evmelix.im.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A group the user belongs to, keyed by the group id; role is the user's role in it as text.
 */
@Entity
public class Groups {
    /**
     * No autoincrement: the id must be set before insert, because the column is a NOT NULL primary
     * key and a null id is left unbound.
     */
    @Id
    private String groupsId;
    private String name;
    private String portraitUri;
    private String displayName;
    private String role;
    private String creatorId;
    /**
     * A primitive, so an unknown count is stored as 0 and never as NULL.
     */
    private int memberCount;

    public Groups() {
    }

    /**
     * Builds an instance that holds only the key; the text fields stay null and memberCount stays
     * 0.
     */
    public Groups(String groupsId) {
        this.groupsId = groupsId;
    }

    public Groups(String groupsId, String name, String portraitUri, String displayName, String role,
                  String creatorId, int memberCount) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.role = role;
        this.creatorId = creatorId;
        this.memberCount = memberCount;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(String groupsId) {
        this.groupsId = groupsId;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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
}
