package com.evmelix.im.model.pay;

/**
 * The pay server's answer about the user's contact.
 */
public class RecieveContact {
}
