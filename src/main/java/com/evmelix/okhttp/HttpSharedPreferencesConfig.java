/*
 * Holds the constant names of one preference store and of the device-id and cookie keys read and
 * written inside it.
 */
package com.evmelix.okhttp;

/**
 * Key names for one preference store: CONFIG_NAME names the store, and DEVICE_ID and COOKIE are
 * keys inside it. Spelling stays as is, since changing it points at a different store.
 */
public class HttpSharedPreferencesConfig {
  public static final String CONFIG_NAME = "sesstion";
  public static final String DEVICE_ID = "device_id";
  public static final String COOKIE = "cookie";
}
