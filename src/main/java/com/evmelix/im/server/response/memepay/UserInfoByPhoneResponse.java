package com.evmelix.im.server.response.memepay;

/**
 * The pay account of a phone number; the same payload as the service hub's.
 */
public class UserInfoByPhoneResponse extends com.evmelix.plusservice.response.UserInfoByPhoneResponse {
}
