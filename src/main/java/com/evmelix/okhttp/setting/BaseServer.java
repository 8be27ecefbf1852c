/*
 * Abstract base that adds no members to the server URL contract.
 */
package com.evmelix.okhttp.setting;

public abstract class BaseServer implements IServerUrl {
}
