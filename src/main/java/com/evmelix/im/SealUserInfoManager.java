/*
 * Keeps the signed-in user's friends, groups and group members in the local database and fills
 * gaps from the app server. A process-wide singleton holds the context, one background thread for
 * the callback lookups of friends, and a main-thread handler that delivers those results. openDB
 * has to run before any DAO access, since every helper reads the current session from DBManager.
 * openDB also resets the flag that makes getAllUserInfo fetch only once per database. Group
 * lookups check the cache on the caller's thread and answer from the HTTP callback instead of the
 * worker.
 */
package com.evmelix.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.DBManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.db.FriendDao;
import com.evmelix.im.db.GroupMember;
import com.evmelix.im.db.GroupMemberDao;
import com.evmelix.im.db.Groups;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.pinyin.CharacterParser;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.server.response.UserRelationshipResponse;
import com.evmelix.im.server.utils.RongGenerate;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.UserInfo;

/**
 * The app's cache of friends, groups and group members: the signed-in user's database, filled from
 * the app server when a lookup finds nothing there. Callbacks are answered on the main thread.
 */
public class SealUserInfoManager {
    /** Friendship status of a user the signed-in user has put on the blacklist. */
    private static final String STATUS_BLACKLISTED = "31";

    /**
     * Created on first use under the class lock in getInstance, so concurrent first calls share
     * one instance.
     */
    private static SealUserInfoManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the callback lookups of friends one at a time, in submission order, off
     * the caller's thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Cleared by openDB and set by getAllUserInfo after a fetch returns.
     */
    private boolean allUserInfoFetched;

    private SealUserInfoManager(Context context) {
        this.context = context;
    }

    public static synchronized SealUserInfoManager getInstance() {
        if (instance == null) {
            instance = new SealUserInfoManager(BaseApplication.getAppContext());
        }
        return instance;
    }

    /** Opens the signed-in user's database; friends are fetched again on the next getAllUserInfo. */
    public void openDB() {
        // Keyed by the current user's id from UserInfoManager; the flag is cleared so this
        // database's friends are fetched again.
        DBManager.getInstance().openDB(UserInfoManager.getInstance().getId());
        allUserInfoFetched = false;
    }

    /** Fetches the user's relationships from the server once per opened database. */
    public void getAllUserInfo() throws HttpException {
        // The flag is set only after fetchFriends returns, so an HttpException leaves it false and
        // the next call tries again.
        if (!allUserInfoFetched) {
            fetchFriends();
            allUserInfoFetched = true;
        }
    }

    /**
     * Replaces the stored friends with the server's relationships, keeping the region and time
     * known locally for users the server already had, and returns the new list.
     */
    public List<Friend> fetchFriends() throws HttpException {
        UserRelationshipResponse response = new SealAction(context).getAllUserRelationship();
        List<Friend> friends = new ArrayList<>();
        // A missing response or result returns an empty list and leaves the stored friends as they
        // are, while an empty result goes on to clear them.
        if (response == null || response.getResult() == null) {
            return friends;
        }
        FriendDao dao = friendDao();
        for (UserRelationshipResponse.ResultEntity entity : response.getResult()) {
            if (entity == null || entity.getUser() == null) continue;
            Friend friend = new Friend(entity.getUser().getId(), entity.getUser().getNickname(),
                    entity.getUser().getPortraitUri());
            friend.setDisplayName(entity.getUser().getNickname());
            friend.setPhoneNumber(entity.getUser().getPhone());
            // The numeric status becomes a string, the form isFriendsRelationship and
            // getBlackStatus compare against.
            friend.setStatus(entity.getStatus() + "");
            // Region and timestamp are copied from the stored row, which the delete below would
            // otherwise lose.
            Friend stored = dao.load(friend.getUserId());
            if (stored != null) {
                friend.setRegion(stored.getRegion());
                friend.setTimestamp(stored.getTimestamp());
            }
            friends.add(spell(friend));
        }
        // Delete and insert run in one transaction, so the table is replaced as a whole and users
        // missing from the server's list are gone afterwards.
        dao.getSession().runInTx(() -> {
            dao.deleteAll();
            dao.insertOrReplaceInTx(friends);
        });
        return friends;
    }

