/*
 * Every name below is a compile-time String constant. Several names share one value, so any of
 * them sends the same action to the server.
 */
package com.qualerex.sinesmarterplayer.utility;

/**
 * Values of the "action" form field of POST /player_api.php.
 */
public class Constants {

    // VOD categories
    public static final String GET_CATEGORIES = "get_vod_categories";
    /**
     * Aliases of GET_CATEGORIES. Compile-time constants are copied into each class that uses them,
     * so a changed value takes effect only after those classes are recompiled, and each alias has
     * to be changed on its own to stay equal.
     */
    public static final String VOD_CATEGORIES = "get_vod_categories";
    public static final String CATEGORIES_ACTION = "get_vod_categories";
    public static final String vodCategoriesAction = "get_vod_categories";

    // VOD streams
    public static final String GET_VIDEOS = "get_vod_streams";
    public static final String VOD_STREAMS = "get_vod_streams";
    public static final String STREAMS_ACTION = "get_vod_streams";
    public static final String MOVIES_ACTION = "get_vod_streams";
    public static final String vodStreamsAction = "get_vod_streams";

    // VOD info (vod_id)
    public static final String GET_VOD_INFO = "get_vod_info";
    public static final String MOVIE_INFO_ACTION = "get_vod_info";

    // Series categories
    public static final String ACTION_CATEGORIES = "get_series_categories";
    /**
     * Equal to ACTION_CATEGORIES; as with the VOD groups, callers may use any of these names and
     * get the same request.
     */
    public static final String SERIES_CATEGORIES = "get_series_categories";
    public static final String SERIES_CATEGORIES_ACTION = "get_series_categories";
    public static final String seriesCategoriesAction = "get_series_categories";

    // Series list
    public static final String SERIES_LIST = "get_series";
    public static final String ALL_SERIES_ACTION = "get_series";
    public static final String CATEGORY_SERIES_ACTION = "get_series";
    public static final String seriesAction = "get_series";

    // Series info (series_id)
    public static final String ACTION_SERIES_INFO = "get_series_info";
    public static final String SERIES_INFO_ACTION = "get_series_info";

    // Live
    public static final String LIVE_CATEGORIES_ACTION = "get_live_categories";
    public static final String LIVE_STREAMS_ACTION = "get_live_streams";
}
