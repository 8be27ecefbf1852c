/*
 * Shared constants grouped into nested interfaces, whose fields are implicitly public static
 * final. Most are string codes that must keep their exact values, even where the field name
 * differs from the value, such as cardType.COVER being "FIRST". The URL fields are not literals:
 * they are read from ServerManager's current server when their nested interface is first
 * initialized, so they keep that first value for the rest of the process.
 */
package com.evmelix.castkit.utils;

import com.evmelix.okhttp.setting.ServerManager;

public interface Const {
    interface Server {
        /**
         * Read once, on first use of Server, from the server ServerManager holds at that moment.
         */
        String API_ROOT_URL = ServerManager.getInstance().getServer().getCastRootUrl();
    }

    /**
     * Each role appears both as a plain code and as the same code with an "_O" suffix; the two
     * forms are distinct values.
     */
    interface UserLevel {
        String EDITOR_O = "EDITOR_O";
        String MODIFIER_O = "MODIFIER_O";
        String ADMIN_O = "ADMIN_O";
        String STAFF_O = "STAFF_O";
        String PARTNER_O = "PARTNER_O";
        String NORMAL_O = "NORMAL_O";
        String EDITOR = "EDITOR";
        String MODIFIER = "MODIFIER";
        String STAFF = "STAFF";
        String PARTNER = "PARTNER";
        String NORMAL = "NORMAL";
        String ADMIN = "ADMIN";
    }

    interface UserStatus {
        String OUT = "OUT";    // 탈퇴자
        String DEL = "DEL";    // 차단자
        String ACTV = "ACTV";    // 이용자
        String NAUTH = "NAUTH"; // 메일인증을 안한 이용자
        String EAUTH = "EAUTH"; // 메일인증을 한 이용자
    }

    interface CommentType {
        String NORMAL = "NORMAL";
        String BEST = "BEST";
        String HOT = "HOT";
    }

    interface CommentStatus {
        String ACTV = "ACTV";    // 정상
        String DEL = "DEL";    // 완전 삭제
        String HIDD = "HIDD";    // 숨김
    }

    interface SortType {
        String TIME = "TIME";
        String LIKE = "LIKE";
        String ALL = "ALL";
    }

    /**
     * Unlike SortType, this set has BEST and HOT and no ALL, though TIME and LIKE hold the same
     * strings in both.
     */
    interface CommentSortType {
        String TIME = "TIME";
        String LIKE = "LIKE";
        String BEST = "BEST";
        String HOT = "HOT";
    }

    interface CommentDistrict {
        String REPORT = "REPORT";
        String CONTENTS = "CONTENTS";
        String REPLY = "REPLY";
        String LIST = "LIST";
        String REPLY_HEAD = "REPLY_HEAD"; // 부모 댓글 아이디를 보내지 않는 구조에 따른 답글 관련 관리 활성화를 위한 구분코드
    }

    /**
     * Four-letter codes; this group's name starts in lowercase, unlike most of the others, so
     * references must use that exact spelling.
     */
    interface inflowPath {
        String CONT = "CONT";
        String LINK = "LINK";
        String PUSH = "PUSH";
        String NOTI = "NOTI";
        String HEAD = "HEAD";
        String RECM = "RECM";
        String MAIN = "MAIN";
    }

    interface ShareType {
        /**
         * Field names spell out the share target but the values are two-letter codes, so stored or
         * sent data holds only the code, e.g. TWITTER is "TW".
         */
        String FACEBOOK = "FB";
        String TWITTER = "TW";
        String KAKAOSTORY = "KS";
        String KAKAOTALK = "KT";
        String MYBOX = "MB";
        String WHATSAPP = "WA";
        String LINE = "LN";
        String LINK = "LK";
        String MORE = "MO";
    }

    interface Scheme {
        /**
         * Where two forms of a scheme exist, such as MARKET and MARKET2 or FILE and FILE_2, the
         * shorter value is a prefix of the longer, so a startsWith test on the short form matches
         * both spellings while a test on the long form matches only the long one.
         */
        String MARKET = "market://";
        String INTENT = "intent://";
        String CONTENT = "content://";
        String INTENT2 = "intent:";
        String MARKET2 = "market:";
        String FILE = "file:///";
        String FILE_2 = "file://";
        String MAIL = "mailto:";
        String DEEP_LINK = "memecast://";
        String OLD_DEEP_LINK = "memecast://";
    }

