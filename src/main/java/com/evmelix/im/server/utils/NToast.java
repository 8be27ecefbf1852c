package com.evmelix.im.server.utils;

/**
 * The app's toast helper: the service hub's NToast (skips a null context, a finishing Activity and
 * blank text).
 */
public class NToast extends com.evmelix.plusservice.server.utils.NToast {
}
