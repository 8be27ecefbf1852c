/*
 * Holds one static method, start2Main, whose body is empty, so calling it does nothing.
 */
package com.evmelix.router;

public class MmChatRouterManager {

    public static void start2Main(){
    }
}
