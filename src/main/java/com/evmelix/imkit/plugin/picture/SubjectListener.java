package com.evmelix.imkit.plugin.picture;

/**
 * Subject Listener
 */

public interface SubjectListener {
    /**
     * 添加观察者
     */
    void add(ObserverListener observer);

    /**
     * 移除观察者
     */
    void remove(ObserverListener observer);
}