    /**
     * For specific app to share content
     */
    interface PackageName {
        /**
         * Android application package names of other apps, used as strings to address a specific
         * installed app.
         */
        String TWITTER = "com.twitter.android";
        String FACEBOOK = "com.facebook.katana";
        String GMAIL = "com.google.android.gm";
        String MESSAGE = "com.android.mms";
        String WATSAPP = "com.whatsapp";
        String LINE = "jp.naver.line.android";
        String INSTAGRAM = "com.instagram.android";
        String MAIL = "com.android.email";
        String BAND = "com.nhn.android.band";
        String GOOGLE = "com.google.android.apps.plus";
    }

    /***
     * For specific app to share content
     */
    interface LauncherName {
        /**
         * Fully qualified activity class names of share or compose screens in other apps; an
         * explicit component needs such a class name together with the package that holds it.
         */
        String TWITTER = "com.twitter.android.composer.ComposerActivity";
        String FACEBOOK_UPDATE = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
        String FACEBOOK = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        String GMAIL = "com.google.android.gm.ComposeActivityGmail";
        String MESSAGE = "com.android.mms.ui.ComposeMessageRouterActivity";
        String LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
        String BAND = "com.nhn.android.band.SplashActivity";
        String MAIL = "com.kingsoft.mail.compose.ComposeActivity";
        String GOOGLE = "com.google.android.libraries.social.gateway.GatewayActivity";
    }

    interface RequestCode {
        /**
         * 0x01 is 1; any other request code handled by the same screen has to differ for results
         * to be told apart.
         */
        int REPLY_COMMENT_ACTIVITY = 0x01;
    }

    interface Social {
        /**
         * Read once from ServerManager when Social is first used; the three fields below are built
         * from it at that same moment.
         */
        String BASE_WEB_URL = ServerManager.getInstance().getServer().getCastBaseWebUrl();
        /**
         * Plain concatenation: a base ending in "/" yields ".../sns", while a base without the
         * slash would join "sns" onto its last path segment.
         */
        String BASE_WEB_EMBEDDING_URL = Social.BASE_WEB_URL + "sns";
        /**
         * Filled with String.format, the first %s being the type and the second the url; the url
         * is inserted as is, so any & or ? inside it becomes part of this query unless it is
         * encoded first.
         */
        String WEB_EMBEDDING_URL_TEMPLATE = Social.BASE_WEB_EMBEDDING_URL + "?type=%s&tocenter=n&url=%s";
        String IDENTIFY_TUMBLR_EMBED_URL_CONTAINS = "embed.tumblr.com/embed";        // tumblr url
        /**
         * The tumblr embed string above also contains "embed", so a contains test on this value
         * alone cannot tell the two apart; the starts-with value below narrows it.
         */
        String IDENTIFY_INSTAGRAM_EMBED_URL_CONTAINS = "embed";            // instagram url
        String IDENTIFY_INSTAGRAM_EMBED_URL_STARTS_WITH = "https://instagram.com"; // instagram url
        /**
         * The %s is replaced by the status id.
         */
        String TWITTER_OEMBED_API_URL_TEMPLATE = "https://api.twitter.com/1/statuses/oembed.json?id=%s";
        String OLD_FACEBOOK_SHARER_API_URL = "https://www.facebook.com/sharer/sharer.php";
        String OLD_FACEBOOK_SHARER_API_FALLBACK_PARAM = "?m2w&";
        /**
         * Regular expression in Java string escaping: \w+ matches one path segment of word
         * characters, \d+ the numeric post id, and the unescaped dots match any character.
         */
        String FACEBOOK_EMBED_URL_PATTERN = "https://www.facebook.com/\\w+/posts/\\d+";
        String REQUEST_CACHE_HEADER_NAME = "x-sns-origin";
    }

