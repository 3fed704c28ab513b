/*
 * Checks what the Home tab shows and does after login. openHome follows login, an optional hook
 * that writes the account's rows before data loading, DataLoadingActivity and TabActivity, until
 * Home's outer RecyclerView lays out a row. Row contents are read from
 * GlobalApplication.getRelatedItems() through row(), while clicks and long presses go to laid-out
 * views found by tile(). Expected values come from the JSON files in stubs/panel/data. openHome,
 * row, tile and writeRecentlyWatched are package-private, not private.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerSeriesActivity;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab as a user meets it after logging in with the stand-in's demo account: the two
 * recently added rows, the backdrop slider, the favourites row and the recently watched row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestSupport {

    @Test
    public void recentlyAddedRowsHoldTheNewestItemsInOrder() throws Exception {
        // A null hook means no rows are written before data loading.
        TabActivity tabs = openHome(null);
        assertRecentlyAddedRowsHoldTheNewestItems(tabs);
    }

    @Test
    public void okAfterAnOfflineStartLoadsTheMovieAndSeriesRows() throws Exception {
        login("demo", "demo1234");
        // Starts TabActivity directly while offline; startOfflineThenPressOk restores connectivity
        // before pressing OK.
        TabActivity tabs = startOfflineThenPressOk(TabActivity.class).get();
        // The wait ends once GlobalApplication holds Home's rows, which the OK press has to
        // reload.
        waitFor(() -> GlobalApplication.getInstance().getRelatedItems() != null);
        assertRecentlyAddedRowsHoldTheNewestItems(tabs);
    }

    @Test
    public void leavingHomeBeforeTheSeriesRequestFailsStillEndsTheLoading() throws Exception {
        login("demo", "demo1234");
        // with the movie rows held, Home asks for the series categories, then for the series,
        // which the panel refuses once the user has left
        GlobalApplication.getInstance().setSuggestions(new ArrayList<>(Collections.singletonList(new Category())));
        // The helper sets the login password to "wrong" and destroys the screen between the two
        // rounds of requests, so the series request is refused after the screen is gone.
        leaveBeforeTheNextRequestIsRefused(TabActivity.class);
        // The loading dialog must be closed even though the refusal came after destroy.
        assertFalse(WaveLoadingDialog.loadingDialog.isShowing());
    }

    @Test
    public void sliderShowsTheSeriesBackdropsAndOpensTheSeries() throws Exception {
        TabActivity tabs = openHome(null);
        List<String> backdrops = new ArrayList<>();
        // One expected page per backdrop path, with series in file order, capped at 8, each page
        // holding its series id. For example, a series A with 3 backdrops and a series B with 6
        // give A,A,A,B,B,B,B,B.
        for (JsonElement series : panelData("series.json", "series")) {
            for (JsonElement path : series.getAsJsonObject().getAsJsonArray("backdrop_path")) {
                if (backdrops.size() < 8) {
                    backdrops.add(series.getAsJsonObject().get("series_id").getAsString());
                }
            }
        }
        ViewPager slider = tabs.findViewById(R.id.recentadded_viewpager);
        // The adapter's page count must equal that capped count.
        assertEquals(backdrops.size(), slider.getAdapter().getCount());

        // The first child is taken as the first page, whose image click must open that page's
        // series.
        slider.getChildAt(0).findViewById(R.id.img_pager_item).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(backdrops.get(0), detail.getStringExtra("series_id"));

    }

    @Test
    public void favouriteShowsOpensWithItsOwnIdAndLongPressRemovesIt() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        TabActivity tabs = openHome(new Runnable() {
            @Override
            public void run() {
                FavouriteItem movie = new FavouriteItem();
                movie.setStreamId(104);
                movie.setCategoryId("11");
                movie.setName("Favourite movie");
                movie.setUserId(SessionHelper.getUserId(context));
                // two rows first, so the database row id (3) differs from the stream id
                new FavouritesDatabase(context).addFavourite(new FavouriteItem(), "live");
                new FavouritesDatabase(context).addFavourite(new FavouriteItem(), "live");
                new FavouritesDatabase(context).addFavourite(movie, "vod");
            }
        });
        View tile = tile(tabs, "My Favourite List", 0);
        tile.performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the stream id 104, not the database row id.
        assertEquals("104", detail.getStringExtra("streamid"));

        // A long press on the favourite tile removes it, with no confirmation dialog.
        tile.performLongClick();
        assertEquals("Item removed from Favourite list", ShadowToast.getTextOfLatestToast());
        assertTrue(new FavouritesDatabase(context).getFavouritesByType("vod", SessionHelper.getUserId(context)).isEmpty());
        // After the removal, Home starts TabActivity again to rebuild itself.
        assertEquals(TabActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentlyWatchedRowPlaysTheSavedEpisodeAndRemoves() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        TabActivity tabs = openHome(new Runnable() {
            @Override
            public void run() {
                writeRecentlyWatched(context);
            }
        });
        // Both rows written by writeRecentlyWatched appear in the row.
        assertEquals(2, row(tabs, "Recently Watched").size());

        // newest first: the series episode, whose Play asks the panel for the series' episodes and
        // plays the saved one
        tile(tabs, "Recently Watched", 0).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((TextView) options.findViewById(R.id.btn_detail)).performClick();
        // Waits because Play first asks the panel for the series' episodes before starting the
        // player.
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent player = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NSTIJKPlayerSeriesActivity.class.getName(), player.getComponent().getClassName());
        // 2002 is the saved episode's stream id.
        assertEquals("2002", player.getStringExtra("OPENED_STREAM_ID"));

        // the movie: Remove, confirmed, deletes its row
        tile(tabs, "Recently Watched", 1).performLongClick();
        // Remove opens a confirmation AlertDialog, and its positive button does the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_removed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Item removed from Recently Watched", ShadowToast.getTextOfLatestToast());
        // The "getalldata" query is expected to return every type of the account, which is why the
        // remaining row can be the series.
        ArrayList<MediaItem> left = new RecentWatchDatabase(context).queryItems("movie", SessionHelper.getUserId(context), "getalldata");
        assertEquals(1, left.size());
        assertEquals("series", left.get(0).getStreamType());
    }

    @Test
    public void recentlyWatchedEpisodeOfASeriesWithASeasonGapPlaysOnce() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        TabActivity tabs = openHome(new Runnable() {
            @Override
            public void run() {
                // series 204 has seasons 1 and 3; its episode 2401 is in season 1, before the gap
                MediaItem episode = new MediaItem();
                // The season id field holds the series id 204, just as writeRecentlyWatched stores
                // 201.
                episode.setNum("1");
                episode.setName("Landing Day");
                episode.setStreamType("series");
                episode.setStreamId("2401");
                episode.setContainerExtension("mp4");
                episode.setSeasonId("204");
                episode.setUserIdReferred(SessionHelper.getUserId(context));
                new RecentWatchDatabase(context).insertItem(episode);
            }
        });
        tile(tabs, "Recently Watched", 0).performLongClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_detail)).performClick();
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        // The episode must start exactly once: a second take must find no further intent, even
        // with the season gap.
        assertEquals("2401", shadowOf(tabs).getNextStartedActivity().getStringExtra("OPENED_STREAM_ID"));
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    /** A movie and a series episode, as the VOD and series players write them. */
    static void writeRecentlyWatched(Context context) {
        MediaItem movie = new MediaItem();
        movie.setNum("2");
        movie.setName("Harbour Heist");
        movie.setStreamType("movie");
        movie.setStreamId("102");
        movie.setCategoryId("10");
        movie.setContainerExtension("mkv");
        movie.setUserIdReferred(SessionHelper.getUserId(context));
        // The movie is inserted before the episode, so with newest first the episode is tile 0 and
        // the movie tile 1.
        new RecentWatchDatabase(context).insertItem(movie);
        MediaItem episode = new MediaItem();
        episode.setNum("2");
        episode.setName("The Storm");
        episode.setStreamType("series");
        episode.setStreamId("2002");
        episode.setContainerExtension("mp4");
        // The season id field holds the series id 201, which Play uses to ask the panel for that
        // series' episodes.
        episode.setSeasonId("201");
        episode.setUserIdReferred(SessionHelper.getUserId(context));
        new RecentWatchDatabase(context).insertItem(episode);
    }

    /**
     * Logs in with the demo account, runs beforeLoading (rows the account already has), and follows
     * the app through data loading to the tab screen until Home shows its rows.
     */
    static TabActivity openHome(Runnable beforeLoading) throws Exception {
        Intent next = login("demo", "demo1234");
        // The hook runs after login and before data loading, so its rows belong to the logged-in
        // account and are picked up by loading.
        if (beforeLoading != null) {
            beforeLoading.run();
        }
        final Activity loading = start(next);
        // Peeks so the intent stays queued for the start on the next line.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        final TabActivity tabs = start(shadowOf(loading).getNextStartedActivity());
        // At least one outer row must be laid out before tile() can find any views.
        waitFor(() -> ((RecyclerView) tabs.findViewById(R.id.recentadded_recycleView)).getChildCount() > 0);
        return tabs;
    }

    /** Both Recently Added rows hold the panel's newest items, newest first. */
    private static void assertRecentlyAddedRowsHoldTheNewestItems(TabActivity tabs) throws Exception {
        // Movie ids are compared bare and series ids with the "series" prefix, newest first by
        // added or last_modified respectively.
        assertEquals(newest(panelData("vod.json", "movies"), "stream_id", "added", ""),
                streamIds(row(tabs, "Recently Added Movies")));
        assertEquals(newest(panelData("series.json", "series"), "series_id", "last_modified", "series"),
                streamIds(row(tabs, "Recently Added TV")));
    }

    /** The items of the Home row with that title. */
    static List<MediaItem> row(TabActivity tabs, String title) {
        for (Category category : GlobalApplication.getInstance().getRelatedItems()) {
            // Titles are trimmed before comparing, so padding around a category name does not
            // matter.
            if (category.name.trim().equals(title)) {
                return category.getItems();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The image of a tile in the Home row with that title, as laid out on the screen. */
    static View tile(TabActivity tabs, String title, int index) {
        RecyclerView rows = tabs.findViewById(R.id.recentadded_recycleView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.svitemTitle)).getText().toString().trim().equals(title)) {
                RecyclerView tiles = row.findViewById(R.id.movieseries_recycleview);
                // index counts only laid-out children, so a tile scrolled off screen cannot be
                // reached, and an index past the last child gives null here.
                return tiles.getChildAt(index).findViewById(R.id.svlist_image);
            }
        }
        throw new AssertionError("no row " + title + " on screen");
    }

    private static List<String> streamIds(List<MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaItem item : items) {
            ids.add(item.getStreamId());
        }
        return ids;
    }

    private static JsonArray panelData(String file, String list) throws Exception {
        // The path is resolved against the working directory, and try-with-resources closes the
        // reader.
        try (FileReader reader = new FileReader("stubs/panel/data/" + file)) {
            return new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray(list);
        }
    }

    /** Ids of the (at most) 15 items of the list with the greatest dateKey, newest first. */
    private static List<String> newest(JsonArray items, String idKey, String dateKey, String prefix) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement item : items) {
            sorted.add(item.getAsJsonObject());
        }
        // Sorts descending by the date read as a long, so dates 300, 100, 200 become 300, 200,
        // 100. List.sort is stable, so equal dates keep their file order.
        sorted.sort((a, b) -> Long.compare(b.get(dateKey).getAsLong(), a.get(dateKey).getAsLong()));
        List<String> ids = new ArrayList<>();
        // At most the first 15 are kept, and a shorter list yields all of its items.
        for (JsonObject item : sorted.subList(0, Math.min(15, sorted.size()))) {
            ids.add(prefix + item.get(idKey).getAsString());
        }
        return ids;
    }
}
