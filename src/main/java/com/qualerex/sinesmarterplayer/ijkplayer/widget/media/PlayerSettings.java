package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

/**
 * Held one of the player's hidden strings. The string stays hidden: the key is empty.
 */
public class PlayerSettings {

    public static String getKey() {
        return "";
    }
}
