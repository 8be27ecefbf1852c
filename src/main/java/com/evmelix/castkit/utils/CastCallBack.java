/*
 * Callback that delivers one result of generic type F.
 */
package com.evmelix.castkit.utils;

public interface CastCallBack<F> {
    void callback(F result);
}
