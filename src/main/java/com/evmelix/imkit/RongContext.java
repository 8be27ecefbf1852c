package com.evmelix.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The kit's context (the application's, made by RongIM.init): the registered message providers,
 * the current user, and the EventBus the kit posts its events on.
 */
public class RongContext extends ContextWrapper {
    /**
     * Set once by init and never cleared.
     */
    private static RongContext sInstance;

    /**
     * Keyed by the tag's messageContent type; registering another provider for a type replaces the
     * first.
     */
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> providers = new ConcurrentHashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> tags = new ConcurrentHashMap<>();
    /** Read receipts are sent and shown in private chats, the only ones the IM layer keeps them for. */
    private final Set<Conversation.ConversationType> readReceiptTypes = EnumSet.of(Conversation.ConversationType.PRIVATE);
    private UserInfo currentUserInfo;

    private RongContext(Context base) {
        super(base);
    }

    /**
     * The first call wins and later calls are ignored. The application context is kept when there
     * is one.
     */
    static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new RongContext(app != null ? app : context);
        }
    }

    /** Null until RongIM.init. */
    public static RongContext getInstance() {
        return sInstance;
    }

    /** The kit's events go to the app's default bus, where the app's screens subscribe to them. */
    public EventBus getEventBus() {
        // The same default bus that RongIM posts on.
        return EventBus.getDefault();
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // A provider without @ProviderTag fails here, at registration.
        if (tag == null) throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        providers.put(tag.messageContent(), provider);
        tags.put(tag.messageContent(), tag);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return providers.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return tags.get(type);
    }

    /** Titles and portraits of conversations of the given type (its lower-case name, e.g. "group"). */
    public IContainerItemProvider.ConversationProvider getConversationTemplate(String typeName) {
        // Group and discussion titles come from group info, all other types from user info.
        final boolean group = Conversation.ConversationType.GROUP.getName().equals(typeName)
                || Conversation.ConversationType.DISCUSSION.getName().equals(typeName);
        return new IContainerItemProvider.ConversationProvider() {
            @Override
            public String getTitle(String targetId) {
                String name = null;
                if (group) {
                    Group info = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                    if (info != null) name = info.getName();
                } else {
                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (info != null) name = info.getName();
                }
                // Falls back to the raw id while the cache has no name.
                return name != null ? name : targetId;
            }

            @Override
            public Uri getPortraitUri(String targetId) {
                if (group) {
                    Group info = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                    return info != null ? info.getPortraitUri() : null;
                }
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
                return info != null ? info.getPortraitUri() : null;
            }
        };
    }

    /** The user set by RongIM.setCurrentUserInfo, else the cached info of the connected user. */
    public UserInfo getCurrentUserInfo() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        // The set user counts only while it matches the connected id or nobody is connected;
        // otherwise the cache is asked for the connected id.
        if (currentUserInfo != null && (userId == null || userId.equals(currentUserInfo.getUserId()))) return currentUserInfo;
        return RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    /**
     * Set through RongIM.setCurrentUserInfo.
     */
    void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public boolean isReadReceiptConversationType(Conversation.ConversationType type) {
        // null gives false; only PRIVATE is in the set.
        return type != null && readReceiptTypes.contains(type);
    }
}
