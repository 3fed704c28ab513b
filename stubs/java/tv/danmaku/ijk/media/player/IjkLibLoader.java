// Stands in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader (ijkplayer-java is not served
// by Maven Central). Only the type is needed: the app passes null to IjkMediaPlayer.loadLibrariesOnce.
package tv.danmaku.ijk.media.player;

/**
 * Loads the player's native libraries.
 */
public interface IjkLibLoader {
}
