/*
 * Callback with no arguments and no result.
 */
package com.evmelix.castkit.utils;

public interface Callback {
    void callback();
}
