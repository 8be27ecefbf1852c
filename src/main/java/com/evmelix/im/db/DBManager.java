package com.evmelix.im.db;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.im.ui.login.UserInfoManager;

/**
 * Holds the greenDAO session of the signed-in user's database; each user has a file of their own,
 * so a later sign-in as someone else opens that user's file instead.
 */
public class DBManager {
    private static final String DB_NAME_PREFIX = "memechat_";
    private static DBManager instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;
    private String openedUserId;

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /** The session of the current user's database, opened on first use. */
    public synchronized DaoSession getDaoSession() {
        String userId = UserInfoManager.getInstance().getId();
        // String.valueOf turns a null id into "null", the same form stored in openedUserId. A null
        // id therefore reuses the open "memechat_null.db" instead of reopening it on every call.
        if (daoSession == null || !String.valueOf(userId).equals(openedUserId)) {
            openDB(userId);
        }
        return daoSession;
    }

    /** Opens the database file of the given user, closing the one open before. */
    public synchronized void openDB(String userId) {
        // Closing first keeps one helper open at a time. Sessions handed out earlier belong to the
        // closed file.
        closeDB();
        helper = new DaoMaster.DevOpenHelper(BaseApplication.getAppContext(), DB_NAME_PREFIX + userId + ".db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        openedUserId = String.valueOf(userId);
    }

    public synchronized void closeDB() {
        if (daoSession != null) {
            // Drops the cached entities, so no object read from the previous user's file is handed
            // out again.
            daoSession.clear();
            daoSession = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
        // Setting this to null makes the next getDaoSession open the file again.
        openedUserId = null;
    }
}
