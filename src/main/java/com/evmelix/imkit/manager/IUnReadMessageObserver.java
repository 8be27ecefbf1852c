package com.evmelix.imkit.manager;

/**
 * Told the unread count of the conversation types it was added for, whenever it may have changed.
 */
public interface IUnReadMessageObserver {
    /**
     * count is the whole unread count, not a change since the last call.
     */
    void onCountChanged(int count);
}
