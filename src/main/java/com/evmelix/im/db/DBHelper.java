package com.evmelix.im.db;

import com.evmelix.im.utils.WallpaperManager;

import java.util.List;

/**
 * Static shortcuts over the current user's database for the friend, group and wallpaper tables.
 * Friend status "20" (agreed) and "10" (invited by me) are friends; "11" is a request to me.
 */
public class DBHelper {
    /**
     * Status is stored as text and compared as a string. Rows with "11" are left out of
     * getAllContactFriends, which matches only "20" and "10".
     */
    public static final String STATUS_REQUEST = "11";

    private static DaoSession session() {
        return DBManager.getInstance().getDaoSession();
    }

    /** Inserts new friends and overwrites stored ones with the same user id. */
    public static void saveOrUpdateFriends(List<Friend> friends) {
        // Runs in one transaction. A stored row with the same user id is replaced whole, so any
        // field left null in the new object becomes NULL in the database rather than keeping its
        // old value.
        session().getFriendDao().insertOrReplaceInTx(friends);
    }

    /** The stored friends (status 20 or 10), by name. */
    public static List<Friend> getAllContactFriends() {
        FriendDao dao = session().getFriendDao();
        return dao.queryBuilder()
                .where(FriendDao.Properties.Status.in("20", "10"))
                .orderAsc(FriendDao.Properties.Name)
                .list();
    }

    /** The stored friend requests to me (status 11), newest first. */
    public static List<Friend> getRequstFriends() {
        return session().getFriendDao().queryBuilder()
                .where(FriendDao.Properties.Status.eq(STATUS_REQUEST))
                .orderDesc(FriendDao.Properties.Timestamp)
                .list();
    }

    public static void deleteFriendRequestById(String userId) {
        // The user id is the primary key, so a user has at most one row. This removes that row
        // whatever its status, including a friend's.
        session().getFriendDao().deleteByKey(userId);
    }

    public static void clearFriends() {
        session().getFriendDao().deleteAll();
    }

    public static void saveOrUpdateGroup(List<Groups> groups) {
        session().getGroupsDao().insertOrReplaceInTx(groups);
    }

    public static List<Groups> getAllContactGroups() {
        // No filter is applied, so every stored group is returned, sorted by name.
        return session().getGroupsDao().queryBuilder().orderAsc(GroupsDao.Properties.Name).list();
    }

    /** The wallpaper chosen for the chat, else the app's default one. */
    public static ChatBg getChatBg(String targetId) {
        ChatBg chosen = session().getChatBgDao().load(targetId);
        // The default wallpaper is returned but not stored, so a later load still finds nothing
        // for this chat.
        return chosen != null ? chosen : WallpaperManager.getInstance().getDefaultWallpaper();
    }

    public static void insertOrReplaceChatBg(ChatBg chatBg) {
        session().getChatBgDao().insertOrReplace(chatBg);
    }
}
