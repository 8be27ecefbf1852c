/*
 * A single action with no arguments and no result, run through call().
 */
package com.evmelix.castkit.widget.youtubeplayer;

public interface Callable {
    void call();
}
