package com.qualerex.sinesmarterplayer.utility;

/**
 * Process-wide flags: the players' watermark switch, the last API base address and the sort
 * direction that MediaItem.sortComparator reads.
 */
public class AppFlags {

    /**
     * Nothing sets it, so the players keep the watermark view in its layout state.
     */
    public static boolean showWatermark;
    public static String serverUrl;
    public static final int sortDescending = 1;
    public static int sortOrder;
}