    /** Stores a friend, or updates the stored one with the same user id. */
    public void addFriend(Friend friend) {
        // insertOrReplace is keyed by the user id, and spell fills nameSpelling only while it is
        // null.
        friendDao().insertOrReplace(spell(friend));
    }

    public void deleteFriend(String userId) {
        friendDao().deleteByKey(userId);
    }

    public Friend getFriendByID(String userId) {
        // A null or empty id returns null without a database query.
        return TextUtils.isEmpty(userId) ? null : friendDao().load(userId);
    }

    /** The stored friend, else the server's profile of that user. */
    public void getFriendByID(final String userId, final ResultCallback<Friend> callback) {
        // The database read and, on a miss, the blocking server call both run on the worker.
        worker.execute(() -> {
            Friend friend = getFriendByID(userId);
            if (friend == null) {
                try {
                    GetFriendInfoByIDResponse response = new SealAction(context).getFriendInfoByIDWithStatus(userId);
                    if (response != null && response.getResult() != null && response.getResult().getUser() != null) {
                        GetFriendInfoByIDResponse.ResultEntity.UserEntity user = response.getResult().getUser();
                        // Built from the server's profile with the current time as timestamp; it
                        // is handed to the callback but not stored.
                        friend = new Friend(user.getId(), user.getNickname(), user.getPortraitUri(),
                                user.getNickname(), user.getRegion(), user.getPhone(),
                                response.getResult().getStatus(), System.currentTimeMillis());
                    }
                } catch (HttpException e) {
                    // A network failure leaves friend null, so it is reported through onError
                    // below like an unknown user.
                    e.printStackTrace();
                }
            }
            if (friend == null) {
                onError(callback, "no user " + userId);
            } else {
                onSuccess(callback, friend);
            }
        });
    }

    /** Every stored relationship, requests included. */
    public List<Friend> getFriends() {
        return friendDao().loadAll();
    }

    public void getFriends(final ResultCallback<List<Friend>> callback) {
        // Loaded on the worker and answered on the main thread.
        worker.execute(() -> onSuccess(callback, getFriends()));
    }

    /** True for a user the signed-in user is friends with (agreed, or invited by them). */
    public boolean isFriendsRelationship(String userId) {
        Friend friend = getFriendByID(userId);
        return friend != null && ("20".equals(friend.getStatus()) || "10".equals(friend.getStatus()));
    }

    public boolean getBlackStatus(String userId) {
        Friend friend = getFriendByID(userId);
        return friend != null && STATUS_BLACKLISTED.equals(friend.getStatus());
    }

    /** The phone entries saved under the key in the "config" preferences ("phone&userId"). */
    public List<String> getCheckedPhoneList(String key) {
        // Copied into a new list, so callers cannot change the set held by the preferences; a
        // missing key gives an empty list.
        return new ArrayList<>(context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getStringSet(key, new HashSet<>()));
    }

