package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

/**
 * Held one of the player's hidden strings. The string stays hidden: the key is empty.
 */
public class PlayerHelper {

    public static String getKey() {
        return "";
    }
}
