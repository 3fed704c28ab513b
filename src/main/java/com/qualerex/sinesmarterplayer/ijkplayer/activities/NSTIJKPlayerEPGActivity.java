/*
 * Plays the live channels of one category full screen through an IJK-based video view, with an
 * on-screen control bar and a now/next EPG panel. onCreate reads the saved login, format and
 * time-format preferences, builds the base stream URL, and wires up buttons, handlers and a clock
 * thread. onResume then picks the category's channel list from the global application object and
 * plays the channel whose number came in the intent. Channel changes from buttons, channel keys or
 * the D-pad all go through onClick, which moves the index on the video view, opens the new stream
 * after a delay and refreshes the EPG info from the local EPG database. Main-thread Handlers hold
 * the delayed stream opening, control hiding and EPG refresh, and each is cleared before it is
 * posted again, so only the latest request runs.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.models.live.CategoryItem;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.model.epg.EpgProgram;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerEPG;
import android.widget.MediaController;
import com.qualerex.sinesmarterplayer.utility.AppFlags;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDateTime;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class NSTIJKPlayerEPGActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Static. onCreate and initPlayer reassign it to the "timeFormat" file, whose saved pattern
     * builds timeFormatter.
     */
    private static SharedPreferences timeFormatPrefs;
    /**
     * Static. onCreate and getEpgShift each reassign it to the "loginPrefs" file, so all instances
     * share the last one opened.
     */
    private static SharedPreferences loginPrefs;

    public RelativeLayout middleLayout;
    public Context context = this;
    /**
     * File extension appended to every stream URL. It is read from the "allowedFormat" preference
     * and set to "ts" when that value is empty.
     */
    public String streamExtension;
    boolean stopped = false;
    boolean toolbarFocused = true;
    /**
     * Stream id of the channel last chosen, taken through AppUtils.parseIntOrMinusOne. playChannel
     * sets it, and so do the next/previous handlers, before the stream actually opens.
     */
    public int currentStreamId;
    boolean enableSubtitles = false;
    boolean channelLoaded = false;
    SurfaceView subtitleSurface;
    public boolean subtitleEnabled = true;
    public long tick = 2500;
    /**
     * Each updateProgramInfo call sets it to true, and only showing a current program with a title
     * clears it. If it is still true at the end, the no-program texts are displayed.
     */
    public boolean epgFoundFlag = true;
    public boolean vlcCounterDone = true;
    RecyclerView channelRecycler;
    private SharedPreferences loginPrefsLocal;
    private SharedPreferences allowedFormatPrefs;
    private SharedPreferences playingVideoPrefs;
    private SharedPreferences.Editor playingVideoEditor;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences.Editor playingPositionEditor;
    /**
     * Prefix of every stream URL, built in onCreate as the server, then live/, username, password,
     * and passed through AppUtils.encodeSpaces. playChannel and onClick append the stream id, a
     * dot and streamExtension.
     */
    public String baseUrl;
    /**
     * onCreate sets it to true. Channel and select keys return early while it is false, and it is
     * passed to the video view when streams open, on resume and on stop.
     */
    public boolean liveMode = false;
    public View prevButton;
    public View nextButton;
    public boolean seekingByKey = false;
    public boolean playClicked = false;
    public View playButton;
    public View pauseButton;
    public View listButton;
    public View aspectRatioButton;
    public View subtitleButton;
    public View audioButton;
    public View decoderSwButton;
    public View decoderHwButton;
    public View infoButton;
    public boolean tvModel = true;
    TextView clockText;
    TextView dateText;
    String categoryId = "";
    String categoryName = "";
    View subtitleDelayPlusView;
    View subtitleDelayMinusView;
    private PopupWindow subtitlePopup;
    TextView noAudioTrackText;
    TextView noSubtitleTrackText;
    TextView noVideoTrackText;
    TextView subtitleDelayMsText;
    Button browseSubtitleButton;
    private SharedPreferences subtitleTrackPrefs;
    private SharedPreferences.Editor subtitleTrackEditor;
    private SharedPreferences audioTrackPrefs;
    private SharedPreferences.Editor audioTrackEditor;
    private SharedPreferences videoTrackPrefs;
    private SharedPreferences.Editor videoTrackEditor;
    private int keySeekCount = 0;
    StringBuilder urlBuilder = new StringBuilder();
    private AppCompatImageView categoryBackButton;
    private AppCompatImageView categoryForwardButton;
    public TextView categoriesView;
    int lastChannelPosition = -1;
    private Boolean subTrackFlag = false;
    private ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * These Handlers are created on the main thread in onCreate, so they post to its looper.
     * nextHandler delays stream opening, hideHandler hides the controls and epgHandler refreshes
     * the EPG panel.
     */
    Handler nextHandler;
    Handler hideHandler;
    Handler epgHandler;
    Handler jumpHandler;
    private int jumpKey = 0;
    private SharedPreferences openedVideoPrefs;
    LinearLayout channelJumpingLayout;
    TextView channelJumpingText;
    private TextView overlayInfoText;
    /**
     * Channels of the current category in list order. The video view's current window index is an
     * index into this list for the next/previous logic.
     */
    private ArrayList<Channel> channelList;
    SharedPreferences.Editor decoderEditor;
    private SharedPreferences mediaCodecPrefs;
    LinearLayout statusLayout;
    TextView statusText;
    ProgressBar progressBar;
    SeekBar seekBar;
    RelativeLayout settingsLayout;
    private String serverUrl = "";
    public TextView currentProgramText;
    public TextView currentTimeText;
    public TextView nextProgramText;
    public TextView nextProgramTimeText;
    /**
     * Local EPG store, queried per channel in updateProgramInfo. onCreate also hands it to the
     * video view.
     */
    EpgDatabase liveStreamDb;
    public ImageView channelLogo;
    ProgressBar loaderProgress;
    Toolbar toolbar;
    TextView noStreamText;
    TextView noRecordText;
    AppBarLayout appBarLayout;
    public LinearLayout seekTimeLayout;
    TextView debugText;
    Boolean flagRequested = false;
    private String nonGhostSubtitles = "";
    private MediaController mediaController;
    private NSTIJKPlayerEPG videoView;
    /**
     * Channel number from the intent's VIDEO_NUM extra, not a list index. playChannel resolves it
     * to an index with findChannelIndex.
     */
    private int channelIndex = 0;
    /**
     * Offset added to the current time before it is compared with EPG times. It comes from
     * getEpgShift, so it is 0 when the context is null; a null value means no offset is added.
     */
    private Long timeShiftMillis;
    /**
     * Built from the saved "timeFormat" pattern with Locale.US. It formats program start and end
     * millis in the EPG panel.
     */
    private SimpleDateFormat timeFormatter;
    /**
     * Background thread running TimeUpdateTask. onCreate starts it and onDestroy interrupts it.
     */
    private Thread clockThread;
    /**
     * EPG channel id and logo shown in the panel. They are set only inside the delayed EPG
     * runnables, so they follow the latest switch whose refresh actually ran.
     */
    String currentEpgChannelId;
    String currentChannelLogo;

    /**
     * Opens a full-screen, focusable popup with the subtitle, audio and video track lists and the
     * subtitle delay controls; it does nothing while videoView is null. The popup's views are kept
     * in fields, and videoView.showTrackSelection fills the three radio groups and the no-track
     * labels. Being focusable, the popup takes key and touch input first, and dismissing it hides
     * the system UI again.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context context) {
        if (videoView != null) {

            RadioGroup rootSubtitleGroup = findViewById(R.id.subtitle_radio_group);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            View showSubtitlePopupLayout = layoutInflater.inflate(R.layout.subtitle_layout, rootSubtitleGroup);
            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(showSubtitlePopupLayout);
            subtitlePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (videoView != null)
                        videoView.hideSystemUi();
                }

            });
            RelativeLayout rl = showSubtitlePopupLayout.findViewById(R.id.rl_subtitle_layout);
            RadioGroup subGroup = showSubtitlePopupLayout.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioGroup = showSubtitlePopupLayout.findViewById(R.id.audio_radio_group);
            RadioGroup videoGroup = showSubtitlePopupLayout.findViewById(R.id.video_radio_group);
            noAudioTrackText = showSubtitlePopupLayout.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = showSubtitlePopupLayout.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = showSubtitlePopupLayout.findViewById(R.id.tv_no_video_track);
            subtitleDelayPlusView = showSubtitlePopupLayout.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayMsText = showSubtitlePopupLayout.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinusView = showSubtitlePopupLayout.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = showSubtitlePopupLayout.findViewById(R.id.bt_browse_subtitle);
            if (videoView != null) {
                videoView.showTrackSelection(videoGroup, audioGroup, subGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }
            // The popup is anchored at the horizontal centre with no offset, and at match-parent
            // size it covers the whole window.
            subtitlePopup.showAtLocation(showSubtitlePopupLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Plays the channel in channelList whose number equals position, then schedules the EPG panel
     * update. position is a channel number, not an index: for channels numbered 5, 7 and 9,
     * position 7 plays index 1, and an unknown number falls back to index 0. Does nothing for a
     * null or empty list. The video view's window index is updated first, so later next/previous
     * presses step from this channel.
     */
    private void playChannel(ArrayList<Channel> channelList, int position) {

        if (channelList != null && channelList.size() > 0) {
            int currentIndex = findChannelIndex(channelList, position);
            String streamName = channelList.get(currentIndex).getName();
            String streamNum = channelList.get(currentIndex).getNum();
            int streamId = AppUtils.parseIntOrMinusOne(channelList.get(currentIndex).getStreamId());
            final String currentEPGId = channelList.get(currentIndex).getEpgChannelId();
            final String currentChannelLogo = channelList.get(currentIndex).getStreamIcon();
            // A non-empty logo URL is loaded through Picasso, with a placeholder while it loads
            // and a separate error image. Otherwise the no-logo image is set directly.
            if (currentChannelLogo != null && !currentChannelLogo.equals("") && !currentChannelLogo.isEmpty()) {
                Picasso.with(this.context)
                        .load(currentChannelLogo)
                        .placeholder(R.drawable.ic_nologo_image)
                        .error(R.drawable.logo_placeholder_white)
                        .into(channelLogo);
            } else {
                channelLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_nologo_image));
            }
            videoView.setCurrentWindowIndex(currentIndex);
            if (playingVideoEditor != null) {
                // The stream id and the list index are stored as strings in the
                // currentlyPlayingVideo and currentlyPlayingVideoPosition files.
                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(channelList.get(currentIndex).getStreamId()));
                playingVideoEditor.apply();
            }
            if (playingPositionEditor != null) {
                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(currentIndex));
                playingPositionEditor.apply();
            }
            currentStreamId = streamId;
            currentStreamId = streamId;
            videoView.setTitle(streamNum + " - " + streamName);
            // For stream id 42 and extension ts, the URL is baseUrl followed by 42.ts. The retry
            // counter and flag are then reset to zero for this stream.
            videoView.openStream(Uri.parse(this.baseUrl + streamId + "." + this.streamExtension), liveMode, streamName);
            videoView.retryCount = 0;
            videoView.retrying = false;
            // Any EPG update still pending from an earlier switch is dropped and the panel shows
            // loading text. The new update runs 300 ms later with the id and logo captured here,
            // so quick switches only show the last channel's programs.
            epgHandler.removeCallbacksAndMessages(null);
            showProgramLoading();
            epgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentEpgChannelId = currentEPGId;
                    NSTIJKPlayerEPGActivity.this.currentChannelLogo = currentChannelLogo;
                    videoView.setCurrentEpgChannelID(currentEpgChannelId);
                    videoView.setCurrentChannelLogo(NSTIJKPlayerEPGActivity.this.currentChannelLogo);
                    // find and update current and next program
                    updateProgramInfo(currentEpgChannelId, NSTIJKPlayerEPGActivity.this.currentChannelLogo);
                }
            }, 300);
            // The controls are hidden once a channel starts; the watermark, if enabled, stays
            // visible.
            hideControls();
        }
    }

    /**
     * Refreshes the clock views about every 500 ms until its thread is interrupted. The interrupt
     * flag is set again after catching InterruptedException, because sleep clears it when it
     * throws, and the loop condition needs it to stop. Any other exception is ignored and the loop
     * keeps going.
     */
    class TimeUpdateTask implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Clears the progress bar and the time labels and shows the "no program" texts for now and
     * next.
     */
    private void showNoProgramFound() {
        progressBar.setProgress(0);
        currentProgramText.setText(context.getResources().getString(R.string.now_program_found));
        currentTimeText.setText("");
        nextProgramText.setText(context.getResources().getString(R.string.next_program_found));
        nextProgramTimeText.setText("");
    }

    /**
     * Same reset as showNoProgramFound but with loading texts. It is called before each delayed
     * EPG refresh.
     */
    private void showProgramLoading() {
        progressBar.setProgress(0);
        currentProgramText.setText(context.getResources().getString(R.string.now_loading));
        currentTimeText.setText("");
        nextProgramText.setText(context.getResources().getString(R.string.next_loading));
        nextProgramTimeText.setText("");
    }

    /**
     * Hides the controls 7000 ms after the call. Callers cancel first, so each press restarts the
     * full 7 seconds instead of stacking timers.
     */
    private void scheduleHideControls() {
        hideHandler.postDelayed(new Runnable() {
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
     * Drops every pending message on hideHandler; in this class only scheduleHideControls posts to
     * it.
     */
    private void cancelHideControls() {
        hideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Play and pause replace each other: showing one always hides the other.
     */
    private void showPauseButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void showPlayButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the video view's window index back by one and wraps from 0 to the last channel; with 5
     * channels, index 0 becomes 4. With an empty list it becomes -1, which the previous-button
     * handler rejects.
     */
    private void selectPreviousChannel() {
        int currentVideoPos = this.videoView.getCurrentWindowIndex();
        if (currentVideoPos == 0) {
            this.videoView.setCurrentWindowIndex(channelList.size() - 1);
        } else {
            this.videoView.setCurrentWindowIndex(currentVideoPos - 1);
        }
    }

    /**
     * Moves the window index forward by one and wraps from the last channel to 0. With 5 channels,
     * index 4 becomes 0 and index 2 becomes 3.
     */
    private void selectNextChannel() {
        int currentItem = this.videoView.getCurrentWindowIndex();
        int lastItem = channelList.size() - 1;
        if (currentItem == lastItem) {
            this.videoView.setCurrentWindowIndex(0);
        } else
            this.videoView.setCurrentWindowIndex(currentItem + 1);
    }

    /**
     * Linear search for the first channel whose number, converted by AppUtils.parseIntOrZero,
     * equals num. Duplicate numbers resolve to the earliest entry, and no match returns 0, so the
     * first channel plays.
     */
    public int findChannelIndex(ArrayList<Channel> result, int num) {
        for (int i = 0; i < result.size(); i++) {
            int channelNum = AppUtils.parseIntOrZero(result.get(i).getNum());
            if (channelNum == num) {
                return i;
            }
        }
        return 0;
    }

    // get EPG Shift From Login Prefs
    public long getEpgShift(Context context) {
        // Reads the saved "selectedEPGShift" string and converts it with AppUtils.parseEpgShift.
        // isProgramOnAir and getProgramProgress add the result directly to millisecond timestamps.
        // A null context gives 0.
        if (context != null) {
            loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            if (loginPrefs != null) {
                String epgShift = loginPrefs.getString("selectedEPGShift", "");
                return AppUtils.parseEpgShift(epgShift);
            }
        }
        return 0;
    }

    /**
     * Called from the clock thread. The view changes are posted with runOnUiThread because views
     * may only be changed on the main thread. The null checks skip views that were never assigned,
     * and any formatting error is swallowed so the clock thread keeps running.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String systemTime = Calendar.getInstance().getTime().toString();
                    String formattedTime = AppUtils.formatCurrentTime(context);
                    String formattedDate = AppUtils.formatDate(systemTime);
                    if (clockText != null)
                        clockText.setText(formattedTime);
                    if (dateText != null)
                        dateText.setText(formattedDate);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Finds the category whose id equals catId, ignoring case, in the global live category list
     * and plays channelIndex from it. The loop has no break, so if ids repeat the last match wins.
     * When nothing matches, the empty list replaces channelList and playChannel does nothing; when
     * a match has null channels, channelList stays as it was and nothing plays.
     */
    public void loadCategory(String catId) {
        ArrayList<Channel> channels = new ArrayList<>();

        for (int i = 0; i < GlobalApplication.getInstance().getLiveCategories().size(); i++) {
            String categoryID = GlobalApplication.getInstance().getLiveCategories().get(i).getCategoryId();
            if (catId.equalsIgnoreCase(categoryID)) {
                channels = GlobalApplication.getInstance().getLiveCategories().get(i).getChannels();
            }
        }

        if (channels != null) {
            channelList = channels;
            playChannel(channelList, channelIndex);
        }
    }

    /**
     * Fills the now/next panel for one EPG channel. Programs are read from liveStreamDb in list
     * order; the first on-air one with a nonzero remaining share is shown, and the entry after it
     * is shown as next. The bar gets the elapsed share: for 20:00 to 21:00 at 20:15,
     * getProgramProgress gives 75 and the bar gets 25. A null database, empty id, null list or no
     * qualifying program ends in showNoProgramFound.
     */
    public void updateProgramInfo(final String currentEPGId, String currentChannelLogo) {
        int progress;
        epgFoundFlag = true;
        Long currentEPGMills, currentEPGEnd;
        String currentEPGStart, currentEPGStop;
        if (liveStreamDb != null) {
            if (currentEPGId != null && !currentEPGId.equals("")) {
                final ArrayList<EpgProgram> currentProgramArray = liveStreamDb.getProgramsByChannel(currentEPGId);
                if (currentProgramArray != null) {
                    for (int y = 0; y < currentProgramArray.size(); y++) {
                        currentEPGStart = currentProgramArray.get(y).getStart();
                        currentEPGStop = currentProgramArray.get(y).getStop();
                        final String currentEPGName = currentProgramArray.get(y).getTitle();
                        currentEPGMills = AppUtils.parseXmltvTime(currentEPGStart);
                        currentEPGEnd = AppUtils.parseXmltvTime(currentEPGStop);
                        //Check if the program is currently on air
                        if (isProgramOnAir(currentEPGMills, currentEPGEnd, this)) {
                            progress = getProgramProgress(currentEPGMills, currentEPGEnd, this);
                            // A raw 0 means the program is over, and the loop continues without
                            // breaking. A raw 100 means it starts exactly now: it becomes 0 here
                            // and nothing is shown, yet the loop still stops and the no-program
                            // texts appear.
                            if (progress != 0) {
                                progress = 100 - progress;
                                if (progress != 0 && currentEPGName != null && !currentEPGName.equals("")) {
                                    epgFoundFlag = false;
                                    progressBar.setProgress(progress);
                                    currentProgramText.setText(context.getResources().getString(R.string.now) + " " + currentEPGName);
                                    // The formatter takes the Long directly, because
                                    // DateFormat.format accepts a Number as epoch millis.
                                    currentTimeText.setText(timeFormatter.format(currentEPGMills) + " - " + timeFormatter.format(currentEPGEnd));
                                    if (currentChannelLogo != null && !currentChannelLogo.equals("")) {
                                        Picasso.with(context).load(currentChannelLogo).resize(80, 55).placeholder(R.drawable.ic_nologo_image).into(channelLogo);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        channelLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_nologo_image, null));
                                    }
                                    int nextProgramPosition = y + 1;
                                    // When the on-air program is the last entry, the next-program
                                    // views keep their earlier text, such as the loading text set
                                    // before the refresh.
                                    if (nextProgramPosition < currentProgramArray.size()) {
                                        String nextEPGStart = currentProgramArray.get(nextProgramPosition).getStart();
                                        String nextEPGStop = currentProgramArray.get(nextProgramPosition).getStop();
                                        String nextEPGName = currentProgramArray.get(nextProgramPosition).getTitle();
                                        Long nextEPGMills = AppUtils.parseXmltvTime(nextEPGStart);
                                        Long nextEPGEnd = AppUtils.parseXmltvTime(nextEPGStop);
                                        // The next program's times use the same formatter, and its
                                        // title is prefixed with the localised next label.
                                        nextProgramTimeText.setText(timeFormatter.format(nextEPGMills) + " - " + timeFormatter.format(nextEPGEnd));
                                        nextProgramText.setText(context.getResources().getString(R.string.next) + " " + nextEPGName);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    epgFoundFlag = true;
                }
            } else {
                epgFoundFlag = true;
            }
        }
        if (epgFoundFlag) {
            showNoProgramFound();
        }
    }

    /**
     * Points the EPG panel at the given database, views and time shift, reloads the time format
     * and fills the panel once. From then on, the passed context replaces the activity itself for
     * resource and preference lookups.
     */
    public void initPlayer(String currentEPGId, String currentChannelLogo, EpgDatabase liveStreamDb, Context context, ProgressBar progressBar, TextView currentProgramText, TextView currentTimeText, TextView nextProgramText, TextView nextProgramTimeText, ImageView channelLogo, Long currentTimeShift) {
        this.liveStreamDb = liveStreamDb;
        this.context = context;
        this.progressBar = progressBar;
        this.currentProgramText = currentProgramText;
        this.currentTimeText = currentTimeText;
        this.nextProgramText = nextProgramText;
        this.nextProgramTimeText = nextProgramTimeText;
        this.channelLogo = channelLogo;
        this.timeShiftMillis = currentTimeShift;

        timeFormatPrefs = this.context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);

        updateProgramInfo(currentEPGId, currentChannelLogo);
    }

    /**
     * Checks fromTime <= now <= toTime, with now shifted by timeShiftMillis. For example, a 20:00
     * to 21:00 program with a shift of 3,600,000 ms counts as on air at a real 19:30. A null
     * context gives false.
     */
    public boolean isProgramOnAir(long fromTime, long toTime, Context context) {
        if (context != null) {
            Boolean result = false;
            long now = LocalDateTime.now().toDateTime().getMillis();
            if (this.timeShiftMillis != null) {
                now = now + this.timeShiftMillis;
            }
            if (fromTime <= now && toTime >= now) {
                result = true;
            }
            return result;
        }
        return false;

    }

    /**
     * Returns 0 for a null context, when fromTime is not before toTime, or once now reaches
     * toTime, and 100 up to and including fromTime. Between those it returns the remaining share,
     * and integer division rounds it down.
     */
    public int getProgramProgress(long fromTime, long toTime, Context context) {
        if (context != null) {
            int progress = 0;
            long now = LocalDateTime.now().toDateTime().getMillis();
            if (this.timeShiftMillis != null) {
                now = now + this.timeShiftMillis;
            }
            if (fromTime < toTime) {
                if (now >= toTime) {
                    return 0; //program is over
                } else if (now <= fromTime) {
                    return 100; //program not yet started
                } else {
                    long total = toTime - fromTime;
                    long gone = toTime - now;
                    // gone is the time left until toTime, so this gives the remaining share, not
                    // the elapsed one. Example: a program from 20:00 to 21:00 checked at 20:15
                    // gives gone = 45 minutes, total = 60 minutes, so the result is 75.
                    progress = (int) (gone * 100 / total);
                    return progress;
                }
            }
            return progress;
        }
        return 0;
    }

    /**
     * Shows the top bar, the control row and the seek-time row, and makes the watermark visible
     * too when the flag is on.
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
     * Hides the same three areas. The watermark is kept visible when the flag is on, so it appears
     * whether the controls are showing or not.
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
     * Brings the player back after a resume or a tap on the video. It hides the system UI and the
     * settings layer and passes liveMode to the view. It shows the controls for a fresh 7 seconds
     * and focuses pause while playing or play otherwise, so a D-pad press lands on the button that
     * flips the current state.
     */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.hideSystemUi();
        }
        settingsLayout.setVisibility(View.GONE);
        videoView.setLiveMode(this.liveMode);
        cancelHideControls();
        showControls();
        scheduleHideControls();
        View requestedView = videoView != null && videoView.isPlaying() ? pauseButton : playButton;
        requestedView.requestFocus();
    }

    /**
     * Defers to the default back handling; onStop then stops playback or moves it to the
     * background.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Most control buttons act only while the controls row is visible. When it is hidden, the case
     * breaks to the end, where the controls are just shown and the hide timer restarted, so the
     * first press only reveals them. The list button toggles the app bar whatever the visibility,
     * and the audio button does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_video_box:
                resumePlayback();
                return;
            case R.id.vlc_exo_audio:
                return;
            case R.id.btn_aspect_ratio:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (videoView != null) {
                        videoView.toggleAspectRatio();
                    }
                    return;
                }
                break;
            case R.id.exo_subtitle:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    showSubtitlePopup(context);
                    return;
                }
                break;
            case R.id.exo_decoder_sw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    // The software and hardware buttons swap places on each press, so one is
                    // visible at a time. This press stores the hardware decoder string under
                    // pref.using_media_codec and moves focus to the newly shown button. The stream
                    // is reopened and restarted after the preference is written.
                    decoderHwButton.setVisibility(View.VISIBLE);
                    decoderSwButton.setVisibility(View.GONE);
                    if (videoView != null) {
                        decoderHwButton.requestFocus();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
                        decoderEditor = mediaCodecPrefs.edit();
                        if (decoderEditor != null) {
                            decoderEditor.putString("pref.using_media_codec", context.getResources().getString(R.string.hardware_decoder));
                            decoderEditor.apply();
                            videoView.reopenVideo();
                            videoView.start();
                        } else {
                            videoView.reopenVideo();
                            videoView.start();
                        }
                    }
                    return;
                }
                break;
            case R.id.exo_decoder_hw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    // Mirror of the case above: it stores the software decoder string and shows
                    // the software button.
                    decoderSwButton.setVisibility(View.VISIBLE);
                    decoderHwButton.setVisibility(View.GONE);
                    if (videoView != null) {
                        decoderSwButton.requestFocus();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
                        decoderEditor = mediaCodecPrefs.edit();
                        if (decoderEditor != null) {
                            decoderEditor.putString("pref.using_media_codec", context.getResources().getString(R.string.software_decoder));
                            decoderEditor.apply();
                            videoView.reopenVideo();
                            videoView.start();
                        } else {
                            videoView.reopenVideo();
                            videoView.start();
                        }
                    }
                    return;
                }
                break;
            case R.id.exo_info:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (videoView != null) {
                        videoView.showMediaInfo();
                    }
                    return;
                }
                break;
            case R.id.exo_next:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (videoView != null) {
                        // Any pending stream opening is cancelled, the index moves forward with
                        // wrap-around, the title changes at once, and the stream opens 1500 ms
                        // later. Three presses within 1.5 s from index 2 move through 3, 4 and 5,
                        // but only channel 5 opens, because each press removes the runnable the
                        // previous one posted.
                        nextButton.requestFocus();
                        nextHandler.removeCallbacksAndMessages(null);
                        seekingByKey = true;
                        selectNextChannel();
                        final int index = videoView.getCurrentWindowIndex();
                        // The upper-bound check keeps an index outside the list from being used.
                        if (channelList != null && index <= channelList.size() - 1) {
                            final String streamName = channelList.get(index).getName();
                            final String streamNum = channelList.get(index).getNum();
                            videoView.setTitle(streamNum + " - " + streamName);
                            videoView.prepareChannelSwitch();
                            nextHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Saved audio, video and subtitle track choices are wiped
                                    // before the new stream opens, so the choices made for the
                                    // previous channel are no longer in them.
                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();
                                    videoView.openStream(Uri.parse(baseUrl + AppUtils.parseIntOrMinusOne(channelList.get(index).getStreamId()) + "." + streamExtension), liveMode, streamName);
                                    videoView.retryCount = 0;
                                    videoView.retrying = false;
                                    videoView.start();
                                }
                            }, 1500);
                            // The EPG refresh follows the same cancel-and-repost pattern with a
                            // 300 ms delay, well before the 1500 ms stream opening.
                            epgHandler.removeCallbacksAndMessages(null);
                            showProgramLoading();
                            epgHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentEpgChannelId = channelList.get(index).getEpgChannelId();
                                    currentChannelLogo = channelList.get(index).getStreamIcon();
                                    videoView.setCurrentEpgChannelID(currentEpgChannelId);
                                    videoView.setCurrentChannelLogo(currentChannelLogo);
                                    updateProgramInfo(currentEpgChannelId, currentChannelLogo);
                                }
                            }, 300);
                            // The stored stream id and the saved position update as soon as
                            // the selection changes, even though the stream opens later.
                            currentStreamId = AppUtils.parseIntOrMinusOne(channelList.get(index).getStreamId());
                            if (playingVideoEditor != null) {
                                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(channelList.get(index).getStreamId()));
                                playingVideoEditor.apply();
                            }
                            if (playingPositionEditor != null) {
                                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                                playingPositionEditor.apply();
                            }
                        }
                    }
                    return;
                }
                break;
            case R.id.exo_prev:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (videoView != null) {
                        prevButton.requestFocus();
                        nextHandler.removeCallbacksAndMessages(null);
                        // Same sequence as the next case but stepping back. Both bounds are
                        // checked here because an empty list wraps to -1.
                        selectPreviousChannel();
                        seekingByKey = true;
                        final int index = videoView.getCurrentWindowIndex();
                        if (channelList != null && index >= 0 && index <= channelList.size() - 1) {
                            final String streamName = channelList.get(index).getName();
                            final String streamNum = channelList.get(index).getNum();
                            videoView.setTitle(streamNum + " - " + streamName);
                            videoView.prepareChannelSwitch();
                            nextHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();
                                    videoView.openStream(Uri.parse(baseUrl + AppUtils.parseIntOrMinusOne(channelList.get(index).getStreamId()) + "." + streamExtension), liveMode, streamName);
                                    videoView.retryCount = 0;
                                    videoView.retrying = false;
                                    videoView.start();
                                }
                            }, 1500);
                            epgHandler.removeCallbacksAndMessages(null);
                            showProgramLoading();
                            epgHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentEpgChannelId = channelList.get(index).getEpgChannelId();
                                    currentChannelLogo = channelList.get(index).getStreamIcon();
                                    videoView.setCurrentEpgChannelID(currentEpgChannelId);
                                    videoView.setCurrentChannelLogo(currentChannelLogo);
                                    updateProgramInfo(currentEpgChannelId, currentChannelLogo);
                                }
                            }, 300);
                            currentStreamId = AppUtils.parseIntOrMinusOne(channelList.get(index).getStreamId());
                            if (playingVideoEditor != null) {
                                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(channelList.get(index).getStreamId()));
                                playingVideoEditor.apply();
                            }
                            if (playingPositionEditor != null) {
                                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                                playingPositionEditor.apply();
                            }
                        }
                    }
                    return;
                }
                break;
            // Starts playback and swaps in the pause button with focus on it, so the next select
            // press pauses.
            case R.id.exo_play:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (playButton != null) {
                        videoView.start();
                        showPauseButton();
                        pauseButton.requestFocus();
                    }
                    return;
                }
                break;
            // Pauses and swaps back to the play button with focus on it.
            case R.id.exo_pause:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (pauseButton != null) {
                        videoView.pause();
                        showPlayButton();
                        playButton.requestFocus();
                    }
                    return;
                }
                break;
            // Shows or hides the app bar whatever the controls row's visibility, then asks it to
            // take focus as if touched.
            case R.id.btn_list:
                if (appBarLayout != null) {
                    toggleView(appBarLayout);
                    appBarLayout.requestFocusFromTouch();
                }
                return;
            default:
                return;
        }
        // Reached only through a break, that is, a control pressed while the controls row was
        // hidden.
        cancelHideControls();
        showControls();
        scheduleHideControls();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up everything playback needs but starts no stream; onResume does that through
     * loadCategory. requestWindowFeature runs before setContentView, as Android requires. The
     * saved track choices are cleared, the login details become the base stream URL, and the
     * intent extras are copied to the "openedVideo" preferences. Views and listeners are then
     * wired, the clock thread starts, and the EPG shift is applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nstijkplayer_epg);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

        loginPrefsLocal = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        allowedFormatPrefs = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
        playingVideoPrefs = getSharedPreferences("currentlyPlayingVideo", Context.MODE_PRIVATE);
        playingVideoEditor = playingVideoPrefs.edit();
        playingPositionPrefs = getSharedPreferences("currentlyPlayingVideoPosition", Context.MODE_PRIVATE);
        playingPositionEditor = playingPositionPrefs.edit();
        openedVideoPrefs = context.getSharedPreferences("openedVideo", Context.MODE_PRIVATE);
        // Preferences holding the selected subtitle, audio and video tracks
        subtitleTrackPrefs = context.getSharedPreferences("currentSubtitleTrack", Context.MODE_PRIVATE);
        audioTrackPrefs = context.getSharedPreferences("currentAudioTrack", Context.MODE_PRIVATE);
        videoTrackPrefs = context.getSharedPreferences("currentVideoTrack", Context.MODE_PRIVATE);

        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();

        // Clearing here means no track choice from an earlier session is present when the first
        // stream opens.
        audioTrackEditor.clear();
        audioTrackEditor.apply();

        videoTrackEditor.clear();
        videoTrackEditor.apply();

        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();

        // Get user credentials from preferences.
        String username = loginPrefsLocal.getString("username", "");
        String password = loginPrefsLocal.getString("password", "");
        String serverUrl = loginPrefsLocal.getString("serverUrl", "");
        String serverPort = loginPrefsLocal.getString("serverPort", "");
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl + ":" + serverPort;
        }

        streamExtension = allowedFormatPrefs.getString("allowedFormat", "");
        if (streamExtension.equalsIgnoreCase("")) {
            streamExtension = "ts";
        }

        // OPENED_STREAM_ID and VIDEO_NUM default to 0 when absent. VIDEO_NUM is a channel number
        // that findChannelIndex matches later.
        int currentlyOpenedVideoID = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        channelIndex = getIntent().getIntExtra("VIDEO_NUM", 0);

        getIntent().getStringExtra("STREAM_TYPE");
        String videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        int catID = getIntent().getIntExtra("OPENED_CAT_ID", 0);
        String epgChannelId = getIntent().getStringExtra("EPG_CHANNEL_ID");
        String epgChannelLogo = getIntent().getStringExtra("EPG_CHANNEL_LOGO");

        // The opened channel's id, title, number, EPG id, logo and category are saved together in
        // one apply.
        SharedPreferences.Editor openedVideoEditor = openedVideoPrefs.edit();
        openedVideoEditor.putInt("openedVideoID", currentlyOpenedVideoID);
        openedVideoEditor.putString("name", videoTitle);
        openedVideoEditor.putInt("num", channelIndex);
        openedVideoEditor.putString("epgChannelId", epgChannelId);
        openedVideoEditor.putString("channelLogo", epgChannelLogo);
        openedVideoEditor.putInt("catID", catID);
        openedVideoEditor.apply();

        // The trailing-slash check means exactly one slash separates the server from live/, and
        // the base always ends with a slash.
        if (serverUrl.endsWith("/")) {
            this.serverUrl = serverUrl + "live/" + username + "/" + password + "/";
        } else {
            this.serverUrl = serverUrl + "/live/" + username + "/" + password + "/";
        }

        // baseUrl is the encoded form used for every stream URL, while this.serverUrl keeps the
        // unencoded one.
        baseUrl = AppUtils.encodeSpaces(this.serverUrl);

        liveStreamDb = new EpgDatabase(this);

        // Define Handlers
        nextHandler = new Handler();
        hideHandler = new Handler();
        epgHandler = new Handler();
        jumpHandler = new Handler();

        // The video view gets the EPG database, a MediaController and this activity before any
        // stream opens.
        videoView = findViewById(R.id.video_view);
        videoView.setLiveStreamDBHandler(this.liveStreamDb);
        mediaController = new MediaController(this, false);
        videoView.setMediaController(mediaController);

        videoView.attachActivity(this, videoView);

        progressBar = findViewById(R.id.progressBar);
        seekTimeLayout = findViewById(R.id.ll_seekbar_time);
        channelLogo = findViewById(R.id.iv_channel_logo);
        currentProgramText = findViewById(R.id.tv_current_program);
        currentTimeText = findViewById(R.id.tv_current_time);
        nextProgramText = findViewById(R.id.tv_next_program);
        nextProgramTimeText = findViewById(R.id.tv_next_program_time);
        categoryBackButton = findViewById(R.id.btn_category_back);
        categoryForwardButton = findViewById(R.id.btn_category_fwd);
        categoriesView = findViewById(R.id.tv_categories_view);
        channelRecycler = findViewById(R.id.my_recycler_view);
        loaderProgress = findViewById(R.id.pb_loader);
        toolbar = findViewById(R.id.toolbar);
        noStreamText = findViewById(R.id.tv_noStream);
        noRecordText = findViewById(R.id.tv_no_record_found);
        appBarLayout = findViewById(R.id.appbar_toolbar);
        settingsLayout = findViewById(R.id.rl_settings);
        clockText = findViewById(R.id.time);

        overlayInfoText = findViewById(R.id.player_overlay_info);
        channelJumpingLayout = findViewById(R.id.ll_channel_jumping);
        channelJumpingText = findViewById(R.id.app_channel_jumping_text);
        seekBar = findViewById(R.id.vlcSeekbar);
        statusLayout = findViewById(R.id.app_video_status);
        statusText = findViewById(R.id.app_video_status_text);
        subtitleSurface = findViewById(R.id.subtitles_surface);

        debugText = findViewById(R.id.txtDisplay);
        // The native IJK libraries are loaded once, and a link failure is ignored so setup
        // continues. native_profileBegin is paired with native_profileEnd in onStop.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
        }

        TimeUpdateTask timeUpdateTask = new TimeUpdateTask();
        // The clock thread runs until onDestroy interrupts it.
        clockThread = new Thread(timeUpdateTask);
        clockThread.start();

        // For Arabic, the category arrows are swapped.
        if (SharedPrefs.getSelectedLanguage(context).equalsIgnoreCase("Arabic")) {
            categoryBackButton.setImageResource(R.drawable.right_icon_cat);
            categoryForwardButton.setImageResource(R.drawable.left_icon_cat);
        }

        // timeFormatter has to exist before the EPG refresh that onResume schedules through
        // playChannel.
        timeFormatPrefs = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);

        {
            findViewById(R.id.exo_next).setOnClickListener(this);
            findViewById(R.id.exo_prev).setOnClickListener(this);

            // liveMode is set before onResume reads it through resumePlayback and before any key
            // handler checks it.
            liveMode = true;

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
            decoderSwButton = findViewById(R.id.exo_decoder_sw);
            if (decoderSwButton != null) {
                decoderSwButton.setOnClickListener(this);
            }
            decoderHwButton = findViewById(R.id.exo_decoder_hw);
            if (decoderHwButton != null) {
                decoderHwButton.setOnClickListener(this);
            }
            infoButton = findViewById(R.id.exo_info);
            if (infoButton != null) {
                infoButton.setOnClickListener(this);
            }
            audioButton = findViewById(R.id.vlc_exo_audio);
            if (audioButton != null) {
                audioButton.setOnClickListener(this);
            }
        }

        middleLayout = findViewById(R.id.middle);

        channelList = new ArrayList<>();

        CategoryItem allCategory = new CategoryItem();
        CategoryItem favouritesCategory = new CategoryItem();
        new CategoryItem();

        allCategory.setCategoryId("0");
        allCategory.setCategoryName(context.getResources().getString(R.string.all));

        favouritesCategory.setCategoryId("-1");
        favouritesCategory.setCategoryName(context.getResources().getString(R.string.favourites));

        // Every branch yields the decimal form of catID, so 12 gives "12" and -1 gives "-1".
        // loadCategory matches this against category ids in onResume.
        categoryId = (catID == 0 ? "0" : (catID == -1 ? "-1" : String.valueOf(catID)));

        videoView.setEPGHandler(epgHandler);
        videoView.setContext(context);

        // The shift is needed here by isProgramOnAir and getProgramProgress, and the video view
        // gets the same saved value from a second read.
        timeShiftMillis = getEpgShift(context);

        videoView.setTimeShift(getEpgShift(context));

    }

    /**
     * Interrupting the clock thread ends TimeUpdateTask's loop, so it stops posting clock updates.
     * Playback is then stopped if the view exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockThread.interrupt();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Channel up and down show the controls first and then click next or prev. Showing them first
     * matters, because onClick only switches channels while the controls row is visible. Both keys
     * are consumed even when liveMode is false, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getRepeatCount();
        event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                if (!liveMode) {
                    return true;
                }
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (!liveMode) {
                    return true;
                }
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_prev).performClick();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles media and D-pad keys on release; singlePress is true when the key produced no
     * repeats. Every handled key except the media keys and a centre press that hides the controls
     * restarts the 7 s hide timer. Left and right only restart it, without showing the controls.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean singlePress = event.getRepeatCount() == 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Play/pause starts playback only on a single press while stopped. Every other
                // case, including a held key while stopped, pauses and shows the play button.
                if (singlePress && !videoView.isPlaying()) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    videoView.start();
                    showPauseButton();
                    pauseButton.requestFocus();
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    videoView.pause();
                    showPlayButton();
                    playButton.requestFocus();
                }
                return true;
            // The play and pause/stop keys act only on a single press and only when the playing
            // state would change. They are consumed either way.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (singlePress) {
                    if (!videoView.isPlaying()) {
                        cancelHideControls();
                        showControls();
                        scheduleHideControls();
                        videoView.start();
                        showPauseButton();
                        pauseButton.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (singlePress) {
                    if (videoView.isPlaying()) {
                        cancelHideControls();
                        showControls();
                        scheduleHideControls();
                        videoView.pause();
                        showPlayButton();
                        playButton.requestFocus();
                    }
                }
                return true;
            // D-pad down steps to the previous channel and up to the next, each through the prev
            // or next button so the onClick rules apply. Down does not check liveMode.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_prev).performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // toolbarFocused is cleared when the toolbar holds focus at the moment the up key
                // is released.
                if (toolbar.hasFocus()) {
                    toolbarFocused = false;
                }
                if (!liveMode) {
                    return true;
                }
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!liveMode) {
                    return true;
                }
                // Centre or Enter toggles the controls. If the top bar is showing it is hidden at
                // once; otherwise the controls show for 7 s with focus on pause while playing or
                // play otherwise.
                final View controls = findViewById(R.id.app_video_top_box);
                if (controls.getVisibility() == View.VISIBLE) {
                    hideControls();
                    return true;
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    View requestedView = videoView.isPlaying() ? pauseButton : playButton;
                    requestedView.requestFocus();
                    return true;
                }

            // Left and right restart the 7 s timer without changing the controls' visibility.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cancelHideControls();
                scheduleHideControls();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cancelHideControls();
                scheduleHideControls();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every resume reloads the category and plays the channel numbered channelIndex again, which
     * next and prev do not change. resumePlayback then shows the controls and sets focus.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (videoView != null) {
            videoView.hideSystemUi();
        }
        loadCategory(categoryId);
        resumePlayback();
    }

    /**
     * liveMode is handed to the view before stopping. Without background play, the view stops,
     * releases and ends background play; with it, the view moves to the background instead. Either
     * way, the native profile begun in onCreate ends here.
     */
    @Override
    protected void onStop() {
        videoView.setLiveMode(this.liveMode);
        super.onStop();
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        } else {
            videoView.enterBackground();
        }

        IjkMediaPlayer.native_profileEnd();
    }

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
     * Flips a view between GONE and VISIBLE; an INVISIBLE view is left unchanged.
     */
    public void toggleView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