    /** The user's portrait, or an avatar drawn from the name when the user has none. */
    public String getPortraitUri(UserInfo userInfo) {
        // A portrait counts only when its string is non-empty; otherwise an avatar is made from
        // the name and user id.
        if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            return userInfo.getPortraitUri().toString();
        }
        return RongGenerate.generateDefaultAvatar(userInfo.getName(), userInfo.getUserId());
    }

    /** The stored group, else the user's groups are fetched from the server and stored first. */
    public void getGroupsByID(final String groupId, final ResultCallback<Groups> callback) {
        // Unlike the friend lookups, this reads the database on the caller's thread, and a cached
        // group is answered synchronously.
        Groups groups = DBManager.getInstance().getDaoSession().getGroupsDao().load(groupId);
        if (groups != null) {
            callback.onSuccess(groups);
            return;
        }
        // On a miss, all of the user's groups are fetched and stored, so this one request fills
        // the cache for other ids too.
        MmChatHttpManager.get("/user/groups").execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
            @Override
            public void onSuccess(List<ContactFriend> list) {
                List<Groups> all = new ArrayList<>();
                for (ContactFriend item : list) {
                    // Entries without a group are skipped; role is stored as a string.
                    if (item.group == null) continue;
                    all.add(new Groups(item.group.getId(), item.group.getName(), item.group.getPortraitUri(),
                            item.group.getName(), item.role + "", item.group.getCreatorId(), item.group.getMemberCount()));
                }
                DBHelper.saveOrUpdateGroup(all);
                // Reloaded from the database after saving, so an id absent from the server's list
                // reaches onSuccess as null rather than onError.
                callback.onSuccess(DBManager.getInstance().getDaoSession().getGroupsDao().load(groupId));
            }

            @Override
            public void onError(ApiException e) {
                // The base callback's error handling runs before the caller is told.
                super.onError(e);
                callback.onError(e.getMessage());
            }
        });
    }

    public void deleteGroups(Groups groups) {
        DBManager.getInstance().getDaoSession().getGroupsDao().delete(groups);
    }

    public List<GroupMember> getGroupMembers(String groupId) {
        return memberDao().queryBuilder().where(GroupMemberDao.Properties.GroupId.eq(groupId)).list();
    }

    /** The stored members of a group, else the server's list, which is then stored. */
    public void getGroupMembers(final String groupId, final ResultCallback<List<GroupMember>> callback) {
        // An empty stored list counts as a miss, so a group with no stored members asks the server
        // each time.
        List<GroupMember> members = getGroupMembers(groupId);
        if (!members.isEmpty()) {
            callback.onSuccess(members);
            return;
        }
        MmChatHttpManager.get("group/" + groupId + "/members")
                .execute(new SimpleApiExceptionCallback<List<GetGroupMemberResponse.ResultEntity>>() {
                    @Override
                    public void onSuccess(List<GetGroupMemberResponse.ResultEntity> list) {
                        Groups groups = DBManager.getInstance().getDaoSession().getGroupsDao().load(groupId);
                        // The group's name comes from the stored group, or null when it is not
                        // stored, and is copied with its spelling into every member.
                        String groupName = groups == null ? null : groups.getName();
                        List<GroupMember> fetched = new ArrayList<>();
                        for (GetGroupMemberResponse.ResultEntity entity : list) {
                            if (entity.getUser() == null) continue;
                            GroupMember member = new GroupMember();
                            member.setGroupId(groupId);
                            member.setUserId(entity.getUser().getId());
                            member.setName(entity.getUser().getNickname());
                            member.setNameSpelling(CharacterParser.getInstance().getSpelling(entity.getUser().getNickname()));
                            member.setPortraitUri(entity.getUser().getPortraitUri());
                            member.setPhone(entity.getUser().getPhone());
                            member.setRegion(entity.getUser().getRegion());
                            member.setGroupName(groupName);
                            member.setGroupNameSpelling(CharacterParser.getInstance().getSpelling(groupName));
                            fetched.add(member);
                        }
                        // Rows are inserted, not merged; this path runs only when none are stored
                        // for the group.
                        memberDao().insertInTx(fetched);
                        callback.onSuccess(fetched);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        callback.onError(e.getMessage());
                    }
                });
    }

    public void deleteGroupMembers(String groupId) {
        // Deletes in SQL without detaching the entities; detachAll then clears the DAO's cached
        // entities so later loads do not return the deleted members.
        memberDao().queryBuilder().where(GroupMemberDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        memberDao().detachAll();
    }

    private Friend spell(Friend friend) {
        // Spells the name once; an existing spelling is kept even if the name later changes.
        if (friend.getNameSpelling() == null && friend.getName() != null) {
            friend.setNameSpelling(CharacterParser.getInstance().getSpelling(friend.getName()));
        }
        return friend;
    }

    private FriendDao friendDao() {
        // The DAOs are fetched on each call, so they always belong to the session openDB last
        // opened.
        return DBManager.getInstance().getDaoSession().getFriendDao();
    }

    private GroupMemberDao memberDao() {
        return DBManager.getInstance().getDaoSession().getGroupMemberDao();
    }

    private <T> void onSuccess(final ResultCallback<T> callback, final T t) {
        // Posting to the main looper is what makes worker results arrive on the main thread.
        mainHandler.post(() -> callback.onSuccess(t));
    }

    private <T> void onError(final ResultCallback<T> callback, final String errString) {
        mainHandler.post(() -> callback.onError(errString));
    }

    /** Answered on the main thread. */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(String errString);
    }
}
