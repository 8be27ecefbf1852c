package com.evmelix.im.event;

/**
 * Posted to bring the main screen to its live tab.
 */
public class HomeEvent {
}