    /**
     * 카드종류 타입 구분자
     */
    interface cardType {
        String SNS_TW = "SNS_TW"; // 트위터 임베드 카드
        String SNS_FB = "SNS_FB"; // 페이스북 임베드 카드
        String SNS_IS = "SNS_IS"; // 무기반 인스타용 임베드 카드
        String SNS_PT = "SNS_PT"; // 무기반 핀터레스트용 임베드 카드
        String SNS_WH = "SNS_WH"; // 무기반 웹하드용 임베드 카드
        String SNS_TB = "SNS_TB"; // 무기반 텀블러용 임베드 카드
        /**
         * All six SNS_ codes above begin with this value, so a startsWith test on it covers SNS_WH
         * and SNS_TB as well as the four the comment names.
         */
        String SNS_TAG = "SNS_";    // SNS 임베드 카드 구분자. SNS_TW + SNS_FB + SNS_IS + SNS_PT
        String TEXT = "TEXT";       // 텍스트
        String PHOTO = "PHOTO";      // 1일 1사진
        String SHOPPING = "SHOPPING"; // 쇼핑카드
        /**
         * Here field names and values differ: COVER is "FIRST" and ACTION is "LAST", while
         * PageType uses "COVER" and "ACTION" for the same field names.
         */
        String COVER = "FIRST";     // 표지
        String ACTION = "LAST";      // 마지막 액션 카드
        String ADS = "ADS";
        String YOUTUBE = "YOUTUBE";
        String GIF = "GIF";
        String PANORAMA = "PANORAMA";
        String INTR = "INTR";
        String RECOMMEND = "RECOMMEND"; // 추천 카드
        String LANDING = "LANDING";
		String LANDING2 = "LANDING2";
		String VIDEO = "VIDEO";
    }

    /**
     * 페이지 카드의 타입을 구분하기 위한 구분자
     */
    interface PageType {
        String COVER = "COVER";         // 커버
        String CARD = "CARD";          // 일반 카드   
        String ACTION = "ACTION";        // 액션 카드
        String ADS = "ADS";
        String RECOMMEND = "RECOMMEND";   // 추천 카드
    }

    interface ExtraKey {
        /**
         * Key strings; a value stored under one key must be read back with the identical,
         * case-sensitive string, e.g. AUTH_PAGE_INFO is "AuthPageInfo" with a capital A and
         * PLAY_STATE is "playerState".
         */
        String CONTENTS_WITH_SERIES = "contentsWithSeries";
        String CONTENTS = "contents";
        String CONTENTS_TYPE = "contentsType";
        String CARD_ID = "cardId";
        String CARD_POSITION = "cardPosition";
        String USER_IM_ID = "userimId";
        String CHANNEL_ID = "channelId";
        String CATEGORY_ID = "categoryId";
        String CATEGORY_NAME = "categoryName";
        String CATEGORY_INDEX = "categoryIndex";
        String CONTENTS_ID = "contentsId";
        String COMMENT_ID = "commentId";
        String USER_ID = "userId";
        String NOTIFICATION_ID = "notificationId";

        String USER = "user";
        String COMMENT = "comment";
        String TAB_INDEX = "tabIndex";

        String INFLOW_PATH = "inflowPath";
        String MPSTOON_TYPE = "mpstoonType";
        String REVIEW = "review";
        String BACK_INTENT = "backIntent";
        String CURRENT_POSITION = "currentPosition";
        String PLAYING_TIME = "playingTime";
        String IS_PLAYING = "isPlaying";
        String IS_CLICK_EVENT = "isClickEvent";
        String PLAY_STATE = "playerState";
        String AUTH_PAGE_INFO = "AuthPageInfo";
        String IS_AUTO_PAGING_INDICES = "isAutoPagingIndices";
        String HIDE_MENU = "hideMenu";
        String CREATOR_UID = "creatorUid";
        String REFRESH = "refresh";
        String IS_PROFILE_IMAGE_OK = "isProfileImageOk";
        String NOTIFICATION = "notification";
        String RESET = "reset";
        String PARENT_CONTENTS_ID = "parentContentsId";
        String IS_TOON = "isToon";
        String NOTIFICATION_TYPE = "notificationType";
    }

    /**
     * Image predefined url
     */
    interface ImageBase {
        /**
         * Like the Server and Social URLs, this is read once from ServerManager on first use of
         * ImageBase.
         */
        String defaultBaseContentsUrl = ServerManager.getInstance().getServer().getCastDefaultImageBaseUrl();
    }

    // 슬렝슬롭 구독유무에 따라 보여지는 방법을 일관화 시키기 위한 카드 뷰 타입 컨트롤 파라미터
    interface ContentsDisplay {
        String SCROLL = "SCROLL";   // 대표적으로 베네핏을 나눈 카테고리
        String CARD = "CARD";      // 구독
    }

    // 광고타입
    interface AdType {
        String THUMB = "THUMB";
        String BANNER = "BANNER";
    }

    interface SlangType {
        String A = "A"; // 베네핏이 없는 경우의 카드(단일)
        String B = "B";       // 베네핏을 나누기 위한 카드(주로 카테고리 제목)
        String C = "C";       // 구독형 카드 A, B가 아닌 모든 카드(구분없이 번갈아가면)
    }
}
