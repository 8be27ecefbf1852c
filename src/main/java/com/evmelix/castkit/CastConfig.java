/*
 * Holds the route path strings used for ARouter navigation to the cast screens;
 * CastKit.showChannelInfo, for one, builds its request from CAST_CHANNELS_INFO. Each path is only
 * a lookup key, so a value here must match the path its target screen is registered under, or
 * navigation finds no route.
 */
package com.evmelix.castkit;

public class CastConfig {

    /**
     * Every path begins with /cast, which ARouter by default treats as the route group, so these
     * screens share one group.
     */
    public static final String CAST_REVIEWS = "/cast/ReviewsListActivity";
    public static final String CAST_IMAGE_VIEWER = "/cast/image/viewer/ImageViewerActivity";

    public static final String CAST_REVIEWS_REPLY = "/cast/ReviewsReplyActivity";
    public static final String CAST_ADD_REVIEWS = "/cast/add/reviews/AddReviewsActivitiy";


    public static final String CAST_CHANNELS_LIST = "/cast/channel/CastChannelsListActivity";


    public static final String CAST_CHANNELS_SEARCH_RESULT = "/cast/channel/search/CastSearchActivity";
    public static final String CAST_CHANNELS_INFO = "/cast/channel/ChannelInfoActivity";
    public static final String CAST_CHANNELS_HOME = "/cast/channel/EditorChannelActivity";


    public static final String CAST_BUSINESS_CHANNELS_INFO_DETAIL = "/cast/business/channel/ChannelInfoFragment";

    public static final String CAST_BUSINESS_CHANNELS_NEW_POST = "/cast/business/channel/NewPostFragment";

    public static final String CAST_BUSINESS_CHANNELS_GOOGLE_MAP = "/cast/business/channel/ChannelMapActivity";

    public static final String CAST_BUSINESS_EMPUTY_CHANNEL_INFO = "/cast/business/channel/EmputyChannelInfoFragment";

    public static final String CAST_BUSINESS_CATEGORY_LIST = "/cast/business/channel/categorylist/CategoryListActivity";

}
