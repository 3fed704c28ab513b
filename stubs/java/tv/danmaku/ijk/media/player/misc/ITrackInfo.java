// Stands in for ijkplayer's tv.danmaku.ijk.media.player.misc.ITrackInfo (ijkplayer-java is not
// served by Maven Central), with only the members the app's player views use.
package tv.danmaku.ijk.media.player.misc;

/**
 * One track (video, audio or subtitle) of the opened media.
 */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    int getTrackType();

    String getInfoInline();
}
