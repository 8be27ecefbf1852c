/*
 * Carries no data; an instance signals only through its type.
 */
package com.evmelix.castkit.event;

public class RefreshChannelEvent {
}
