// Stands in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer-java is not served
// by Maven Central), with only the members the app calls. It decodes and renders nothing:
// prepareAsync opens the data source over HTTP and reports prepared, or an error when the server
// refuses it; start/pause/seek/position keep plain state. Listeners run on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * A media player without a decoder: it checks that the stream can be opened and keeps the play state.
 */
public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final String TAG = "IjkMediaPlayer";
    // ijkplayer reports a stream it cannot open as what = -10000
    private static final int MEDIA_ERROR_OPEN = -10000;
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    // bumped by stop/release, so the answer of an older prepareAsync is dropped
    private int generation = 0;
    private boolean prepared = false;
    private boolean playing = false;
    private long positionMs = 0;
    private long startedAt = 0;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        Log.d(TAG, "stand-in: no native library to load");
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setOption(int category, String name, long value) {
        Log.d(TAG, "option " + category + ":" + name + "=" + value + " (nothing decodes here)");
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        final int token = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    try {
                        code = connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "cannot open the data source: " + e);
                    code = MEDIA_ERROR_IO;
                }
                final int result = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpened(token, result);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    private void onOpened(int token, int code) {
        if (token != generation) {
            return;
        }
        if (code >= 200 && code < 300) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        } else {
            Log.e(TAG, "cannot play the data source: " + code);
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_OPEN, code);
            }
        }
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    @Override
    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
        generation++;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        positionMs = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public long getCurrentPosition() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - startedAt : positionMs;
    }

    // Nothing is decoded, so the length of the media is unknown: 0, as ijkplayer gives for a live stream
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
        stop();
        onPreparedListener = null;
        onErrorListener = null;
    }

    // Nothing is demuxed, so there are no tracks to list
    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    public void selectTrack(int track) {
        Log.d(TAG, "no track " + track + " to select");
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
