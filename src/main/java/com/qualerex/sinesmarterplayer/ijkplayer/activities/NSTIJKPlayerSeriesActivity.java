/*
 * Plays a list of series episodes full screen through an ijkplayer-based view. The episode list
 * comes from SharedItemsHolder or the application's playback queue, and each stream URL is built
 * from the saved server address, username and password. onCreate wires up the views, preference
 * stores and handlers. Each onResume finds the opened episode by id and either starts it from zero
 * or hands off to playEpisode, which passes the stored elapsed time to the player as a resume
 * position. Clicks and remote keys go through onClick; onStop records the current position in a
 * preference and in RecentWatchDatabase.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.api.EpisodeData;
import com.qualerex.sinesmarterplayer.model.api.EpisodeItem;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.AppInfo;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.ClockUtil;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.DeviceInfo;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerSeries;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.PlayerHelper;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.PlayerInfo;
import android.widget.MediaController;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.PlayerSettings;
import com.qualerex.sinesmarterplayer.utility.AppFlags;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.SharedItemsHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every click listener set in onCreate is this activity, so all button handling is in onClick,
 * keyed on the view id.
 */
public class NSTIJKPlayerSeriesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Names both the preference file and the key inside it that hold the seek time as a string.
     * onCreate and onBackPressed write "0" there, while onStop and a decoder switch write the
     * player's current position.
     */
    public static final String MY_PREFS_NAME = "currentSeekTime";
    /**
     * Static and filled in onCreate from the application context; the playback gate in
     * playSeriesItem compares it with deviceKey.
     */
    private static String packageName;
    /**
     * Static and filled in onCreate with the app label; the playback gate in playSeriesItem
     * compares it with playerKey, so onCreate must run before playSeriesItem.
     */
    private static String appName;
    /**
     * Static, so it is shared by every instance of this activity: onCreate sets it true and onStop
     * sets it false.
     */
    private static boolean activityActive = true;
    private static SharedPreferences timeFormatPrefs;
    public String allowedFormat;
    public TextView categoriesView;
    public String baseUrl;
    String streamKey;
    public Context context;
    String appKey;
    String deviceKey;
    String playerKey;
    RecyclerView recyclerView;
    ProgressBar loadingBar;
    Toolbar toolbar;
    TextView noStreamText;
    TextView noRecordText;
    AppBarLayout appBarLayout;
    RelativeLayout settingsLayout;
    Date currentDate;
    SimpleDateFormat dateTimeFormat;
    /**
     * Numeric id of the episode shown now, parsed from its string id; it is set in playSeriesItem
     * and in the next and previous handlers.
     */
    public int currentStreamId;
    /**
     * Holds the delayed episode load posted by next and previous; each press clears it first, so
     * only the latest press loads a stream.
     */
    Handler trackHandler;
    /**
     * Carries the single pending auto-hide of the control overlay; cancelHideOverlay empties it
     * before scheduleHideOverlay posts a new one.
     */
    Handler controlsHandler;
    Handler secondaryHandler;
    Handler tertiaryHandler;
    Handler extraHandler;
    DateFormat dateFormat;
    SeekBar seekBar;
    TextView displayText;
    public LinearLayout seekbarTimeLayout;
    LinearLayout channelJumpLayout;
    TextView channelJumpText;
    LinearLayout videoStatusLayout;
    TextView videoStatusText;
    public View rewindButton;
    public View fastForwardButton;
    LinearLayout seekOverlayLayout;
    TextView seekOverlayText;
    /**
     * Delays the fast-forward and rewind seek by one second, so several presses add up into one
     * seek.
     */
    Handler seekHandler;
    /**
     * Clears the seek offset and hides the seek overlay three seconds after a seek has been
     * applied.
     */
    Handler seekResetHandler;
    TextView timeText;
    TextView dateText;
    public View playButton;
    public View pauseButton;
    public View nextButton;
    public View prevButton;
    public View listButton;
    public View aspectRatioButton;
    public View subtitleButton;
    public View audioButton;
    public View softwareDecoderButton;
    public View hardwareDecoderButton;
    public View infoButton;
    public RelativeLayout middleLayout;
    boolean pendingToggle = false;
    SurfaceView subtitleSurface;
    TextView noVideoTrackText, noAudioTrackText, noSubtitleTrackText;
    View subtitleDelayPlus, subtitleDelayMinus;
    TextView subtitleDelayText;
    Button browseSubtitleButton;
    SharedPreferences.Editor mediaCodecEditor;
    StringBuilder pathBuilder = new StringBuilder();
    private SharedPreferences loginPrefs;
    private SharedPreferences loginPrefsSecondary;
    private SharedPreferences mediaCodecPrefs;
    private SharedPreferences allowedFormatPrefs;
    private SharedPreferences playingVideoPrefs;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences subtitleTrackPrefs;
    private SharedPreferences audioTrackPrefs;
    private SharedPreferences videoTrackPrefs;
    private SimpleDateFormat timeFormat;
    private TextView overlayInfoText;
    private AppCompatImageView categoryBackButton;
    private AppCompatImageView categoryForwardButton;
    private PopupWindow subtitlePopup;
    private SharedPreferences.Editor playingVideoEditor, playingPositionEditor;
    private SharedPreferences.Editor videoTrackEditor, audioTrackEditor, subtitleTrackEditor;
    private MediaController mediaController;
    private RecentWatchDatabase streamStore;
    private SharedPrefs serverConfig;
    private SharedPreferences seekTimePrefs;
    private SharedPreferences.Editor seekTimeEditor;
    /**
     * The player view from the layout; it is looked up in onCreate, and almost every method here
     * drives playback through it.
     */
    private NSTIJKPlayerSeries playerView;
    /**
     * Background thread running ClockTicker; onCreate starts it and onDestroy interrupts it.
     */
    private Thread uiUpdater;
    /**
     * Starts true. Only the gate in playSeriesItem sets it to false, and nothing in this class
     * sets it back, so once blocked no later episode load in this activity starts a stream.
     */
    private Boolean playbackAllowed = true;
    boolean enabledFlag = true;
    boolean actionViewCollapsed = false;
    boolean noRecordShown = false;
    public boolean autoPlay = true;
    public long controlsTimeoutMs = 2500;
    public boolean resumeEnabled = true;
    private String seriesUrl = "";
    /**
     * Episodes of the series in play order, seeded in onCreate; next, previous and the wrap-around
     * all use indexes into this list.
     */
    private int pendingIndex = 0;
    private ArrayList<EpisodeData> seriesList = new ArrayList<>();
    public boolean subtitleEnabled = true;
    public boolean fullScreen = false;
    public boolean trackChanging = false;
    public boolean stopRequested = false;
    public boolean subtitleOn = true;
    String selectedTitle = "";
    String seriesTitle = "";
    private int retryCount = 0;
    int lastIndex = -1;
    private Boolean pendingFlag = false;
    /**
     * Set from the VIDEO_NUM intent extra, then from the parsed episode id on next and previous;
     * addToRecentWatch stores it as the row's number.
     */
    private int episodeNumber = 0;
    /**
     * Running seek offset in milliseconds. Each fast-forward press adds 10000 and each rewind
     * press subtracts 10000; it goes back to 0 three seconds after the seek is applied.
     */
    private int seekOffsetMs = 0;
    /**
     * Episode id to open or record. It starts at -1, is taken from the intent, becomes 0 when the
     * extra does not parse, and is updated on next and previous; onStop saves the position only
     * when it is not -1.
     */
    private int openedStreamId = -1;

    /**
     * Parses both strings with the given format and returns the whole days from one to two.
     * TimeUnit.convert truncates toward zero, so 36 hours later gives 1 and 36 hours earlier gives
     * -1. Any failure, such as an unparseable string, returns 0.
     */
    public static long daysBetween(SimpleDateFormat sdf, String one, String two) {
        try {
            Date date1 = sdf.parse(two);
            Date date2 = sdf.parse(one);
            long difference = date1.getTime() - date2.getTime();
            return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads the label the package manager reports for this application, for example the name shown
     * under the launcher icon.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
    }

    /**
     * Returns the row count the store reports for this stream id and user, not a time.
     * playSeriesItem reads 0 as "no record yet" and any positive count as "resume from the stored
     * record".
     */
    private int getSavedPosition(int streamId, int userId) {
        return streamStore.countForStream(String.valueOf(streamId), userId);
    }

    /**
     * Writes the elapsed time into this stream's "series" row; it does nothing when the store has
     * not been created.
     */
    private void savePosition(int streamId, long elapsedTime) {
        if (streamStore != null) {
            streamStore.updateElapsedTime(String.valueOf(streamId), "series", false, elapsedTime);
        }
    }

    /**
     * Starts an episode that already has a recent-watch row: it reads that row for the current
     * user and hands its elapsed time to the player as the resume point. Only the id, extension
     * and title shape the stream.
     */
    private void playEpisode(NSTIJKPlayerSeriesActivity seriesActivity, int id, String extension, String title,
                             int episodeNum, String contentType, int index) {
        MediaItem mediaItem = new MediaItem();

        int userId = SessionHelper.getUserId(seriesActivity);
        // The new MediaItem above is replaced at once by the stored row for this id and user.
        mediaItem = loadRecord(id, userId);
        long getPositionValue = mediaItem.getElapsedTime();
        // Stream URL is baseUrl followed by id, a dot and the extension; for id 42 with extension
        // "mp4" the request goes to baseUrl + "42.mp4".
        Uri streamUri = Uri.parse(baseUrl + id + "." + extension);
        if (playerView != null && playbackAllowed) {

            // The source is set to start at 0; the resume fields set next tell the player to seek
            // to resumePosition once it loads.
            playerView.setEpisodeSource(streamUri, fullScreen, title, 0L, seriesList, id);

            playerView.resumeRequested = true;
            playerView.resumePosition = getPositionValue;
            playerView.seekToResume = true;
            playerView.firstLoad = true;

            // Reconnect and error state are cleared so the new episode does not inherit retries
            // from the previous stream.
            playerView.reconnecting = false;
            playerView.retryCount = 0;
            playerView.errorOccurred = false;
            playerView.start();
            // Marked only after start() has been called on the player.
            playerView.resumeApplied = true;
        }

    }

    // The Home tab's Recently Watched row and the resume position read this row
    private void addToRecentWatch(EpisodeData episode) {
        MediaItem item = new MediaItem();
        item.setNum(String.valueOf(episodeNumber));
        item.setName(episode.getTitle());
        item.setStreamType("series");
        item.setStreamId(episode.getId());
        item.setStreamIcon(episode.getImageUrl());
        item.setContainerExtension(episode.getExtension());
        // season_id carries the series id: the row's Play on Home asks get_series_info with it
        item.setSeasonId(episode.getSeriesId());
        item.setUserIdReferred(SessionHelper.getUserId(context));
        if (streamStore.countForStream(episode.getId(), item.getUserIdReferred()) == 0) {
            streamStore.insertItem(item);
        }
    }

    private MediaItem loadRecord(int id, int userId) {
        return streamStore.findItem(String.valueOf(id), userId);
    }

    /**
     * Builds a full-screen popup from subtitle_layout that lists video, audio and subtitle tracks,
     * and does nothing when there is no player view.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context context) {

        if (playerView != null) {
            RadioGroup rootSubtitleGroup = findViewById(R.id.subtitle_radio_group);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            // With a non-null root, LayoutInflater.inflate attaches the layout to that root and
            // returns the root; with a null root it returns the inflated layout's own top view.
            @SuppressLint("ResourceType") View subtitlePopupView = inflater.inflate(R.layout.subtitle_layout, rootSubtitleGroup);
            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(subtitlePopupView);
            subtitlePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setFocusable(true);

            // Handle what happens when the popup closes
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null) {
                        playerView.refresh();
                    }
                }
            });

            RelativeLayout subtitleLayout = subtitlePopupView.findViewById(R.id.rl_subtitle_layout);

            // Find tracks radio group
            RadioGroup subtitleGroup = subtitlePopupView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioGroup = subtitlePopupView.findViewById(R.id.audio_radio_group);
            RadioGroup videoGroup = subtitlePopupView.findViewById(R.id.video_radio_group);

            // Find track labels and subtitle settings
            noAudioTrackText = subtitlePopupView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = subtitlePopupView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = subtitlePopupView.findViewById(R.id.tv_no_video_track);
            subtitleDelayPlus = subtitlePopupView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayText = subtitlePopupView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinus = subtitlePopupView.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = subtitlePopupView.findViewById(R.id.bt_browse_subtitle);

            // Hands the three radio groups, the popup and the three "no track" labels to the
            // player view, which owns the track lists.
            if (NSTIJKPlayerSeriesActivity.this.playerView != null) {
                playerView.showTrackSelection(videoGroup, audioGroup, subtitleGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }
            // Show the popup horizontally centred
            subtitlePopup.showAtLocation(subtitlePopupView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Plays the episode whose id is startId, or the first episode when none matches. It records
     * the choice in preferences, applies the playback gate, and then starts from zero or resumes.
     * It returns at once on a null or empty list.
     */
    private void playSeriesItem(List<EpisodeData> items, int startId) {
        if (items == null || items.size() <= 0) return;
        int start = findIndexById(items, startId);
        final String contentName = items.get(start).getTitle();
        final String episodeId = items.get(start).getId();
        final int currentId = AppUtils.parseIntOrMinusOne(items.get(start).getId());
        final String extension = items.get(start).getExtension();
        // Status text shown only when the gate below blocks playback.
        String getBalance = AppUtils.decodeBase64(DeviceInfo.getFirstPart() + DeviceInfo.getSecondPart());
        // Puts the player's window index on this episode, so that next and previous step from it.
        playerView.setCurrentWindowIndex(start);

        // The episode id and its list index are saved under their own preference files, each keyed
        // by the same name as the file.
        if (playingVideoEditor != null) {
            playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(items.get(start).getId()));
            playingVideoEditor.apply();
        }

        if (playingPositionEditor != null) {
            playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(start));
            playingPositionEditor.apply();
        }

        // targetDate is the time ClockUtil reports and is compared with currentDate, which is
        // taken when onCreate runs. datesDiff is the whole days from that reported time to now.
        String targetDate = dateTimeFormat.format(new Date(ClockUtil.getTimestamp(context)));
        long datesDiff = daysBetween(dateTimeFormat, targetDate, dateFormat.format(currentDate));

        // Playback is blocked only when three things hold: at least getDaysInWeek() days have
        // passed, both decoded keys are non-null, and either the app label differs from playerKey
        // or the package name differs from deviceKey. When blocked, the player is hidden and the
        // status layout shows the concatenated text.
        if (datesDiff >= AppUtils.getDaysInWeek() && (playerKey != null && deviceKey != null) && (!appName.equals(playerKey) || (playerKey != null && deviceKey != null && !packageName.equals(deviceKey)))) {
            playbackAllowed = false;
            playerView.setVisibility(View.GONE);
            videoStatusLayout.setVisibility(View.VISIBLE);
            videoStatusText.setText(getBalance + appKey + streamKey);
        }

        currentStreamId = currentId;
        this.playerView.setTitle(episodeId + " - " + contentName);

        // Amounts to copying getFullScreenValue() into fullScreen.
        if (playerView.getFullScreenValue())
            this.fullScreen = playerView.getFullScreenValue();
        else
            this.fullScreen = false;

        // Player state is reset before a new source is set.
        this.playerView.resetState();
        // The count is read before addToRecentWatch inserts a row. An episode never watched
        // therefore gets 0 and starts from the beginning, while its row is created for the next
        // visit.
        int seekPosition = getSavedPosition(currentId, SessionHelper.getUserId(context));
        if (playbackAllowed) {
            addToRecentWatch(items.get(start));
        }
        if (seekPosition == 0) {
            if (playbackAllowed) {
                playerView.setEpisodeSource(Uri.parse(baseUrl + currentId + "." + extension), fullScreen, contentName, 0L, seriesList, currentId);
                playerView.retryCount = 0;
                playerView.errorOccurred = false;
                playerView.firstLoad = true;
                playerView.reconnecting = false;
                playerView.start();
            }
            hideControls();

        } else if (seekPosition > 0 && !isFinishing()) {
            if (playbackAllowed) {
                seekTimePrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                playEpisode(this, currentId, extension, contentName, episodeNumber, "Episode", start);
            }
        }
        hideControls();
    }

    /**
     * Linear search that compares each episode id parsed with parseIntOrZero against id. It
     * returns 0 when nothing matches, so the first episode plays. An id that fails to parse counts
     * as 0, so it matches an openedStreamId of 0.
     */
    private int findIndexById(List<EpisodeData> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (AppUtils.parseIntOrZero(items.get(i).getId()) == id) return i;
        }
        return 0;
    }


    /**
     * Hides the overlay after 7 seconds; when the watermark flag is on, the watermark is shown
     * again. Callers cancel first, so a new call replaces the old pending hide rather than adding
     * one.
     */
    private void scheduleHideOverlay() {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideControls();
                if (AppFlags.showWatermark) {
                    findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
                }
            }
        }, 7000);
    }

    /**
     * Passing null removes every pending callback on controlsHandler, which only carries the
     * auto-hide.
     */
    private void cancelHideOverlay() {
        controlsHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the pause button, the state while playing.
     */
    private void showPauseState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the play button, the state while paused.
     */
    private void showPlayState() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (AppFlags.showWatermark) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the current playback position as a string under the seek-time key. The decoder switch
     * calls it just before reloading the stream.
     */
    private void saveSeekTime() {
        if (playerView != null) {
            long currentTime = playerView.getCurrentPosition();
            seekTimePrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(currentTime));
            seekTimeEditor.apply();
        }
    }

    /**
     * Moves the window index back by one and wraps from the first episode to the last; with 5
     * episodes, index 0 becomes 4.
     */
    private void playPrevious() {
        int current = playerView.getCurrentWindowIndex();
        if (current == 0) {
            playerView.setCurrentWindowIndex(seriesList.size() - 1);
        } else playerView.setCurrentWindowIndex(current - 1);
    }

    /**
     * Moves the window index forward by one and wraps from the last episode to the first; with 5
     * episodes, index 4 becomes 0.
     */
    private void playNext() {
        int current = playerView.getCurrentWindowIndex();
        if (current == seriesList.size() - 1) {
            playerView.setCurrentWindowIndex(0);
        } else playerView.setCurrentWindowIndex(current + 1);
    }

    /**
     * Collapses the toolbar's action view and hides the no-record label unless noRecordShown is
     * set.
     */
    private void hideSearchView() {
        actionViewCollapsed = true;
        toolbar.collapseActionView();
        if (noRecordText != null) {
            if (!noRecordShown) {
                noRecordText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by onResume when there are no episodes: it hides the overlay and subtitle surface,
     * shows the "no channel found" text and hides the watermark.
     */
    public void showNoChannelFound() {
        hideControls();
        if (subtitleSurface != null) {
            subtitleSurface.setVisibility(View.GONE);
        }
        videoStatusLayout.setVisibility(View.VISIBLE);
        videoStatusText.setText(getResources().getString(R.string.no_channel_found));
        if (AppFlags.showWatermark) {
            findViewById(R.id.watrmrk).setVisibility(View.GONE);
        }
    }

    /**
     * ClockTicker calls this from its background thread, so the label updates are posted to the UI
     * thread. Any exception while formatting is swallowed, and the labels keep their last text.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            public void run() {
                try {
                    final String currentDateTimeString = Calendar.getInstance().getTime().toString();
                    String timeString = AppUtils.formatCurrentTime(context);
                    String dateString = AppUtils.formatDate(currentDateTimeString);
                    if (timeText != null) {
                        timeText.setText(timeString);
                    }
                    if (dateText != null) {
                        dateText.setText(dateString);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows the top bar, the control row and the seek bar row; with the watermark flag on, the
     * watermark is shown as well.
     */
    public void showControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppFlags.showWatermark) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the same three views; with the watermark flag on, the watermark is set visible here
     * too, so it stays on screen without the controls.
     */
    public void hideControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppFlags.showWatermark) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the player, shows its controller view, hides the settings panel, reapplies full
     * screen, then shows the overlay with a fresh 7-second hide timer.
     */
    public void resetPlayerView() {
        playerView.refresh();
        if (playerView != null && playerView.controllerView != null) {
            playerView.controllerView.setVisibility(View.VISIBLE);
        }

        settingsLayout.setVisibility(View.GONE);
        playerView.applyFullScreen(fullScreen);
        cancelHideOverlay();
        showControls();
        scheduleHideOverlay();
    }

    /**
     * Each back press resets the stored seek time to "0". The first press while the top bar is
     * visible only hides the controls; the next press leaves the activity with the fade animation.
     */
    @Override
    public void onBackPressed() {
        if (context != null) {
            seekTimePrefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", "0");
            seekTimeEditor.apply();
        }
        if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }

    /**
     * Most buttons follow one pattern: when the control row is hidden, a click only reveals the
     * overlay and restarts its timer, and the button's own action runs only when the controls are
     * already visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the video area always restores the player view and shows the overlay.
            case R.id.app_video_box:
                resetPlayerView();
                break;
            case R.id.btn_aspect_ratio:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (playerView != null) {
                        playerView.toggleAspectRatio();
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            case R.id.btn_list:
                // The list button flips the app bar between shown and gone and then moves focus to
                // it.
                if (appBarLayout != null) {
                    toggleView(appBarLayout);
                    appBarLayout.requestFocusFromTouch();
                }
                break;
            case R.id.vlc_exo_audio:
                break;
            // Tapping the hardware-decoder button switches to software decoding. It swaps which
            // decoder button is shown, saves the position, writes the software-decoder label into
            // the codec preference and then reloads and starts the stream.
            case R.id.exo_decoder_hw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    hardwareDecoderButton.setVisibility(View.GONE);
                    softwareDecoderButton.setVisibility(View.VISIBLE);
                    if (playerView != null) {
                        softwareDecoderButton.requestFocus();
                        saveSeekTime();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", getResources().getString(R.string.software_decoder));
                            mediaCodecEditor.apply();
                            playerView.decoderChanged = true;
                            playerView.reload();
                            playerView.start();
                        } else {
                            playerView.decoderChanged = true;
                            playerView.reload();
                            playerView.start();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Mirror of the case above: tapping the software-decoder button writes the
            // hardware-decoder label and reloads.
            case R.id.exo_decoder_sw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    hardwareDecoderButton.setVisibility(View.VISIBLE);
                    softwareDecoderButton.setVisibility(View.GONE);
                    if (playerView != null) {
                        hardwareDecoderButton.requestFocus();
                        saveSeekTime();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", getResources().getString(R.string.hardware_decoder));
                            mediaCodecEditor.apply();
                            playerView.decoderChanged = true;
                            playerView.reload();
                            playerView.start();
                        } else {
                            playerView.decoderChanged = true;
                            playerView.reload();
                            playerView.start();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            case R.id.exo_info:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (playerView != null) {
                        playerView.showMediaInfo();
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Each press adds 10 seconds and restarts the one-second timer, so three quick presses
            // show "+30s" and seek once by 30000 ms from the position at that moment. The offset
            // clears three seconds after the seek.
            case R.id.exo_ffwd:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (playerView != null) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekOffsetMs = seekOffsetMs + 10 * 1000;

                        // Integer division drops milliseconds, and only a positive offset gets a
                        // plus sign; for example 20000 shows "+20s" and -10000 shows "-10s".
                        if (seekOffsetMs > 0)
                            seekOverlayText.setText("+" + seekOffsetMs / 1000 + "s");
                        else seekOverlayText.setText("" + seekOffsetMs / 1000 + "s");

                        seekOverlayLayout.setVisibility(View.VISIBLE);

                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Forward seeks are not clamped here; where a seek past the end
                                // lands is left to the player.
                                playerView.seekTo(playerView.getCurrentPosition() + seekOffsetMs);
                                seekResetHandler.removeCallbacksAndMessages(null);
                                seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffsetMs = 0;
                                        seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);

                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Play acts only while playButton exists; it starts the player, shows the pause button
            // and focuses it.
            case R.id.exo_play:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (playButton != null) {
                        playerView.start();
                        showPauseState();
                        pauseButton.requestFocus();
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Next moves the window index at once, but delays loading the stream by 1.5 seconds
            // and cancels any earlier pending load. Pressing several times quickly steps through
            // the titles and loads only the last one reached.
            case R.id.exo_next:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (playerView != null) {
                        nextButton.requestFocus();
                        trackHandler.removeCallbacksAndMessages(null);
                        trackChanging = true;
                        playNext();
                        int currentItem = playerView.getCurrentWindowIndex();

                        // Returns before loading when the wrapped index lies past the end of the
                        // list.
                        if (seriesList == null || currentItem > seriesList.size() - 1)
                            return;

                        final String contentName = seriesList.get(currentItem).getTitle();
                        String episodeId = seriesList.get(currentItem).getId();
                        // The episode id string gives both the stored episode number (0 if
                        // unparseable) and the stream id (-1 if unparseable).
                        episodeNumber = AppUtils.parseIntOrZero(episodeId);
                        final int contentId = AppUtils.parseIntOrMinusOne(episodeId);
                        this.openedStreamId = contentId;

                        playerView.setTitle(episodeId + " - " + contentName);

                        playerView.resetState();
                        final int itemIndex = currentItem;
                        trackHandler.postDelayed(() -> {

                            // Saved audio, video and subtitle track choices are cleared, so the
                            // next episode starts with the player's default tracks.
                            audioTrackEditor.clear();
                            audioTrackEditor.apply();

                            videoTrackEditor.clear();
                            videoTrackEditor.apply();

                            subtitleTrackEditor.clear();
                            subtitleTrackEditor.apply();

                            if (playbackAllowed) {
                                playerView.setEpisodeSource(Uri.parse(baseUrl + AppUtils.parseIntOrMinusOne(seriesList.get(itemIndex).getId()) + "." + seriesList.get(itemIndex).getExtension()), fullScreen, contentName, 0L, seriesList, openedStreamId);
                                // firstLoad is false here, whereas playSeriesItem sets it true
                                // when it starts an episode from the beginning.
                                playerView.firstLoad = false;
                                playerView.reconnecting = false;
                                playerView.retryCount = 0;
                                playerView.errorOccurred = false;
                                playerView.start();
                                addToRecentWatch(seriesList.get(itemIndex));
                            }

                        }, 1500);

                        // The current id and list index are saved immediately, not after the
                        // delay, so they match the title already on screen.
                        currentStreamId = AppUtils.parseIntOrMinusOne(seriesList.get(currentItem).getId());
                        if (playingVideoEditor != null) {
                            playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(seriesList.get(currentItem).getId()));
                            playingVideoEditor.apply();
                        }
                        if (playingPositionEditor != null) {
                            playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(currentItem));
                            playingPositionEditor.apply();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            case R.id.exo_pause:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (pauseButton != null) {
                        playerView.pause();
                        showPlayState();
                        playButton.requestFocus();
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Same flow as next but one step back, with wrap from the first episode to the last;
            // it also returns when the index is negative.
            case R.id.exo_prev:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    if (playerView != null) {
                        prevButton.requestFocus();
                        trackHandler.removeCallbacksAndMessages(null);

                        playPrevious();
                        trackChanging = true;
                        int currentItem = playerView.getCurrentWindowIndex();

                        if (seriesList == null || currentItem < 0 || currentItem > seriesList.size() - 1)
                            return;

                        final String contentName = seriesList.get(currentItem).getTitle();
                        String episodeId = seriesList.get(currentItem).getId();
                        playerView.setTitle(episodeId + " - " + contentName);
                        episodeNumber = AppUtils.parseIntOrZero(episodeId);
                        final int contentId = AppUtils.parseIntOrMinusOne(episodeId);
                        this.openedStreamId = contentId;
                        playerView.resetState();
                        final int itemIndex = currentItem;
                        trackHandler.postDelayed(() -> {

                            audioTrackEditor.clear();
                            audioTrackEditor.apply();

                            videoTrackEditor.clear();
                            videoTrackEditor.apply();

                            subtitleTrackEditor.clear();
                            subtitleTrackEditor.apply();

                            if (playbackAllowed) {

                                playerView.setEpisodeSource(Uri.parse(baseUrl + AppUtils.parseIntOrMinusOne(seriesList.get(itemIndex).getId()) + "." + seriesList.get(itemIndex).getExtension()), fullScreen, contentName, 0L, seriesList, openedStreamId);
                                playerView.retryCount = 0;
                                playerView.errorOccurred = false;
                                playerView.firstLoad = false;
                                playerView.start();
                                addToRecentWatch(seriesList.get(itemIndex));
                            }

                        }, 1500);

                        currentStreamId = AppUtils.parseIntOrMinusOne(seriesList.get(currentItem).getId());
                        if (playingVideoEditor != null) {
                            playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(seriesList.get(currentItem).getId()));
                            playingVideoEditor.apply();
                        }
                        if (playingPositionEditor != null) {
                            playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(currentItem));
                            playingPositionEditor.apply();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
            // Rewind only acts while the player is playing. Each press subtracts 10 seconds and
            // restarts the one-second timer.
            case R.id.exo_rew:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();

                    if (playerView != null && playerView.isPlaying()) {
                        seekHandler.removeCallbacksAndMessages(null);

                        seekOffsetMs = seekOffsetMs - 10 * 1000;

                        if (seekOffsetMs > 0) {
                            seekOverlayText.setText("+" + seekOffsetMs / 1000 + "s");
                        } else {
                            seekOverlayText.setText("" + seekOffsetMs / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);

                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int newPosition = 0;
                                // The target is clamped at zero: with the position at 5000 ms and
                                // an offset of -10000, the seek goes to 0 rather than -5000.
                                if ((playerView.getCurrentPosition() + seekOffsetMs) > 0) {
                                    newPosition = playerView.getCurrentPosition() + seekOffsetMs;
                                }
                                playerView.seekTo(newPosition);
                                seekResetHandler.removeCallbacksAndMessages(null);
                                seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffsetMs = 0;
                                        seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;

            // Opens the track popup, but only when the controls are already visible.
            case R.id.exo_subtitle:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    showSubtitlePopup(context);
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                }
                break;
        }
    }


    /**
     * Passes the change to the superclass with no extra handling.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_vlc_player_series);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        context = NSTIJKPlayerSeriesActivity.this;

        serverConfig = new SharedPrefs();
        streamStore = new RecentWatchDatabase(context);
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsSecondary = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        mediaCodecPrefs = context.getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
        allowedFormatPrefs = context.getSharedPreferences("allowedFormat", MODE_PRIVATE);
        playingVideoPrefs = getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE);
        playingVideoEditor = playingVideoPrefs.edit();
        playingPositionPrefs = getSharedPreferences("currentlyPlayingVideoPosition", MODE_PRIVATE);
        playingPositionEditor = playingPositionPrefs.edit();
        subtitleTrackPrefs = context.getSharedPreferences("currentSubtitleTrack", MODE_PRIVATE);
        audioTrackPrefs = context.getSharedPreferences("currentAudioTrack", MODE_PRIVATE);
        videoTrackPrefs = context.getSharedPreferences("currentVideoTrack", MODE_PRIVATE);
        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();
        // All three track stores are emptied at start, so a new session does not reuse track
        // choices from an earlier one.
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();
        currentDate = new Date();
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        this.allowedFormat = allowedFormatPrefs.getString("allowedFormat", "");

        String serverUrl = SharedPrefs.getLoginMagServerUrl(context);
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://"))
            serverUrl = "http://" + serverUrl;

        String serverPort = loginPrefs.getString("serverPort", "");

        // Integer.parseInt throws NumberFormatException for a missing (null) extra as well as for
        // a malformed one, so either case gives 0.
        try {
            String streamId = getIntent().getStringExtra("OPENED_STREAM_ID");
            this.openedStreamId = Integer.parseInt(streamId);
        } catch (NumberFormatException e) {
            this.openedStreamId = 0;
        } catch (Exception e) {

        }

        this.episodeNumber = getIntent().getIntExtra("VIDEO_NUM", 0);


        int catId = getIntent().getIntExtra("OPENED_CAT_ID", 0);
        this.episodeNumber = getIntent().getIntExtra("VIDEO_NUM", 0);
        String streamType = getIntent().getStringExtra("STREAM_TYPE");
        String videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        String epgId = getIntent().getStringExtra("EPG_CHANNEL_ID");
        String channelImage = getIntent().getStringExtra("EPG_CHANNEL_LOGO");

        // The series URL is the server, then "series/", then the username and password as path
        // segments, each followed by a slash. The slash after the server is added only when the
        // server string does not already end with one.
        seriesUrl = (serverUrl.endsWith("/") ? (serverUrl + "series/") :
                (serverUrl + "/series/")) + username + "/" + password + "/";

        // baseUrl is the prefix that every episode stream URL in this activity is built from.
        baseUrl = AppUtils.encodeSpaces(seriesUrl);


        trackHandler = new Handler();
        controlsHandler = new Handler();
        secondaryHandler = new Handler();
        tertiaryHandler = new Handler();
        extraHandler = new Handler();
        seekHandler = new Handler();
        seekResetHandler = new Handler();
        playerView = findViewById(R.id.video_view);
        seekBar = findViewById(R.id.vlcSeekbar);
        displayText = findViewById(R.id.txtDisplay);
        seekOverlayLayout = findViewById(R.id.ll_seek_overlay);
        seekOverlayText = findViewById(R.id.tv_seek_overlay);
        // The controller and control views are attached to the player view before any source is
        // set.
        mediaController = new MediaController(this, false);
        playerView.setMediaController(mediaController);
        playerView.bindControls(this, playerView, seekBar, displayText);
        seekbarTimeLayout = findViewById(R.id.ll_seekbar_time);
        categoryBackButton = findViewById(R.id.btn_category_back);
        categoryForwardButton = findViewById(R.id.btn_category_fwd);
        categoriesView = findViewById(R.id.tv_categories_view);
        recyclerView = findViewById(R.id.my_recycler_view);
        loadingBar = findViewById(R.id.pb_loader);
        toolbar = findViewById(R.id.toolbar);
        noStreamText = findViewById(R.id.tv_noStream);
        noRecordText = findViewById(R.id.tv_no_record_found);
        appBarLayout = findViewById(R.id.appbar_toolbar);
        settingsLayout = findViewById(R.id.rl_settings);
        deviceKey = AppUtils.decodeBase64(PlayerSettings.getKey());
        overlayInfoText = findViewById(R.id.player_overlay_info);
        channelJumpLayout = findViewById(R.id.ll_channel_jumping);
        channelJumpText = findViewById(R.id.app_channel_jumping_text);
        seekBar = findViewById(R.id.vlcSeekbar);
        videoStatusLayout = findViewById(R.id.app_video_status);
        videoStatusText = findViewById(R.id.app_video_status_text);
        subtitleSurface = findViewById(R.id.subtitles_surface);
        displayText = findViewById(R.id.txtDisplay);

        // Loads the native player libraries, and ignores an UnsatisfiedLinkError.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
        }

        dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        appBarLayout.requestFocusFromTouch();
        setSupportActionBar(toolbar);

        // Starts the clock thread, which onDestroy stops by interrupting it.
        uiUpdater = new Thread(new ClockTicker());
        uiUpdater.start();

        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

        // The clock format string comes from the "timeFormat" preference, with an empty string
        // when it is not set.
        timeFormatPrefs = context.getSharedPreferences("timeFormat", MODE_PRIVATE);
        String timeFormatString = timeFormatPrefs.getString("timeFormat", "");
        timeFormat = new SimpleDateFormat(timeFormatString, Locale.US);

        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);
        categoryBackButton.setOnClickListener(this);
        categoryForwardButton.setOnClickListener(this);

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        streamKey = AppUtils.decodeBase64(PlayerInfo.getFirstPart() + PlayerInfo.getSecondPart());
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }

        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }
        softwareDecoderButton = findViewById(R.id.exo_decoder_sw);
        if (softwareDecoderButton != null) {
            softwareDecoderButton.setOnClickListener(this);
        }

        hardwareDecoderButton = findViewById(R.id.exo_decoder_hw);
        if (hardwareDecoderButton != null) {
            hardwareDecoderButton.setOnClickListener(this);
        }

        infoButton = findViewById(R.id.exo_info);
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        fastForwardButton = findViewById(R.id.exo_ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(this);
        }
        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        playerKey = AppUtils.decodeBase64(PlayerHelper.getKey());

        middleLayout = findViewById(R.id.middle);

        appName = getAppLabel(context);
        activityActive = true;

        // Episodes in SharedItemsHolder take priority, and each item contributes its getEpisode().
        // The application's playback queue is used only when the holder is empty; when both are
        // empty the list stays empty and onResume shows "no channel found".
        ArrayList<EpisodeData> seedList = new ArrayList<>();

        if (SharedItemsHolder.getInstance().getItems() != null && !SharedItemsHolder.getInstance().getItems().isEmpty() && SharedItemsHolder.getInstance().getItems().size() > 0) {
            for (int i = 0; i < SharedItemsHolder.getInstance().getItems().size(); i++) {
                EpisodeData episode = SharedItemsHolder.getInstance().getItems().get(i).getEpisode();
                seedList.add(episode);
            }
            this.seriesList = seedList;
        } else if (GlobalApplication.getInstance().getPlaybackQueue() != null && !GlobalApplication.getInstance().getPlaybackQueue().isEmpty() && GlobalApplication.getInstance().getPlaybackQueue().size() > 0) {
            seedList = GlobalApplication.getInstance().getPlaybackQueue();
            this.seriesList = seedList;
        }

        appKey = AppUtils.decodeBase64(AppInfo.getFirstPart() + AppInfo.getSecondPart());

        // The stored seek time is reset to "0" every time the activity is created.
        seekTimePrefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        seekTimeEditor = seekTimePrefs.edit();

        packageName = getApplicationContext().getPackageName();
        seekTimeEditor.putString("currentSeekTime", "0");
        seekTimeEditor.apply();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock thread before the player view's playback is stopped.
        uiUpdater.interrupt();
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }


    /**
     * Channel up and down show the overlay before clicking next or previous. Since onClick acts
     * only when the controls are visible, the simulated click changes the episode instead of just
     * revealing the overlay.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getRepeatCount();
        int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_prev).performClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Playback keys are handled on key release. isFirstPress holds only when the event's repeat
     * count is 0, and play, pause and play-pause use it in their checks.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isFirstPress = event.getRepeatCount() == 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_next).performClick();
                return true;
            // Up and down on the D-pad change episode too: up goes to the next one and down to the
            // previous one.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_prev).performClick();
                return true;
            // Left and right only restart the hide timer without showing the overlay, which leaves
            // focus movement to the system.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cancelHideOverlay();
                scheduleHideOverlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cancelHideOverlay();
                scheduleHideOverlay();
                return true;
            // Centre or Enter toggles the overlay. When showing it, focus goes to pause while
            // playing and to play while paused.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    View toFocus = playerView.isPlaying() ? pauseButton : playButton;
                    toFocus.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (isFirstPress && !playerView.isPlaying()) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    playerView.start();
                    showPauseState();
                    pauseButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                View toFocus;

                // Play-pause starts playback only on a first press while paused; every other case,
                // including a repeated event, pauses.
                if (isFirstPress && !playerView.isPlaying()) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    playerView.start();
                    showPauseState();
                    toFocus = pauseButton;
                } else {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    playerView.pause();
                    showPlayState();
                    toFocus = playButton;
                }
                toFocus.requestFocus();
                return true;
            // Stop and pause both only pause, and only on a first press while playing.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (isFirstPress && playerView.isPlaying()) {
                    cancelHideOverlay();
                    showControls();
                    scheduleHideOverlay();
                    playerView.pause();
                    showPlayState();
                    playButton.requestFocus();
                }
                return true;
            // Rewind and fast-forward keys show the overlay, then click the on-screen buttons, so
            // they share the offset and timer logic in onClick.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_rew).performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                cancelHideOverlay();
                showControls();
                scheduleHideOverlay();
                findViewById(R.id.exo_ffwd).performClick();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * The surface callbacks do nothing; drawing is left to the player view.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Returns false, so no navigation item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Runs on every resume. It applies the saved language, collapses the search view, plays the
     * episode at openedStreamId or shows "no channel found", then shows the overlay. Returning to
     * the activity therefore reloads the episode that next or previous last chose.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applySavedLanguage(context);
        hideSearchView();
        if (playerView != null) {
            playerView.refresh();
            if (seriesList != null && seriesList.size() != 0) {
                playSeriesItem(seriesList, openedStreamId);
            } else showNoChannelFound();
            resetPlayerView();
        }
    }

    /**
     * Marks the activity inactive and stores the current position in the seek-time preference.
     * Without background play it stops and releases the player; with it, the player enters
     * background mode. It then ends native profiling and writes the position to the recent-watch
     * row.
     */
    @Override
    protected void onStop() {
        activityActive = false;
        if (playerView != null) {
            // The position is read before the player is stopped or released.
            long currentTime = playerView.getCurrentPosition();
            seekTimePrefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(currentTime));
            seekTimeEditor.apply();
            if (!playerView.isBackgroundPlayEnabled()) {
                playerView.stopPlayback();
                playerView.release(true);
                playerView.stopBackgroundPlay();
            } else playerView.enterBackground();
            IjkMediaPlayer.native_profileEnd();
            if (openedStreamId != -1 && currentTime != -1) {
                savePosition(openedStreamId, currentTime);
            }
        }
        super.onStop();
    }

    /**
     * Flips a view between GONE and VISIBLE; a view that is INVISIBLE is left as it is.
     */
    public void toggleView(View view) {

        if (view.getVisibility() == View.GONE) {

            // show the view
            view.setVisibility(View.VISIBLE);

        } else if (view.getVisibility() == View.VISIBLE) {

            // hide the view
            view.setVisibility(View.GONE);

        }

    }

    // Refreshes the time and date labels twice a second until interrupted
    class ClockTicker implements Runnable {
        /**
         * Thread.sleep clears the interrupt flag when it throws, so the catch sets the flag again
         * and the loop ends. Any other exception only skips to the next pass.
         */
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    NSTIJKPlayerSeriesActivity.this.updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

}
