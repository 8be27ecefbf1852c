/*
 * Holds the server base URLs and the relative endpoint paths sent to them. The three server values
 * are read from ServerManager's current server once, when this class is first initialised, so a
 * server chosen after that moment does not change them. Every endpoint is a plain constant
 * beginning with a slash. Several names hold identical paths, and some paths carry %s placeholders
 * to fill before use.
 */
package com.evmelix.okhttp.config;

import com.evmelix.okhttp.setting.ServerManager;

public class HttpConfig {
    /**
     * These run during class initialisation; if getServer returns null, initialisation throws, and
     * later uses of HttpConfig fail with NoClassDefFoundError.
     */
    public static final boolean isLog = ServerManager.getInstance().getServer().showLog();
    public static final String BASE_URL = ServerManager.getInstance().getServer().getDoMainUrl();
    public static final String BASE_LIVE_URL =ServerManager.getInstance().getServer().getLiveQuizUrl();
    public static final String CHECK_VERSION_INFO = "/service/hello";
    public static final String LOGIN_FB = "/user/login/facebook";
    public static final String LOGIN_PHONE = "/user/login";
    public static final String LOGIN_EMAIL = "/user/login/email";

    public static final String USER_REGISTER = "/user/register";
    public static final String CHECK_EMAIL = "/user/check_email_available";
    /**
     * Same path as CHECK_EMAIL but a separate constant, so editing one leaves the other unchanged.
     */
    public static final String CHECK_EMAIK = "/user/check_email_available";
    public static final String CHECK_PHONE = "/user/check_phone_available";
    /**
     * CHNAGE_PASSWORD and CHANGE_PASSWORD hold the same path as two independent constants.
     */
    public static final String CHNAGE_PASSWORD = "/user/change_password";
    public static final String CHANGE_PASSWORD = "/user/change_password";
    public static final String RESET_PASSWORD = "/user/reset_password";
    public static final String SEND_SMS = "/user/send_code";
    public static final String VERIFY_SMS = "/user/verify_code";
    /**
     * SEND_EMAIL_CODE and SEND_EMAIL share one path; keep both in step if it changes.
     */
    public static final String SEND_EMAIL_CODE = "/user/send/email";
    public static final String SEND_EMAIL = "/user/send/email";
    public static final String VERIFY_EMAIL = "/user/verify_code_email";
    public static final String CHANGE_NICKNAME = "/user/set_nickname";
    public static final String USER_PORTRAIN = "/user/set_portrait_uri";
    public static final String USER_COVER= "/user/set_profile_bg";
    public static final String IMAGE_TOKEN = "/user/get_image_token";
    public static final String UPLOAD_FILE = "/file/upload";
    /**
     * Format templates, filled with String.format. SEARCH_PHONE takes phone then region, e.g.
     * format(SEARCH_PHONE, "123", "86") gives "/user/search/phone?phone=123&region=86". Values are
     * not URL-encoded here.
     */
    public static final String SEARCH_NICKNAME = "/user/search/nickname?nickname=%s";
    public static final String SEARCH_PHONE = "/user/search/phone?phone=%s&region=%s";
    /**
     * No placeholder, unlike the two search templates above it.
     */
    public static final String USER_QRCODE_CHECK = "/user/qrcode/check";

    public static final String REFRESH_QRCODE_TOKEN = "/user/qrcode/refresh";
    public static final String GET_QRCODE_TOKEN = "/user/qrcode/get";

    /**
     * USER_INFO and FRIEND_INFO each take one argument, e.g. String.format(FRIEND_INFO, "42")
     * gives "/friendship/42/profile"; an unformatted use would send a literal "%s".
     */
    public static final String USER_INFO = "/user/%s";
    public static final String FRIEND_INFO = "/friendship/%s/profile";

    public static final String ADD_BLACKLIST = "/user/add_to_blacklist";
    public static final String REMOVE_BLACKLIST = "/user/remove_from_blacklist";

    public static final String FRIENDSHIP_PHONE_EXISTS = "/friendship/phone/exists";

    public static final String ADD_FACEBOOK_FRIENDS = "/friendship/facebook/addAll";
    public static final String CHECK_FACEBOOK_FRIENDS = "/friendship/facebook/exists";
    public static final String ADD_PHONE_CONTACT_FRIENDS = "/friendship/phone/addAll";
    public static final String CONTACT_FRIEND_SHIP = "/friendship/all";
    public static final String DELETE_FRIENDSHIP = "/friendship/delete";
    public static final String IGNORE_FRIENDSHIP = "/friendship/ignore";
    public static final String AGREE_FRIENDSHIP = "/friendship/agree";
    public static final String SEND_FRIEND_INVIVATION = "/friendship/invite";

    public static final String CONTACT_GROUP_LIST = "/user/groups";
    public static final String GROUP_SET_PORTRAIT_URI = "/group/set_portrait_uri";
    public static final String GROUP_CREATE = "/group/create";
    public static final String GROUP_RENAME = "/group/rename";
    public static final String ADD_GROUP_MEMBER = "/group/add";
    public static final String GROUP_QUIT = "/group/quit";

    /**
     * Despite the name, this path sits under /user/login like the other login paths.
     */
    public static final String CONFIRM_PASSWORD = "/user/login/memechat";

    /**
     * Paths under /user/connect and /user/disconnect name one login method each: facebook, email
     * or phone.
     */
    public static final String CONNECT_FACEBOOK = "/user/connect/facebook";
    public static final String CONNECT_EMAIL = "/user/connect/email";
    public static final String DISCONNECT_FACEBOOK = "/user/disconnect/facebook";
    public static final String CONNECT_PHONE = "/user/connect/phone";

}
