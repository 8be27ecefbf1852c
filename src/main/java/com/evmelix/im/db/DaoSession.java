/*
 * Holds one DAO per table for a single database and identity scope. The constructor clones each
 * registered DaoConfig, so this session's identity cache is separate from other sessions of the
 * same DaoMaster. It then creates the DAOs and registers them by entity class, so the base
 * session's generic calls reach the right DAO.
 */
package com.evmelix.im.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendDaoConfig;
    private final DaoConfig groupsDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig chatBgDaoConfig;

    private final FriendDao friendDao;
    private final GroupsDao groupsDao;
    private final GroupMemberDao groupMemberDao;
    private final ChatBgDao chatBgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class DaoMaster did not register, and clone would then throw.
        // Cloning keeps initIdentityScope from touching the config shared in the map.
        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        groupsDaoConfig = daoConfigMap.get(GroupsDao.class).clone();
        groupsDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        chatBgDaoConfig = daoConfigMap.get(ChatBgDao.class).clone();
        chatBgDaoConfig.initIdentityScope(type);

        friendDao = new FriendDao(friendDaoConfig, this);
        groupsDao = new GroupsDao(groupsDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        chatBgDao = new ChatBgDao(chatBgDaoConfig, this);

        registerDao(Friend.class, friendDao);
        registerDao(Groups.class, groupsDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(ChatBg.class, chatBgDao);
    }

    /**
     * Empties each DAO's identity cache, so later loads read the database again instead of
     * returning cached objects. DBManager.closeDB calls this before closing the helper.
     */
    public void clear() {
        friendDaoConfig.clearIdentityScope();
        groupsDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        chatBgDaoConfig.clearIdentityScope();
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public GroupsDao getGroupsDao() {
        return groupsDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public ChatBgDao getChatBgDao() {
        return chatBgDao;
    }
}
