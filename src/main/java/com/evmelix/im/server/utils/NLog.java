package com.evmelix.im.server.utils;

/**
 * The app's log helper: the service hub's NLog (silent until setDebug(true)).
 */
public class NLog extends com.evmelix.plusservice.server.utils.NLog {
}
