package com.qualerex.sinesmarterplayer.utility.database;

import android.content.Context;

import com.qualerex.sinesmarterplayer.SharedPrefs;

/**
 * Session values the databases read: the owner id of favourites and recently watched rows, and
 * the sort order of each list.
 */
public class SessionHelper {

    /**
     * A stable id per account: the server the login stored plus the logged-in username, so each
     * account on each server keeps its own rows.
     */
    public static int getUserId(Context context) {
        return (SharedPrefs.getLoginServerUrl(context) + "/" + SharedPrefs.getLoginUsername(context)).hashCode();
    }

    /**
     * No screen offers a sort choice: recently watched lists newest first ("1"), the favourites
     * keep the unsorted order "0".
     */
    public static String getRecentWatchSort(Context context) {
        return "1";
    }

    public static String getLiveSortOrder(Context context) {
        return "0";
    }

    public static String getVodSortOrder(Context context) {
        return "0";
    }

    public static String getSeriesSortOrder(Context context) {
        return "0";
    }
}
