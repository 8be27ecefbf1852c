/*
 * Holds one row of the GROUP_MEMBER table as a greenDAO entity. GroupMemberDao fills these fields
 * through the setters when reading and binds the getters back when writing, in a fixed column
 * order, so the field list and that order must change together. The row id comes from the
 * database. groupId and userId are plain text columns with no uniqueness rule, so nothing here
 * stops one user from being stored twice for the same group. Serializable lets a whole instance be
 * written with Java serialization.
 */
package com.evmelix.im.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * One member of one group, with the group's name kept beside it for search.
 */
@Entity
public class GroupMember implements Serializable {
    /**
     * Fixed version number for Java serialization; old serialized copies stay readable only while
     * the class stays compatible with this number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until the first insert: AUTOINCREMENT lets SQLite pick the value, and
     * GroupMemberDao.updateKeyAfterInsert writes the new row id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String groupId;
    private String userId;
    private String name;
    private String portraitUri;
    private String displayName;
    /**
     * The three spelling fields are stored exactly as given; nothing in this class derives them
     * from the names, so callers must keep each one in step with its name.
     */
    private String nameSpelling;
    private String displayNameSpelling;
    private String groupName;
    private String groupNameSpelling;
    private String phone;
    private String region;

    public GroupMember() {
    }

    /**
     * Takes every column in table order, id first; id may be null for a member that has not been
     * inserted yet.
     */
    public GroupMember(Long id, String groupId, String userId, String name, String portraitUri,
                       String displayName, String nameSpelling, String displayNameSpelling,
                       String groupName, String groupNameSpelling, String phone, String region) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.groupName = groupName;
        this.groupNameSpelling = groupNameSpelling;
        this.phone = phone;
        this.region = region;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public void setDisplayNameSpelling(String displayNameSpelling) {
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameSpelling() {
        return groupNameSpelling;
    }

    public void setGroupNameSpelling(String groupNameSpelling) {
        this.groupNameSpelling = groupNameSpelling;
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
}
