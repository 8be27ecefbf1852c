/*
 * Common contract for emoji kinds, each reporting a type string.
 */
package com.evmelix.imkit.emoticon.model;

public interface BaseEmoji {

    /**
     * @return 表情类型
     */
    String getType();
}
