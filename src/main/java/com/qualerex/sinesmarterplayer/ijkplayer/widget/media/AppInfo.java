package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

/**
 * Held one of the player's hidden strings, in two parts. The strings stay hidden: both parts are empty.
 */
public class AppInfo {

    public static String getFirstPart() {
        return "";
    }

    public static String getSecondPart() {
        return "";
    }
}
