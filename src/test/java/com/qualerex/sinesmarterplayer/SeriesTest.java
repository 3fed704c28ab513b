/*
 * Drives the TV tab and the series screens after login, checking the texts they show and the
 * intents their taps queue. openTvTab waits for the tab screen and selects tab 2. It then lays out
 * the category rows and each row's inner tile list with fixed exact sizes, so getChildAt can find
 * tiles. openDetails taps a tile, starts the SeriesDetailActivity that was queued and waits for
 * the season spinner's adapter. The player tests read the current episode from the
 * currentlyPlayingVideo preference. The clock test compares the thread sets clocks() returns for
 * the ClockTicker class name.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerSeriesActivity;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.SharedItemsHolder;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV tab's jobs against the panel stand-in (stubs/panel/data/series.json): category rows,
 * a category's full grid, series details with seasons and episodes, favourites, playing an
 * episode and stepping to the next one in the series player, and the focus preview request.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest extends AppTestSupport {

    @Test
    public void tvTabShowsOneRowPerCategoryWithItsSeriesAndTheBackdropSlider() throws Exception {
        TabActivity tabs = openTvTab();
        RecyclerView rows = tabs.findViewById(R.id.series_recycleView);
        // Two category rows are attached after layout: Drama with Harbour Town and City Hospital,
        // and Kids with Robot Friends.
        assertEquals(2, rows.getChildCount());
        assertEquals("Drama", rowTitle(rows, 0));
        assertEquals("Harbour Town", tileTitle(rows, 0, 0));
        assertEquals("City Hospital", tileTitle(rows, 0, 1));
        assertEquals("Kids", rowTitle(rows, 1));
        assertEquals("Robot Friends", tileTitle(rows, 1, 0));
        // series 201 and 202 have one backdrop each, 203 none; a page opens its series
        ViewPager slider = tabs.findViewById(R.id.series_viewpager);
        // One slider page per series that has a backdrop, so two pages.
        assertEquals(2, slider.getAdapter().getCount());
        // Child 0 is the first page, and its image opens series 201.
        slider.getChildAt(0).findViewById(R.id.img_pager_item).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("series_id"));
    }

    @Test
    public void moreListsTheCategorysSeriesAndATileOpensItsDetails() throws Exception {
        TabActivity tabs = openTvTab();
        RecyclerView rows = tabs.findViewById(R.id.series_recycleView);
        // Child 0 is the Drama row, and its More button opens that category's grid.
        rows.getChildAt(0).findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ViewMoreSeriesActivity.class.getName(), more.getComponent().getClassName());
        Activity grid = start(more);
        // The grid is laid out so its children exist; it holds Drama's two series.
        RecyclerView tiles = layout((RecyclerView) grid.findViewById(R.id.series_recycleView));
        assertEquals(2, tiles.getChildCount());
        assertEquals("City Hospital", ((TextView) tiles.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The image of child 1, City Hospital, opens series 202.
        tiles.getChildAt(1).findViewById(R.id.list_image).performClick();
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("series_id"));
    }

    @Test
    public void theGridsBottomTabOpensTheTabScreenInAFreshTask() throws Exception {
        TabActivity tabs = openTvTab();
        ((RecyclerView) tabs.findViewById(R.id.series_recycleView)).getChildAt(0).findViewById(R.id.btnMore).performClick();
        Activity grid = start(shadowOf(tabs).getNextStartedActivity());
        grid.findViewById(R.id.tv_home).performClick();
        Intent home = shadowOf(grid).getNextStartedActivity();
        // The Home tab asks for fragment "0", and both task flags must be set whatever other flags
        // the intent carries.
        assertEquals("0", home.getStringExtra("selectionFragment"));
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, home.getFlags() & freshTask);
    }

    @Test
    public void detailsShowTheSeasonsAndTheChosenSeasonsEpisodes() throws Exception {
        TabActivity tabs = openTvTab();
        // Row 0, tile 0 is Harbour Town.
        SeriesDetailActivity detail = openDetails(tabs, 0, 0);
        assertEquals("Harbour Town", text(detail, R.id.txtseries_name));
        assertEquals("Drama", text(detail, R.id.txt_serieswar));
        assertEquals("John Roe", text(detail, R.id.txt_seriesdirector));
        assertEquals("J. Actor, K. Actor", text(detail, R.id.txt_seriescast));
        assertEquals("Lives and secrets in a small harbour town.", text(detail, R.id.txtseries_details));
        // The date is shown after the "Release Date " label.
        assertEquals("Release Date 2019-05-01", text(detail, R.id.txt_seriestime));
        // A rating of 4.0 is compared with a 0.01 tolerance, as the value is a float.
        assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.series_ratingbar)).getRating(), 0.01f);
        Spinner seasons = detail.findViewById(R.id.seasonSpinner);
        assertEquals(2, seasons.getAdapter().getCount());
        // Season entries are labelled in upper case as "SEASON n".
        assertEquals("SEASON 1", seasons.getAdapter().getItem(0));
        assertEquals("SEASON 2", seasons.getAdapter().getItem(1));

        // The first season is shown first, with its two episodes.
        RecyclerView episodes = layout((RecyclerView) detail.findViewById(R.id.episode_recycleview));
        assertEquals(2, episodes.getChildCount());
        assertEquals("Pilot", text(episodes.getChildAt(0), R.id.episode_details));
        assertEquals("The Storm", text(episodes.getChildAt(1), R.id.episode_details));
        // Selecting season 2 rebinds the list to its single episode, and a new layout is needed to
        // refresh the children.
        seasons.setSelection(1);
        idle();
        episodes = layout(episodes);
        assertEquals(1, episodes.getChildCount());
        assertEquals("Return", text(episodes.getChildAt(0), R.id.episode_details));
        // contains is used because the duration text may hold more than 00:46:00.
        assertTrue(text(episodes.getChildAt(0), R.id.episode_duration).contains("00:46:00"));
        // the related row holds the category's series
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.related_seriesrecycleview)).getAdapter().getItemCount());

        // opening the same series again shows it from what the first visit kept
        detail.finish();
        // Tapping the same tile queues a new intent for a second details screen.
        detail = openDetails(tabs, 0, 0);
        assertEquals("Harbour Town", text(detail, R.id.txtseries_name));
        assertEquals(2, ((Spinner) detail.findViewById(R.id.seasonSpinner)).getAdapter().getCount());
        assertEquals("Pilot", text(layout((RecyclerView) detail.findViewById(R.id.episode_recycleview)).getChildAt(0), R.id.episode_details));
    }

    @Test
    public void aRecycledEpisodeRowKeepsTheShortTitleOfItsNewEpisodeWhenTapped() throws Exception {
        // Moon Base: a long first title, then "Dust"
        SeriesDetailActivity detail = openDetails(openTvTab(), 1, 1);
        RecyclerView episodes = layout((RecyclerView) detail.findViewById(R.id.episode_recycleview));
        // The long first title is cut and ends in " ...more".
        assertEquals("Landing Day: The Family Leaves ...more", text(episodes.getChildAt(0), R.id.episode_details));
        // the first row's holder, recycled for the second episode
        RecyclerView.ViewHolder row = episodes.getChildViewHolder(episodes.getChildAt(0));
        // Binding the first row's holder to position 1 recycles it for "Dust". After the tap, the
        // row must show Dust's short title and not the long one it held before.
        episodes.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.episode_details).performClick();
        assertEquals("Dust", text(row.itemView, R.id.episode_details));
    }

    @Test
    public void aSeriesWithoutSeasonTwoShowsEachEpisodeOnceAndAllItsGenres() throws Exception {
        TabActivity tabs = openTvTab();
        // Row 1, tile 1 is Moon Base.
        SeriesDetailActivity detail = openDetails(tabs, 1, 1);
        assertEquals("Moon Base", text(detail, R.id.txtseries_name));
        Spinner seasons = detail.findViewById(R.id.seasonSpinner);
        assertEquals(2, seasons.getAdapter().getCount());
        // The second entry is SEASON 3, so seasons are labelled by their number, not their
        // position.
        assertEquals("SEASON 3", seasons.getAdapter().getItem(1));
        // Two episodes in the list means each episode appears once.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.episode_recycleview)).getAdapter().getItemCount());
        // a tap on the genre lists them all
        detail.findViewById(R.id.txt_serieswar).performClick();
        assertEquals("Animation,Family,Kids", text(detail, R.id.txt_serieswar));

        // shown again from what the first visit kept, with the ratings empty as the parser keeps a missing one
        GlobalApplication.getInstance().getSeriesInfo().setRating5Based("");
        GlobalApplication.getInstance().getSeriesInfo().setRating("");
        detail.finish();
        // Restarting from detail.getIntent() reopens the same series with the same extras.
        detail = start(detail.getIntent());
        assertEquals("A family grows up on the moon.", text(detail, R.id.txtseries_details));
        assertEquals("Release Date 2018-10-05", text(detail, R.id.txt_seriestime));
        // With empty ratings the rating bar is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.series_ratingbar).getVisibility());

        // each bottom tab starts the tab screen as the root of a new task
        assertEachBottomTabStartsAFreshTask(detail);
    }

    @Test
    public void favouriteTurnsOnAndOff() throws Exception {
        // Row 1, tile 0 is Robot Friends.
        SeriesDetailActivity detail = openDetails(openTvTab(), 1, 0);
        detail.findViewById(R.id.image_fev).performClick();
        assertEquals("You have added Season to Favourite list", ShadowToast.getTextOfLatestToast());
        // A second tap turns the favourite off again, and each state shows its own toast.
        detail.findViewById(R.id.image_fev).performClick();
        assertEquals("Item removed from Favourite list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playButtonAndAnEpisodeTapStartTheSeriesPlayerOnThatEpisode() throws Exception {
        SeriesDetailActivity detail = openDetails(openTvTab(), 0, 1);
        // The play button starts the first listed episode: 2101, mkv, VIDEO_NUM 1, "First Night".
        detail.findViewById(R.id.season_playbutton).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(NSTIJKPlayerSeriesActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2101", play.getStringExtra("OPENED_STREAM_ID"));
        assertEquals("mkv", play.getStringExtra("CONTAINER_EXTENSION"));
        assertEquals(1, play.getIntExtra("VIDEO_NUM", 0));
        assertEquals("First Night", play.getStringExtra("VIDEO_TITLE"));

        RecyclerView episodes = layout((RecyclerView) detail.findViewById(R.id.episode_recycleview));
        // Tapping the row of child 1 starts episode 2102 instead.
        episodes.getChildAt(1).performClick();
        play = shadowOf(detail).getNextStartedActivity();
        assertEquals(NSTIJKPlayerSeriesActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2102", play.getStringExtra("OPENED_STREAM_ID"));
        assertEquals("mkv", play.getStringExtra("CONTAINER_EXTENSION"));
    }

    @Test
    public void nextMovesTheSeriesPlayerToTheFollowingEpisode() throws Exception {
        SeriesDetailActivity detail = openDetails(openTvTab(), 0, 1);
        detail.findViewById(R.id.season_playbutton).performClick();
        Activity player = start(shadowOf(detail).getNextStartedActivity());
        // Right after start, the player records 2101 as its current episode.
        assertEquals("2101", playing(player));
        // the controls show when the player opens
        player.findViewById(R.id.exo_next).performClick();
        // Next records 2102, and the title reads "id - name".
        assertEquals("2102", playing(player));
        assertEquals("2102 - Overtime", ((TextView) player.findViewById(R.id.app_video_title)).getText().toString());
    }

    @Test
    public void previousOnAnEmptyEpisodeListKeepsTheSeriesPlayerOpen() throws Exception {
        login("demo", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        // The recently watched row's Play clears the list before the episodes load
        SharedItemsHolder.getInstance().setItems(null);
        AppUtils.openSeries(app, "2101", "series", "mkv", "1", "First Night");
        Activity player = start(shadowOf(app).getNextStartedActivity());
        player.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertFalse(player.isFinishing());
    }

    @Test
    public void closingTheSeriesPlayerStopsItsClock() throws Exception {
        SeriesDetailActivity detail = openDetails(openTvTab(), 0, 1);
        detail.findViewById(R.id.season_playbutton).performClick();
        // The nested class name is written with "$", which is the name clocks() is given.
        final String loop = NSTIJKPlayerSeriesActivity.class.getName() + "$ClockTicker";
        // Threads are snapshotted first, so ticker threads left by earlier tests are not counted.
        final Set<Thread> before = clocks(loop);
        ActivityController<NSTIJKPlayerSeriesActivity> player = Robolectric.buildActivity(NSTIJKPlayerSeriesActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // Opening the player must add exactly one ticker thread.
        waitFor(() -> clocks(loop).size() == before.size() + 1);
        // After full teardown, the thread set must return to the snapshot.
        player.pause().stop().destroy();
        waitFor(() -> clocks(loop).equals(before));
    }

    @Test
    public void focusHeldOnATileSendsThePreviewRequest() throws Exception {
        TabActivity tabs = openTvTab();
        View tile = tileView((RecyclerView) tabs.findViewById(R.id.series_recycleView), 1, 0);
        // The focus listener is called directly, so no real focus is needed.
        tile.getOnFocusChangeListener().onFocusChange(tile, true);
        // Five seconds of main-looper time let a delayed request run. Success is any log entry
        // under the tag "category series".
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> !ShadowLog.getLogsForTag("category series").isEmpty());
    }

    // ---- helpers ----

    /** Logs in, lets the data load and selects the TV tab until its rows are shown. */
    private static TabActivity openTvTab() throws Exception {
        final Activity loading = start(login("demo", "demo1234"));
        // peek leaves the tab screen's intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        final TabActivity tabs = start(shadowOf(loading).getNextStartedActivity());
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(2).select();
        final RecyclerView rows = tabs.findViewById(R.id.series_recycleView);
        // The rows' adapter is only set once the series data has arrived.
        waitFor(() -> rows.getAdapter() != null);
        layout(rows);
        // Each inner tile list needs its own layout, or tileView's getChildAt would return null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            layout((RecyclerView) rows.getChildAt(i).findViewById(R.id.recycler_view_list));
        }
        return tabs;
    }

    /** Taps a tile of the TV tab and builds the details screen it asks for, once loaded. */
    private static SeriesDetailActivity openDetails(TabActivity tabs, int row, int tile) throws Exception {
        tileView((RecyclerView) tabs.findViewById(R.id.series_recycleView), row, tile).findViewById(R.id.list_image).performClick();
        final SeriesDetailActivity detail = start(shadowOf(tabs).getNextStartedActivity());
        // The spinner adapter is set only once the details have loaded.
        waitFor(() -> ((Spinner) detail.findViewById(R.id.seasonSpinner)).getAdapter() != null);
        idle();
        return detail;
    }

    private static RecyclerView layout(RecyclerView list) {
        // Every list gets the same exact 1080 by 4000 size, and only the children that fit it are
        // created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View tileView(RecyclerView rows, int row, int tile) {
        // Takes the row-th category row's inner list, then its tile-th attached child.
        return ((RecyclerView) rows.getChildAt(row).findViewById(R.id.recycler_view_list)).getChildAt(tile);
    }

    private static String rowTitle(RecyclerView rows, int row) {
        return text(rows.getChildAt(row), R.id.itemTitle);
    }

    private static String tileTitle(RecyclerView rows, int row, int tile) {
        return text(tileView(rows, row, tile), R.id.title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The episode the series player records as the one it is on. */
    private static String playing(Activity player) {
        // Reads the "currentlyPlayingVideo" key from the preference file of the same name,
        // returning "" when nothing has been recorded.
        return player.getSharedPreferences("currentlyPlayingVideo", Context.MODE_PRIVATE).getString("currentlyPlayingVideo", "");
    }
}
