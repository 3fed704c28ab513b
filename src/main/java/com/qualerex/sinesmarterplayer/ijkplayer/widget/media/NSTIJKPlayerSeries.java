/*
 * Episode video view on NSTIJKPlayerView that restores a playback position whenever a stream
 * becomes prepared. startPosition is the one pending seek target: setEpisodeSource, the resume
 * fields, onStreamError (current position before a retry) and reload (after a decoder change) set
 * it, and onStreamPrepared consumes and zeroes it. bindControls must run before progress updates,
 * because the one-second progress task writes to the seek bar and time text it stores. The bar
 * spans 0 to 1000, and user drags map back to a position in the episode; onDetachedFromWindow
 * stops the task.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * The series player's video view: plays one episode URL, resumes at the saved position, reconnects
 * after an error and drives the activity's seek bar and time text.
 */
public class NSTIJKPlayerSeries extends NSTIJKPlayerView {

    /**
     * The first three resume fields are set by callers; the resume is applied only when all three
     * hold on prepare.
     */
    public boolean resumeRequested = false;
    public long resumePosition = 0;
    public boolean seekToResume = false;
    public boolean resumeApplied = false;
    public boolean firstLoad = false;
    public boolean reconnecting = false;
    public boolean errorOccurred = false;
    public boolean decoderChanged = false;
    public View controllerView;
    private boolean fullScreen = false;
    private long startPosition = 0;
    private SeekBar seekBar;
    private TextView timeText;
    /**
     * Uses seekBar and timeText, so it may only be posted after bindControls; it reposts itself
     * every 1000 ms until removed.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public NSTIJKPlayerSeries(Context context) {
        super(context);
    }

    public NSTIJKPlayerSeries(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEpisodeSource(Uri uri, boolean fullScreen, String title, long startMs, List<?> episodes, int episodeId) {
        // episodes must be non-null, since its size is logged.
        Log.d("NSTIJKPlayerSeries", "opening episode " + episodeId + " " + title + " (" + episodes.size() + " in the list)");
        this.fullScreen = fullScreen;
        // Kept until prepare, because seekTo does nothing before the player is prepared.
        startPosition = startMs;
        open(uri);
    }

    @Override
    protected void onStreamPrepared() {
        firstLoad = false;
        reconnecting = false;
        errorOccurred = false;
        decoderChanged = false;
        // Example: resumeRequested and seekToResume true with resumePosition 90000 make the
        // episode start at 90000 ms; clearing seekToResume applies that resume once per request.
        if (resumeRequested && seekToResume && resumePosition > 0) {
            startPosition = resumePosition;
            seekToResume = false;
            resumeApplied = true;
        }
        if (startPosition > 0) {
            seekTo((int) startPosition);
        }
        // Zeroed so the next prepare, after a retry or a reopen, seeks only if a new target is
        // set.
        startPosition = 0;
    }

    @Override
    protected void onStreamError(boolean retry) {
        errorOccurred = true;
        reconnecting = retry;
        // The base class calls this before releasing the player, so the position is still read
        // from the failing stream; if it failed before being prepared, the position is 0 and the
        // earlier target stays.
        if (retry && getCurrentPosition() > 0) {
            startPosition = getCurrentPosition();
        }
    }

    public void bindControls(Activity activity, NSTIJKPlayerSeries playerView, SeekBar seekBar, TextView timeText) {
        attach(activity);
        this.seekBar = seekBar;
        this.timeText = timeText;
        // Example: dragging to 250 on a 3600000 ms episode seeks to 3600000 * 250 / 1000 = 900000
        // ms; the long cast keeps duration * progress from overflowing int.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by updateProgress, so the ticks do not
                // trigger seeks.
                if (fromUser && getDuration() > 0) {
                    seekTo((int) ((long) getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Removing before posting keeps one ticking task when bindControls runs more than once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void updateProgress() {
        int position = getCurrentPosition();
        int duration = getDuration();
        // Example: 900000 of 3600000 ms gives 250 and "00:15:00 / 01:00:00"; with no duration
        // (unprepared) the bar stays at 0 and only the position is shown.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        timeText.setText(formatTime(position) + (duration > 0 ? " / " + formatTime(duration) : ""));
    }

    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        controllerView = controller;
    }

    public void refresh() {
        hideSystemUi();
    }

    /** Stops the current episode and clears its resume and error state, before another one opens. */
    public void resetState() {
        // stopPlayback also cancels a pending retry; the resume request fields are left as they
        // are.
        stopPlayback();
        resumeApplied = false;
        errorOccurred = false;
        reconnecting = false;
        startPosition = 0;
    }

    /** Opens the same episode again (after a decoder change, at the current position). */
    public void reload() {
        // Read before openVideo releases the old player, so the position comes from the stream
        // being replaced; without a decoder change the episode restarts from 0.
        startPosition = decoderChanged ? getCurrentPosition() : 0;
        openVideo();
    }

    public boolean getFullScreenValue() {
        return fullScreen;
    }

    public void applyFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Before bindControls gives a host, only the flag is stored.
        if (host == null) {
            return;
        }
        if (fullScreen) {
            host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the one-second task so it no longer updates controls after the view leaves its
        // window.
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
