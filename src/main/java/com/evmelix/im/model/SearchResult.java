/*
 * Holds one search's outcome as plain fields with no logic: the query text, the matched friends, a
 * list of group ids and two maps from a string key to member lists. Whoever runs the search fills
 * it through the setters, and screens read it back through the getters. Nothing is copied or
 * checked, so the caller's lists and maps are shared as they are, and any field never set stays
 * null.
 */
package com.evmelix.im.model;

import com.evmelix.im.db.Friend;
import com.evmelix.im.db.GroupMember;

import java.util.List;
import java.util.Map;

/**
 * What a search of friends and groups matched: the friends, the groups, and per group the members whose group or own name matched.
 */
public class SearchResult {
    private String filterStr;
    private List<Friend> filterFriendList;
    /**
     * Kept apart from the two maps' keys; nothing here keeps this list and those keys consistent.
     */
    private List<String> filterGroupId;
    /**
     * Both maps have the same type, so swapping the two getters still compiles. Which map a caller
     * reads decides the kind of match a group is shown under.
     */
    private Map<String, List<GroupMember>> filterGroupNameListMap;
    private Map<String, List<GroupMember>> filterGroupMemberNameListMap;

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public List<Friend> getFilterFriendList() {
        return filterFriendList;
    }

    public void setFilterFriendList(List<Friend> filterFriendList) {
        this.filterFriendList = filterFriendList;
    }

    public List<String> getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(List<String> filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public Map<String, List<GroupMember>> getFilterGroupNameListMap() {
        return filterGroupNameListMap;
    }

    public void setFilterGroupNameListMap(Map<String, List<GroupMember>> filterGroupNameListMap) {
        this.filterGroupNameListMap = filterGroupNameListMap;
    }

    public Map<String, List<GroupMember>> getFilterGroupMemberNameListMap() {
        return filterGroupMemberNameListMap;
    }

    public void setFilterGroupMemberNameListMap(Map<String, List<GroupMember>> filterGroupMemberNameListMap) {
        this.filterGroupMemberNameListMap = filterGroupMemberNameListMap;
    }
}
