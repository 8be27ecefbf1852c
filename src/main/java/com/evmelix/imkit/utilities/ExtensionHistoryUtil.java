package com.evmelix.imkit.utilities;

import io.rong.imlib.model.Conversation;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether the input bar keeps its per-conversation state (typed draft, last open panel) between
 * visits: on or off for the app (the rc_extension_history flag), with conversation types that
 * never keep it.
 */
public class ExtensionHistoryUtil {
    /**
     * Off until setEnableHistory(true). An excepted type stays off even then.
     */
    private static boolean sEnableHistory;
    /**
     * Nothing removes an entry, so a type that is excepted stays excepted for the life of the
     * process.
     */
    private static final Set<Conversation.ConversationType> sExceptTypes = new HashSet<>();

    public static void setEnableHistory(boolean enable) {
        sEnableHistory = enable;
    }

    public static void addExceptConversationType(Conversation.ConversationType type) {
        sExceptTypes.add(type);
    }

    public static boolean isEnableHistory(Conversation.ConversationType type) {
        return sEnableHistory && !sExceptTypes.contains(type);
    }
}
