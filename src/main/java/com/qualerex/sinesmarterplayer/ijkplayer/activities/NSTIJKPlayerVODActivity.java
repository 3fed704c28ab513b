/*
 * Plays a movie stream, {server}/movie/{username}/{password}/{stream_id}.{extension}, in the
 * series player's video view. onCreate reads the intent extras, builds the URL and binds the play
 * and pause controls. Each onResume sets the resume position from the recently watched row, starts
 * playback and adds the movie to recently watched if it is not there yet. onStop saves the current
 * position back to that row, and the next onResume reads it.
 */
package com.qualerex.sinesmarterplayer.ijkplayer.activities;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerSeries;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The movie player: plays {server}/movie/{username}/{password}/{stream_id}.{extension} with the
 * series player's video view, resumes from the recently watched position, adds the movie to the
 * recently watched list and saves the position when playback stops.
 */
public class NSTIJKPlayerVODActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The series video view, reused here for a single movie with no episode list.
     */
    private NSTIJKPlayerSeries playerView;
    private RecentWatchDatabase recentWatchDatabase;
    private View playButton;
    private View pauseButton;
    /**
     * Also the key for the recently watched row: it is looked up, counted and updated by this id.
     */
    private String streamId;
    private String streamUrl;
    private String extension;
    private String title;
    private String categoryId;
    private int videoNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_player_vod);
        recentWatchDatabase = new RecentWatchDatabase(this);

        streamId = getIntent().getStringExtra("OPENED_STREAM_ID");
        videoNum = getIntent().getIntExtra("VIDEO_NUM", 0);
        title = getIntent().getStringExtra("VIDEO_TITLE");
        extension = getIntent().getStringExtra("CONTAINER_EXTENSION");
        categoryId = getIntent().getStringExtra("OPENED_CAT_ID");

        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        // The server LoginActivity stores on each successful login; unlike the live URL, no port
        // is appended here.
        String serverUrl = SharedPrefs.getLoginMagServerUrl(this);
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl;
        }
        // For example, extension "mkv" and stream id "12" give
        // …/movie/{username}/{password}/12.mkv.
        streamUrl = AppUtils.encodeSpaces((serverUrl.endsWith("/") ? serverUrl + "movie/" : serverUrl + "/movie/")
                + username + "/" + password + "/" + streamId + "." + extension);

        // If the native library fails to load, the error is only logged and the screen still
        // opens.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
            Log.e("NSTIJKPlayerVOD", "player library not loaded: " + e.getMessage());
        }

        playerView = findViewById(R.id.video_view);
        playerView.setMediaController(new MediaController(this, false));
        playerView.bindControls(this, playerView, (SeekBar) findViewById(R.id.vlcSeekbar), (TextView) findViewById(R.id.txtDisplay));
        playerView.setTitle(title);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applySavedLanguage(this);
        playerView.refresh();
        int userId = SessionHelper.getUserId(this);
        MediaItem saved = recentWatchDatabase.findItem(streamId, userId);
        // The resume flags and position are set on the view before the source is given; the retry
        // count is reset on every resume.
        playerView.resumeRequested = true;
        // A saved elapsed time is used only when the row for this stream id has type "movie";
        // otherwise playback starts from 0.
        playerView.resumePosition = (saved != null && "movie".equals(saved.getStreamType())) ? saved.getElapsedTime() : 0;
        playerView.seekToResume = true;
        playerView.retryCount = 0;
        // The stream id is parsed with parseIntOrMinusOne, so a non-numeric id becomes -1.
        playerView.setEpisodeSource(Uri.parse(streamUrl), false, title, 0L, new ArrayList<MediaItem>(),
                AppUtils.parseIntOrMinusOne(streamId));
        playerView.start();
        showPauseState();
        // Runs on every resume; the count check inside keeps repeat visits from adding duplicate
        // rows.
        addToRecentWatch(userId);
    }

    // The Home tab's Recently Watched row and the resume position read this row
    private void addToRecentWatch(int userId) {
        // Built from the intent extras; the image is looked up separately, since the intent
        // carries none.
        MediaItem item = new MediaItem();
        item.setNum(String.valueOf(videoNum));
        item.setName(title);
        item.setStreamType("movie");
        item.setStreamId(streamId);
        item.setStreamIcon(findStreamIcon());
        item.setCategoryId(categoryId);
        item.setContainerExtension(extension);
        item.setUserIdReferred(userId);
        // Inserts only when this user has no row for the stream; an existing row, and its elapsed
        // time, are left alone.
        if (recentWatchDatabase.countForStream(streamId, userId) == 0) {
            recentWatchDatabase.insertItem(item);
        }
    }

    // The intent carries no image: it is taken from the movie list the Home tab loaded, if any
    private String findStreamIcon() {
        // A linear search by stream id; returns "" when the list is null or has no match.
        ArrayList<MediaItem> movies = GlobalApplication.getInstance().getMovieList();
        if (movies != null) {
            for (MediaItem movie : movies) {
                if (streamId.equals(movie.getStreamId())) {
                    return movie.getStreamIcon();
                }
            }
        }
        return "";
    }

    private void showPauseState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void showPlayState() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_video_box:
                View controls = findViewById(R.id.controls);
                // The controls and the title always share one visibility, flipped together.
                int visibility = controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                controls.setVisibility(visibility);
                findViewById(R.id.app_video_title).setVisibility(visibility);
                break;
            // The buttons swap after each action, so only the one that applies is shown.
            case R.id.exo_play:
                playerView.start();
                showPauseState();
                break;
            case R.id.exo_pause:
                playerView.pause();
                showPlayState();
                break;
        }
    }

    @Override
    protected void onStop() {
        // The position is read before stopPlayback. Only a positive position is saved, so a movie
        // stopped before it played keeps its earlier elapsed time.
        long currentTime = playerView.getCurrentPosition();
        playerView.stopPlayback();
        // Ends the profiling that onCreate begins with native_profileBegin.
        IjkMediaPlayer.native_profileEnd();
        if (currentTime > 0) {
            // Updates the "movie" row that onResume reads to set resumePosition next time.
            recentWatchDatabase.updateElapsedTime(streamId, "movie", false, currentTime);
        }
        super.onStop();
    }
}
