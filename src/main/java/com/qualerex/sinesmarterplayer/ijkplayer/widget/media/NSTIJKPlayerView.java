/*
 * Abstract base of the video views, and the MediaPlayerControl that a MediaController drives. Each
 * open or retry releases the old IjkMediaPlayer, builds a new one with hardware decoding chosen
 * from a shared preference, and prepares it asynchronously. Until the player is prepared, play and
 * pause only record the request, seeks are dropped and getters return 0; once prepared, the
 * subclass hook runs and playback starts if it was requested. On error the subclass hook learns
 * whether a retry follows, then the player is released and reopened 3 s later, or, when retryCount
 * has reached 3, an error text is shown in the host's status views. Track lists for a popup are
 * read from the current player.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerex.sinesmarterplayer.R;

import java.io.IOException;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Common part of the app's video views: one IjkMediaPlayer that opens a stream, plays it once
 * prepared, retries after an error and shows the error in the host activity's status views.
 */
public abstract class NSTIJKPlayerView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Example: an error at retryCount 2 retries and raises it to 3; the next error gives 3 < 3
     * false and shows the status text instead.
     */
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 3000;
    private static final String[] ASPECT_RATIOS = {"Fit parent", "Fill parent", "Wrap content",
            "Match parent", "16:9", "4:3"};

    public int retryCount = 0;
    /**
     * Bound to the main looper, so retries and the subclasses' timed tasks run on the UI thread,
     * where the views are touched.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Activity host;
    protected boolean liveMode = false;
    private IjkMediaPlayer mediaPlayer;
    private Uri uri;
    private String title = "";
    private int windowIndex = 0;
    private int aspectRatio = 0;
    /**
     * Gates every call into mediaPlayer; it is true only between a prepare and the next release.
     */
    private boolean prepared = false;
    /**
     * Records a play request made before the prepare finishes; it survives reopens, so a retried
     * stream starts playing again.
     */
    private boolean startWanted = false;
    private boolean hardwareDecoder = false;
    private boolean statusShown = false;
    /**
     * Reopens the stored URI after RETRY_DELAY_MS.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            openVideo();
        }
    };

    public NSTIJKPlayerView(Context context) {
        super(context);
    }

    public NSTIJKPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called once the stream is prepared, before it starts. */
    protected abstract void onStreamPrepared();

    /** Called when the stream fails, before the player is released; retry tells whether it is opened again. */
    protected abstract void onStreamError(boolean retry);

    protected void attach(Activity activity) {
        host = activity;
        View videoBox = activity.findViewById(R.id.app_video_box);
        if (videoBox != null && activity instanceof View.OnClickListener) {
            videoBox.setOnClickListener((View.OnClickListener) activity);
        }
    }

    protected void open(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    protected void openVideo() {
        // Cancels a pending retry so an explicit reopen is not followed by another one.
        handler.removeCallbacks(retryTask);
        // Also sets prepared to false, so getters return 0 until the new player is prepared.
        releasePlayer();
        // Before any open there is no URI and no player is built.
        if (uri == null) {
            return;
        }
        // Hardware decoding is used only when the stored value equals the hardware_decoder string;
        // any other value sets the mediacodec option to 0.
        String codec = getContext().getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE)
                .getString("pref.using_media_codec", "");
        hardwareDecoder = codec.equals(getResources().getString(R.string.hardware_decoder));
        final IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hardwareDecoder ? 1 : 0);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before the hook so the subclass's seekTo and getCurrentPosition reach the
                // player.
                prepared = true;
                hideStatus();
                onStreamPrepared();
                // A pause() made before the prepare finished leaves the stream prepared but not
                // started.
                if (startWanted) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("NSTIJKPlayerView", "playback error " + what + "/" + extra + ", retry " + retryCount);
                boolean retry = retryCount < MAX_RETRIES;
                // The hook runs before the release, so the subclass can still read the current
                // position.
                onStreamError(retry);
                releasePlayer();
                if (retry) {
                    retryCount++;
                    handler.postDelayed(retryTask, RETRY_DELAY_MS);
                } else {
                    showStatus(getResources().getString(R.string.no_channel_found) + " (" + extra + ")");
                }
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });
        // Stored before setDataSource, so a failing source leaves an unprepared player that the
        // next open or stop releases.
        mediaPlayer = player;
        try {
            player.setDataSource(uri.toString());
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("NSTIJKPlayerView", "cannot open the stream: " + e);
            showStatus(getResources().getString(R.string.no_channel_found));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void showStatus(String text) {
        // When the host layout has no status view this does nothing and statusShown stays false.
        if (host == null || host.findViewById(R.id.app_video_status) == null) {
            return;
        }
        host.findViewById(R.id.app_video_status).setVisibility(View.VISIBLE);
        ((TextView) host.findViewById(R.id.app_video_status_text)).setText(text);
        statusShown = true;
    }

    private void hideStatus() {
        // The flag avoids a view lookup when no status text is shown.
        if (statusShown && host != null) {
            host.findViewById(R.id.app_video_status).setVisibility(View.GONE);
            statusShown = false;
        }
    }

    @Override
    public void start() {
        startWanted = true;
        if (prepared) {
            // prepared guarantees mediaPlayer is non-null here and in the other gated calls.
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        // Clearing the request keeps a pending prepare from starting playback.
        startWanted = false;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public int getBufferPercentage() {
        // Always 0: buffering is not reported.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Live mode disables seeking in both directions for the media controller.
        return !liveMode;
    }

    @Override
    public boolean canSeekForward() {
        return !liveMode;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void setMediaController(MediaController controller) {
        controller.setMediaPlayer(this);
    }

    /** The title of the media-info dialog and of the layout's top bar. */
    public void setTitle(String title) {
        // The root view must contain app_video_title, or the cast result is null.
        this.title = title;
        ((TextView) getRootView().findViewById(R.id.app_video_title)).setText(title);
    }

    public void setCurrentWindowIndex(int index) {
        windowIndex = index;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public void hideSystemUi() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void toggleAspectRatio() {
        // Cycles the index 0 to 5 and wraps from "4:3" back to "Fit parent"; only the index and
        // the toast change here.
        aspectRatio = (aspectRatio + 1) % ASPECT_RATIOS.length;
        Toast.makeText(getContext(), ASPECT_RATIOS[aspectRatio], Toast.LENGTH_SHORT).show();
    }

    public void showMediaInfo() {
        // The state is "paused" when prepared but not playing, "not prepared" otherwise.
        String info = "Player: IjkMediaPlayer\nDecoder: "
                + getResources().getString(hardwareDecoder ? R.string.hardware_decoder : R.string.software_decoder)
                + "\nState: " + (isPlaying() ? "playing" : prepared ? "paused" : "not prepared")
                + "\nPosition: " + formatTime(getCurrentPosition());
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(info)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Lists the stream's video, audio and subtitle tracks in the popup's radio groups. */
    public void showTrackSelection(RadioGroup videoGroup, RadioGroup audioGroup, RadioGroup subtitleGroup, PopupWindow popup,
                                   TextView noVideo, TextView noAudio, TextView noSubtitle) {
        // With no player the array is empty, so all three groups are hidden and their empty labels
        // shown.
        ITrackInfo[] tracks = mediaPlayer != null ? mediaPlayer.getTrackInfo() : new ITrackInfo[0];
        fillTracks(videoGroup, noVideo, tracks, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, popup);
        fillTracks(audioGroup, noAudio, tracks, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, popup);
        fillTracks(subtitleGroup, noSubtitle, tracks, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, popup);
    }

    private void fillTracks(RadioGroup group, TextView empty, ITrackInfo[] tracks, int type, final PopupWindow popup) {
        group.removeAllViews();
        // i is the track's index in getTrackInfo's array, the index selectTrack expects.
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() != type) {
                continue;
            }
            final int track = i;
            RadioButton button = new RadioButton(getContext());
            button.setText(tracks[i].getInfoInline());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player may have been released while the popup was open.
                    if (mediaPlayer != null) {
                        mediaPlayer.selectTrack(track);
                    }
                    popup.dismiss();
                }
            });
            group.addView(button);
        }
        // A type with no tracks hides its group and shows its empty label instead.
        boolean none = group.getChildCount() == 0;
        group.setVisibility(none ? View.GONE : View.VISIBLE);
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
    }

    public void stopPlayback() {
        // Cancels a pending retry so a stopped view is not reopened.
        handler.removeCallbacks(retryTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        releasePlayer();
        // A later open then waits for start() before playing.
        startWanted = false;
    }

    /**
     * With clearTargetState false the play request survives, so the next open plays as soon as it
     * is prepared; a pending retry is not cancelled.
     */
    public void release(boolean clearTargetState) {
        releasePlayer();
        if (clearTargetState) {
            startWanted = false;
        }
    }

    // This view plays in the foreground only: there is no background service to hand the player to.
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void stopBackgroundPlay() {
    }

    protected static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Example: 3725000 ms is 3725 s and gives "01:02:05"; hours do not wrap, so 360000000 ms
        // gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
