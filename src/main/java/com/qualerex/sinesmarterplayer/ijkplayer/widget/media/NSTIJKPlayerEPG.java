/*
 * Live-channel video view built on NSTIJKPlayerView. openStream stores the URI and asks for
 * playback, which begins once the player reports it is prepared. The retrying flag mirrors the
 * base class's retry decision on each error and is cleared on prepare or channel switch. A
 * self-rescheduling task on the handler given by setEPGHandler calls the activity's initPlayer
 * once a minute with the stored channel id, logo, database, context and time shift, so those
 * setters should run before it fires. setCurrentEpgChannelID restarts the one-minute countdown,
 * and stopPlayback cancels it.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerEPGActivity;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;

/**
 * The live player's video view: plays one channel URL, reconnects after an error and refreshes the
 * activity's now/next programme views every minute from the EPG database.
 */
public class NSTIJKPlayerEPG extends NSTIJKPlayerView {
    /**
     * 60 * 1000 = 60000 ms between now/next refreshes.
     */
    private static final long EPG_REFRESH_MS = 60 * 1000;

    /**
     * True after an error that the base class will retry, false once retries are used up, and
     * false again after a prepare or a channel switch.
     */
    public boolean retrying = false;
    private NSTIJKPlayerEPGActivity activity;
    private EpgDatabase liveStreamDb;
    private Handler epgHandler;
    private Context epgContext;
    private long timeShift = 0;
    private String epgChannelId;
    private String channelLogo;
    /**
     * Skips the activity call while no activity or channel id is set, but still reposts itself, so
     * the cycle runs until removeCallbacks cancels it.
     */
    private final Runnable epgRefresh = new Runnable() {
        @Override
        public void run() {
            if (activity != null && epgChannelId != null) {
                activity.initPlayer(epgChannelId, channelLogo, liveStreamDb, epgContext,
                        activity.findViewById(R.id.progressBar), activity.currentProgramText,
                        activity.currentTimeText, activity.nextProgramText, activity.nextProgramTimeText,
                        activity.channelLogo, timeShift);
            }
            epgHandler.postDelayed(this, EPG_REFRESH_MS);
        }
    };

    public NSTIJKPlayerEPG(Context context) {
        super(context);
    }

    public NSTIJKPlayerEPG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attach registers the activity as click listener of the video box only when it implements
     * View.OnClickListener.
     */
    public void attachActivity(NSTIJKPlayerEPGActivity activity, NSTIJKPlayerEPG playerView) {
        this.activity = activity;
        attach(activity);
    }

    /** Opens a channel and plays it as soon as it is prepared. */
    public void openStream(Uri uri, boolean liveMode, String channelName) {
        Log.d("NSTIJKPlayerEPG", "opening channel " + channelName);
        this.liveMode = liveMode;
        // open releases any earlier player and starts an asynchronous prepare, so the start()
        // below only records the request and the prepared listener begins playback.
        open(uri);
        start();
    }

    @Override
    protected void onStreamPrepared() {
        retrying = false;
    }

    @Override
    protected void onStreamError(boolean retry) {
        retrying = retry;
    }

    /** Stops the current channel while the next one is chosen. */
    public void prepareChannelSwitch() {
        // This is the override below, so it also cancels the pending EPG refresh.
        stopPlayback();
        retrying = false;
    }

    /** Opens the same channel again (after a decoder change). */
    public void reopenVideo() {
        // Reuses the stored URI and rereads the decoder preference, building a new player.
        openVideo();
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    public void setCurrentEpgChannelID(String epgChannelId) {
        this.epgChannelId = epgChannelId;
        // Without a handler nothing is scheduled, and a later setEPGHandler alone does not start
        // the refresh; this setter must run again after it.
        if (epgHandler != null) {
            // Removing first keeps a single pending refresh, so fast channel changes do not stack
            // callbacks.
            epgHandler.removeCallbacks(epgRefresh);
            epgHandler.postDelayed(epgRefresh, EPG_REFRESH_MS);
        }
    }

    public void setCurrentChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setLiveStreamDBHandler(EpgDatabase liveStreamDb) {
        this.liveStreamDb = liveStreamDb;
    }

    public void setEPGHandler(Handler epgHandler) {
        this.epgHandler = epgHandler;
    }

    public void setContext(Context context) {
        epgContext = context;
    }

    public void setTimeShift(long timeShift) {
        this.timeShift = timeShift;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // The null check lets playback stop before any EPG handler was set.
        if (epgHandler != null) {
            epgHandler.removeCallbacks(epgRefresh);
        }
    }
}
