/*
 * Drives the Movies tab through a full login and data load, then checks the tab, the
 * ViewMoreActivity grid and VideoDetailActivity against the panel data read from
 * stubs/panel/data/vod.json. openMoviesTab reaches tab index 1 and waits for its row adapter.
 * layOut then lays a RecyclerView out at 100000 pixels square so that items can be fetched by
 * adapter position. movie and movieNames read expected names and fields from that same file, so
 * the assertions follow the data rather than fixed titles.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualerex.sinesmarterplayer.activities.SearchActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreActivity;
import com.qualerex.sinesmarterplayer.adapter.FragmentTabAdapter;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerVODActivity;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Movies tab's jobs against the panel stand-in: category rows, every movie of a category,
 * movie details, favourite on/off, play, and the backdrop preview of a focused tile.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest extends AppTestSupport {

    @Test
    public void moviesTabShowsARowPerCategoryOfThreeOrMoreMovies() throws Exception {
        TabActivity tabs = openMoviesTab();
        // The view pager inside the Movies tab must hold 6 pages. This count is fixed in the test
        // rather than read from the data.
        assertEquals(6, ((ViewPager) moviesTab(tabs).getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        RecyclerView rows = moviesRows(tabs);
        JsonObject vod = vod();
        JsonArray cats = vod.getAsJsonArray("categories");
        // There must be one row per category in the file, including categories whose title ends up
        // hidden.
        assertEquals(cats.size(), rows.getAdapter().getItemCount());
        for (int i = 0; i < cats.size(); i++) {
            String id = cats.get(i).getAsJsonObject().get("category_id").getAsString();
            List<String> names = movieNames(vod, id);
            View row = layOut(rows, i);
            TextView title = row.findViewById(R.id.itemTitle);
            // A category with fewer than three movies keeps its row but hides the title. Nothing
            // else in such a row is checked.
            if (names.size() < 3) {
                assertEquals(View.GONE, title.getVisibility());
                continue;
            }
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(cats.get(i).getAsJsonObject().get("category_name").getAsString(), title.getText().toString());
            RecyclerView tiles = row.findViewById(R.id.recycler_view_list);
            Set<String> shown = new HashSet<>();
            // A full row must show 16 distinct titles, all from its own category, plus a 17th tile
            // at position 16 with text_more visible. This requires every category with three or
            // more movies to have at least 16.
            for (int t = 0; t < 16; t++) {
                shown.add(((TextView) layOut(tiles, t).findViewById(R.id.title)).getText().toString());
            }
            assertEquals(16, shown.size());
            assertTrue(names.containsAll(shown));
            assertEquals(View.VISIBLE, layOut(tiles, 16).findViewById(R.id.text_more).getVisibility());
        }
    }

    @Test
    public void moreListsEveryMovieOfTheCategoryAndATileOpensItsDetails() throws Exception {
        TabActivity tabs = openMoviesTab();
        View row = layOut(moviesRows(tabs), 0);
        // Both the More button and the 17th tile must ask for category 10. Only the button's
        // intent is kept, to start the grid.
        row.findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf(tabs).getNextStartedActivity();
        assertEquals("10", more.getStringExtra("CATID"));
        layOut((RecyclerView) row.findViewById(R.id.recycler_view_list), 16).findViewById(R.id.ll_outer).performClick();
        assertEquals("10", shadowOf(tabs).getNextStartedActivity().getStringExtra("CATID"));

        ViewMoreActivity grid = start(more);
        RecyclerView list = grid.findViewById(R.id.recycleView);
        List<String> names = movieNames(vod(), "10");
        List<String> shown = new ArrayList<>();
        // Every adapter item is laid out and read, and then both lists are sorted. Order is not
        // asserted, only that the grid shows exactly the category's names, duplicates included.
        for (int t = 0; t < list.getAdapter().getItemCount(); t++) {
            shown.add(((TextView) layOut(list, t).findViewById(R.id.title)).getText().toString());
        }
        Collections.sort(names);
        Collections.sort(shown);
        assertEquals(names, shown);
        // In the grid, position 16 is an ordinary movie tile, unlike the row, where it is the more
        // tile.
        View tile = layOut(list, 16);
        tile.findViewById(R.id.ll_outer).performClick();
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's stream id must lead back to the movie whose name the clicked tile
        // showed.
        assertEquals(((TextView) tile.findViewById(R.id.title)).getText().toString(),
                movie(detail.getStringExtra("streamid")).get("name").getAsString());
    }

    @Test
    public void bottomTabsOfTheGridStartTheTabScreenAsTheRootOfANewTask() throws Exception {
        login("demo", "demo1234");
        Intent more = new Intent(RuntimeEnvironment.getApplication(), ViewMoreActivity.class);
        // The grid is started directly from the application, with no tab screen started first.
        more.putExtra("position", "0");
        more.putExtra("CATID", "10");
        ViewMoreActivity grid = start(more);
        assertEachBottomTabStartsAFreshTask(grid);
    }

    @Test
    public void detailsShowTheStandInInfoOfTheClickedMovie() throws Exception {
        final VideoDetailActivity detail = openDetails(openMoviesTab());
        final JsonObject movie = movie(detail.getIntent().getStringExtra("streamid"));
        final TextView title = detail.findViewById(R.id.txtmovie_name);
        // The test waits only on the title. The other fields are read right after, so they must be
        // filled by then.
        waitFor(() -> movie.get("name").getAsString().equals(title.getText().toString()));
        int secs = movie.get("duration_secs").getAsInt();
        // Worked example of the expected time text: duration_secs 5025 gives 5025/3600 = 1,
        // 5025/60 % 60 = 23 and 5025 % 60 = 45, so " | 01:23:45" follows the release date.
        assertEquals("Released Date " + movie.get("releasedate").getAsString()
                + String.format(" | %02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60), text(detail, R.id.txt_time));
        // Only the part of the genre before the first slash is shown, e.g. "Action/Thriller" shows
        // "Action".
        assertEquals(movie.get("genre").getAsString().split("/")[0], text(detail, R.id.txt_war));
        assertEquals(movie.get("director").getAsString(), text(detail, R.id.txt_director));
        assertEquals(movie.get("cast").getAsString(), text(detail, R.id.txt_cast));
        assertEquals(movie.get("plot").getAsString(), text(detail, R.id.txtdetails));
        // The panel rating is rounded to a whole number and then halved, e.g. 7.4 rounds to 7 and
        // becomes 3.5. The 0.01 tolerance absorbs float error.
        assertEquals(Math.round(movie.get("rating").getAsFloat()) / 2f,
                ((RatingBar) detail.findViewById(R.id.movie_ratingbar)).getRating(), 0.01f);
        RecyclerView related = detail.findViewById(R.id.related_recycleview);
        // The related list must hold every movie of category 10, the category of the first row.
        assertEquals(movieNames(vod(), "10").size(), related.getAdapter().getItemCount());

        // The search menu item must open SearchActivity, and the series shortcut must open
        // TabActivity with selectionFragment "2".
        shadowOf(detail).clickMenuItem(R.id.mysearch);
        assertEquals(SearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tv_series).performClick();
        Intent tab = shadowOf(detail).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("2", tab.getStringExtra("selectionFragment"));
    }

    @Test
    public void withoutADurationTheOtherFieldsStillShow() throws Exception {
        login("demo", "demo1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("streamid", "101");
        intent.putExtra("name", "Night Chase");
        intent.putExtra("catid", "10");
        // The extras match what a tile click sends, with the image path built from the server
        // address.
        intent.putExtra("imagepath", "http://" + server() + "/images/movie_101.png");
        VideoDetailActivity detail = start(intent);
        final TextView plot = detail.findViewById(R.id.txtdetails);
        // Waits for movie 101's plot from the first load before anything is changed.
        waitFor(() -> "A courier races across the city in one night.".equals(plot.getText().toString()));

        // shown again from what the first visit kept, with the duration empty as the parser keeps a missing one
        GlobalApplication.getInstance().getMovieDetails().setTitle("");
        // The first instance is finished before a second one is started with the same intent, so
        // the assertions read the new screen's views.
        detail.finish();
        detail = start(intent);
        // Without a duration, the time line must be GONE while genre, director and plot still
        // show.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_time).getVisibility());
        assertEquals("Action", text(detail, R.id.txt_war));
        assertEquals("Jane Doe", text(detail, R.id.txt_director));
        assertEquals("A courier races across the city in one night.", text(detail, R.id.txtdetails));

        // each bottom tab starts the tab screen as the root of a new task
        assertEachBottomTabStartsAFreshTask(detail);
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteRow() throws Exception {
        VideoDetailActivity detail = openDetails(openMoviesTab());
        // Reads the favourites table directly with the same user id the screen uses, so the counts
        // reflect exactly what the heart stored.
        FavouritesDatabase db = new FavouritesDatabase(detail);
        int user = SessionHelper.getUserId(detail);
        int id = Integer.parseInt(detail.getIntent().getStringExtra("streamid"));
        View heart = detail.findViewById(R.id.image_fev);
        // The first click must add one vod row for this stream in category 10. The second click
        // must remove it, so the heart toggles rather than adding twice.
        heart.performClick();
        assertEquals("You have added Movie to Favourite list", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getFavouritesByStream(id, "10", "vod", user).size());
        assertEquals(1, db.getFavouritesByType("vod", user).size());
        heart.performClick();
        assertEquals(0, db.getFavouritesByStream(id, "10", "vod", user).size());
    }

    @Test
    public void playStartsTheVodPlayerOnTheMovie() throws Exception {
        VideoDetailActivity detail = openDetails(openMoviesTab());
        detail.findViewById(R.id.moviePlay_button).performClick();
        // The player start is read from the application's shadow rather than the detail
        // activity's, so that is where it must be recorded.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NSTIJKPlayerVODActivity.class.getName(), play.getComponent().getClassName());
        JsonObject movie = movie(detail.getIntent().getStringExtra("streamid"));
        // Stream id, container extension and category must match the movie's entry in the data
        // file.
        assertEquals(movie.get("stream_id").getAsString(), play.getStringExtra("OPENED_STREAM_ID"));
        assertEquals(movie.get("container_extension").getAsString(), play.getStringExtra("CONTAINER_EXTENSION"));
        assertEquals("10", play.getStringExtra("OPENED_CAT_ID"));
    }

    @Test
    public void aTileKeptInFocusLoadsItsBackdropIntoTheTab() throws Exception {
        TabActivity tabs = openMoviesTab();
        // Focus is simulated by calling the first tile's focus listener with hasFocus true.
        View tile = layOut((RecyclerView) layOut(moviesRows(tabs), 0).findViewById(R.id.recycler_view_list), 0)
                .findViewById(R.id.ll_outer);
        final ImageView backdrop = moviesTab(tabs).getView().findViewById(R.id.background_image);
        assertNull(backdrop.getDrawable());
        tile.getOnFocusChangeListener().onFocusChange(tile, true);
        // Advances the main looper by 5 seconds so that work posted with a delay can run, then
        // polls until the backdrop has a drawable.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> backdrop.getDrawable() != null);
    }

    // ---- helpers ----

    /** Logs in, passes data loading and selects the Movies tab; returns once its rows are there. */
    private static TabActivity openMoviesTab() throws Exception {
        // The loading activity is started from the login intent, and the test waits until it asks
        // for the next screen, which is then started as the tab activity.
        final Activity loading = start(login("demo", "demo1234"));
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        final TabActivity tabs = start(shadowOf(loading).getNextStartedActivity());
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Rows count as ready once the Movies fragment's list has an adapter.
        waitFor(() -> moviesRows(tabs).getAdapter() != null);
        return tabs;
    }

    /** Clicks the first tile of the first row and starts the details screen it asks for. */
    private static VideoDetailActivity openDetails(TabActivity tabs) throws Exception {
        layOut((RecyclerView) layOut(moviesRows(tabs), 0).findViewById(R.id.recycler_view_list), 0)
                .findViewById(R.id.ll_outer).performClick();
        return start(shadowOf(tabs).getNextStartedActivity());
    }

    private static android.support.v4.app.Fragment moviesTab(TabActivity tabs) {
        ViewPager pager = tabs.findViewById(R.id.main_tab_content);
        // The fragment is taken from the pager's adapter at index 1, the same tab openMoviesTab
        // selects.
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(1);
    }

    private static RecyclerView moviesRows(TabActivity tabs) {
        return moviesTab(tabs).getView().findViewById(R.id.homerecyclerView);
    }

    /** Lays the list out large enough to hold every item and returns the item view at position. */
    private static View layOut(RecyclerView list, int position) {
        // Measures exactly 100000 pixels in both directions, far larger than any real screen, so
        // more items are laid out than a screen would hold. A missing holder fails with the
        // position in the message.
        int size = View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 100000, 100000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject vod() throws Exception {
        // The file is read as UTF-8, relative to the working directory, on every call.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/panel/data/vod.json")), "UTF-8"))
                .getAsJsonObject();
    }

    /** The stand-in's movie of that stream id. */
    private static JsonObject movie(String streamId) throws Exception {
        // Searches linearly by stream_id, compared as strings. An unknown id fails the test with
        // an AssertionError.
        for (com.google.gson.JsonElement m : vod().getAsJsonArray("movies")) {
            if (streamId.equals(m.getAsJsonObject().get("stream_id").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError("no movie " + streamId);
    }

    /** Names of the stand-in's movies of one category, in the panel's order. */
    private static List<String> movieNames(JsonObject vod, String categoryId) {
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement m : vod.getAsJsonArray("movies")) {
            // category_id is compared through getAsString, so "10" matches whether the file stores
            // the id as a number or as a string. An unknown category gives an empty list.
            if (categoryId.equals(m.getAsJsonObject().get("category_id").getAsString())) {
                names.add(m.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }
}
