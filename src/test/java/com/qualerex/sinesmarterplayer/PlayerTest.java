/*
 * Drives the player activities under Robolectric after a login and checks what each one opens,
 * records or hands on. The movie player is built twice from the one intent that AppUtils.openVod
 * starts. Its recently-watched row and elapsed time are read back through RecentWatchDatabase for
 * the user id SessionHelper holds. The series player is reached by tapping an episode on the
 * series details screen, with Robolectric's install time deciding its check. The live player is
 * started through AppUtils.openLiveStream from a plain activity. Opened URLs are read from the
 * player view's uri field by reflection.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerSeriesActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerVODActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.VLCPlayerLiveStreamsActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerSeries;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerView;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The players as a user meets them: the movie player with its recently-watched row and resume,
 * the series player's check as the install time decides it, and the external live players.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport {

    @Test
    public void moviePlaysItsUrlAddsOneRecentRowAndResumesWhereItStopped() throws Exception {
        login("demo", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        // The details screen's play button sends this
        AppUtils.openVod(app, "101", "movie", "mp4", "1", "Night Chase", "10");
        // getNextStartedActivity takes the intent openVod queued on the application, and the test
        // reuses it for both player instances, so both look up stream 101.
        Intent play = shadowOf(app).getNextStartedActivity();

        ActivityController<NSTIJKPlayerVODActivity> first = Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, play).setup();
        final NSTIJKPlayerSeries video = first.get().findViewById(R.id.video_view);
        // The URL and the recent row are only checked once playback has started, so the test waits
        // for isPlaying before reading them.
        waitFor(video::isPlaying);
        assertEquals("http://" + server() + "/movie/demo/demo1234/101.mp4", opened(video));
        RecentWatchDatabase recent = new RecentWatchDatabase(app);
        // Recent rows are looked up by stream id together with the logged-in user's id, so this id
        // must be read after login.
        int user = SessionHelper.getUserId(app);
        MediaItem row = recent.findItem("101", user);
        assertEquals("movie", row.getStreamType());
        assertEquals("Night Chase", row.getName());

        // Advancing the main looper by five seconds gives playback time to move on. The check
        // below then expects at least 5000, that is milliseconds, to be saved.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The elapsed time is read right after pause and stop, so these are the steps the test
        // relies on to write it.
        first.pause().stop();
        long saved = recent.findItem("101", user).getElapsedTime();
        assertTrue("saved " + saved, saved >= 5000);

        // A second instance built from the same intent reopens the movie, and it must start at or
        // past the saved position.
        NSTIJKPlayerVODActivity second = Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, play).setup().get();
        final NSTIJKPlayerSeries again = second.findViewById(R.id.video_view);
        waitFor(again::isPlaying);
        assertTrue(again.getCurrentPosition() >= saved);
        // The count stays 1, so reopening stream 101 reuses its row instead of adding another.
        assertEquals(1, recent.countForUser(user));
    }

    @Test
    public void seriesPlayerIsBlockedByItsCheckWithTheInstallTimeRobolectricGives() throws Exception {
        login("demo", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        // Precondition: Robolectric reports a firstInstallTime of 0 for the app, and every
        // assertion after the tap depends on it.
        assertEquals(0, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime);
        Intent intent = new Intent(app, SeriesDetailActivity.class);
        intent.putExtra("series_id", "201");
        intent.putExtra("categoryid", "20");
        intent.putExtra("num", "1");
        intent.putExtra("name", "Harbour Town");
        intent.putExtra("imagepath", "http://" + server() + "/images/series_201.png");
        final SeriesDetailActivity detail = start(intent);
        final RecyclerView episodes = detail.findViewById(R.id.episode_recycleview);
        // The item count must exceed 1 because the tap below goes to adapter position 1, the
        // second episode.
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 1);
        // An exact measure and layout make the list create its holders; without them
        // findViewHolderForAdapterPosition returns null.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 100000, 1000);
        episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_outer).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();

        // firstInstallTime 0 is more than a week ago: the check replaces playback with its (empty) message
        NSTIJKPlayerSeriesActivity player = start(play);
        idle();
        NSTIJKPlayerSeries video = player.findViewById(R.id.video_view);
        // With the check applied, the video view is hidden and the status panel shows in its
        // place.
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.app_video_status).getVisibility());
        assertEquals("", ((TextView) player.findViewById(R.id.app_video_status_text)).getText().toString());
        // A null uri shows that no stream was opened, and the zero count that no recent row was
        // written for this user.
        assertNull(opened(video));
        assertEquals(0, new RecentWatchDatabase(app).countForUser(SessionHelper.getUserId(app)));
    }

    @Test
    public void externalLivePlayerHandsTheLiveUrlToAnotherAppAndFinishes() throws Exception {
        login("demo", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        // No screen offers the external players today: a list's activity calls openLiveStream as the lists do
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // "vlcplayer" picks the VLC activity, and stream id 301 gives the .ts URL expected below.
        AppUtils.openLiveStream(list, "vlcplayer", 301, "live", "1", "Demo News", "demo.news", "", 30);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VLCPlayerLiveStreamsActivity.class.getName(), intent.getComponent().getClassName());

        // Only starting the activity is needed: it fires ACTION_VIEW with the live URL and then
        // finishes itself.
        Activity handOver = start(intent);
        Intent view = shadowOf(handOver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://" + server() + "/live/demo/demo1234/301.ts"), view.getData());
        assertTrue(handOver.isFinishing());
    }

    /** The stream URL the player view opened last, or null. */
    private static String opened(NSTIJKPlayerView video) throws Exception {
        // getDeclaredField on NSTIJKPlayerView finds the field even when the instance is the
        // NSTIJKPlayerSeries subclass. setAccessible lets the test read it whatever its access.
        Field uri = NSTIJKPlayerView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        Object value = uri.get(video);
        // toString turns the stored object into a string that can be compared with the expected
        // URL.
        return value != null ? value.toString() : null;
    }
}
