/*
 * Callback receiving two values whose generic types are chosen independently.
 */
package com.evmelix.castkit.utils;

public interface Callback2<F, S> {
    void callback(F first, S second);
}
