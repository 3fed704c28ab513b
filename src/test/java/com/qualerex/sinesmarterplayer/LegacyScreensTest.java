/*
 * Robolectric tests that start the home, all-movies and all-series screens directly after a login
 * and check which rows they show, where a tap leads, and how many java.util.Timer threads run
 * across pause, resume, recreation and destruction. Helpers read the result off the screens:
 * listsShown says when the lists have adapters, titles collects the visible row titles, and timers
 * counts the live timer threads. Timer checks always compare a count taken before a lifecycle step
 * with the count after it. Some tests edit GlobalApplication's shared lists between lifecycle
 * steps to feed the screens unusual data.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualerex.sinesmarterplayer.activities.AllMoviesActivity;
import com.qualerex.sinesmarterplayer.activities.AllSeriesActivity;
import com.qualerex.sinesmarterplayer.activities.HomeActivity;
import com.qualerex.sinesmarterplayer.activities.SearchActivity;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.fragment.HomeFragment;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens no other screen starts (HomeActivity, AllMoviesActivity, AllSeriesActivity with
 * HomeFragment in their pager), each started the way the host may start any declared activity,
 * with the stand-in's account logged in. A tall screen gives the pager's HomeFragment room for its
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LegacyScreensTest extends AppTestSupport {

    /**
     * Expected visible row titles, in order, for the HomeFragment list and the home list. titles()
     * skips rows whose title is hidden, so only those rows appear here.
     */
    private static final List<String> MIXED_ROWS = Arrays.asList("Drama", "Kids", "Action", "Comedy", "Documentary");

    @Test
    public void homeActivityShowsSeriesAndMovieRowsAndBanner() throws Exception {
        // HomeActivity has no svseries_recycleView to wait for, so listsShown checks only the home
        // list once that lookup returns null.
        HomeActivity home = startLoggedIn(HomeActivity.class, R.id.home_recycleView);
        RecyclerView rows = home.findViewById(R.id.home_recycleView);
        assertEquals(MIXED_ROWS, titles(rows, R.id.svitemTitle));
        // the two stand-in series with a backdrop
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());

        // Takes the first row's inner list. titles() scrolled back to position 0, so child 0 is
        // the Drama row.
        RecyclerView drama = rows.getChildAt(0).findViewById(R.id.movieseries_recycleview);
        drama.getChildAt(0).performClick();
        // getNextStartedActivity consumes the queued intent, so a later call in the same test sees
        // only activities started after this one.
        assertEquals(SeriesDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeActivityLoadsWhenOnlineAfterAnOfflineStartAndSurvivesRecreation() throws Exception {
        login("demo", "demo1234");
        ActivityController<HomeActivity> home = startOfflineThenPressOk(HomeActivity.class);
        // Rows are read only after an adapter is set, because titles() needs getAdapter() to be
        // non-null.
        waitFor(() -> listsShown(home.get(), R.id.home_recycleView));
        idle();
        assertEquals(MIXED_ROWS, titles((RecyclerView) home.get().findViewById(R.id.home_recycleView), R.id.svitemTitle));

        // a rotation replaces the banner timer rather than adding one
        long timers = timers();
        home.recreate();
        // The wait ends only once the count is back to the snapshot. A timer that is kept or added
        // by the old instance would hold it above the snapshot.
        waitFor(() -> timers() == timers);
        // the stored rows still show when the first series section has no series, or there is none
        GlobalApplication.getInstance().getSeriesCategories().add(0, new SeriesCategory());
        // Recreates with an empty first series section. The SeriesCategory is built with no items.
        home.recreate();
        GlobalApplication.getInstance().getSeriesCategories().clear();
        // A third recreation with no series sections at all.
        home.recreate();
        idle();
        // The same five titles as before the edits, so these rows do not depend on the series
        // sections.
        assertEquals(MIXED_ROWS, titles((RecyclerView) home.get().findViewById(R.id.home_recycleView), R.id.svitemTitle));
        // Takes the screen through the rest of its lifecycle so its banner timer is torn down.
        home.pause().stop().destroy();
    }

    @Test
    public void allMoviesShowsItsMovieRowsAndHomeFragmentRows() throws Exception {
        AllMoviesActivity movies = startLoggedIn(AllMoviesActivity.class, R.id.homerecyclerView);
        RecyclerView rows = movies.findViewById(R.id.homerecyclerView);
        // the movie list shows categories of three or more movies
        assertEquals(Arrays.asList("Action"), titles(rows, R.id.itemTitle));
        // The HomeFragment in this screen's pager shows the same five rows as HomeActivity.
        assertEquals(MIXED_ROWS, titles((RecyclerView) movies.findViewById(R.id.svseries_recycleView), R.id.svitemTitle));

        RecyclerView action = rows.getChildAt(0).findViewById(R.id.recycler_view_list);
        action.getChildAt(0).performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        // The search menu item leads to SearchActivity.
        shadowOf(movies).clickMenuItem(R.id.mysearch);
        assertEquals(SearchActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        // a bottom tab starts the tab screen as the root of a new task
        ((TabLayout) movies.findViewById(R.id.movietab_layout)).getTabAt(2).select();
        // Exact equality, so any extra flag on the intent also fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(movies).getNextStartedActivity().getFlags());
    }

    @Test
    public void allMoviesKeepsOneBannerTimerAcrossResumesAndStopsItWhenDestroyed() throws Exception {
        login("demo", "demo1234");
        // setup() runs create, start, post-create, resume and visible, so the banner is live
        // before the count is taken.
        ActivityController<AllMoviesActivity> movies = Robolectric.buildActivity(AllMoviesActivity.class).setup();
        waitFor(() -> listsShown(movies.get(), R.id.homerecyclerView));
        long timers = timers();
        // Two pause/resume cycles. An unchanged count means each resume does not start another
        // timer.
        movies.pause().resume().pause().resume();
        waitFor(() -> timers() == timers);
        movies.pause().stop().destroy();
        // After destroy the count must drop below the snapshot, so destruction cancels this
        // screen's timer.
        waitFor(() -> timers() < timers);
    }

    @Test
    public void allSeriesShowsItsSeriesRowsAndHomeFragmentRows() throws Exception {
        AllSeriesActivity series = startLoggedIn(AllSeriesActivity.class, R.id.series_recycleView);
        assertEquals(Arrays.asList("Drama", "Kids"), titles((RecyclerView) series.findViewById(R.id.series_recycleView), R.id.itemTitle));
        assertEquals(MIXED_ROWS, titles((RecyclerView) series.findViewById(R.id.svseries_recycleView), R.id.svitemTitle));
        shadowOf(series).clickMenuItem(R.id.mysearch);
        assertEquals(SearchActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        ((TabLayout) series.findViewById(R.id.seriestab_layout)).getTabAt(2).select();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(series).getNextStartedActivity().getFlags());
    }

    @Test
    public void allSeriesRebuildsItsSectionsOnResumeOnceEach() throws Exception {
        login("demo", "demo1234");
        ActivityController<AllSeriesActivity> series = Robolectric.buildActivity(AllSeriesActivity.class).setup();
        waitFor(() -> listsShown(series.get(), R.id.series_recycleView));
        long timers = timers();
        // a series with no category and a first category with no series, as a panel may send them
        SeriesItem loose = new Gson().fromJson("{\"series_id\": \"299\", \"name\": \"Loose Ends\"}", SeriesItem.class);
        GlobalApplication.getInstance().getSeriesList().add(loose);
        // A category inserted at the front of the offline items, with no series under it.
        GlobalApplication.getInstance().getOfflineItems().add(0, new CategoryInfo("22", "Anime"));
        // Each resume rebuilds the sections. The assertions below show that two resumes give one
        // set, not two.
        series.pause().resume().pause().resume();

        List<SeriesCategory> sections = GlobalApplication.getInstance().getSeriesCategories();
        // Four sections: the added category, the existing ones, and a last section holding only
        // the uncategorised series. A rebuild that appended would give more.
        assertEquals(4, sections.size());
        // An empty category's section keeps null items, not an empty list.
        assertNull(sections.get(0).getItems());
        assertEquals(2, sections.get(1).getItems().size());
        assertEquals(Arrays.asList(loose), sections.get(3).getItems());
        waitFor(() -> timers() == timers);
        series.pause().stop().destroy();
        waitFor(() -> timers() < timers);
    }

    @Test
    public void homeFragmentLoadsOnOkAfterAnOfflineStartAndShownAgainKeepsOneHeaderTimer() throws Exception {
        login("demo", "demo1234");
        AllSeriesActivity series = startOfflineThenPressOk(AllSeriesActivity.class).get();
        RecyclerView rows = series.findViewById(R.id.svseries_recycleView);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(MIXED_ROWS, titles(rows, R.id.svitemTitle));

        // get() throws if the pager holds no HomeFragment, which fails the test.
        Fragment home = series.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        long timers = timers();
        // Showing the fragment twice in a row must not add a header timer. The count is compared
        // with the snapshot taken before.
        home.setUserVisibleHint(true);
        home.setUserVisibleHint(true);
        waitFor(() -> timers() == timers);
    }

    @Test
    public void leavingHomeFragmentBeforeItsSeriesRequestFailsStillEndsTheLoading() throws Exception {
        login("demo", "demo1234");
        // with the stream rows held, HomeFragment asks for the series categories, then for the
        // series, which the panel refuses once the user has left
        GlobalApplication.getInstance().setSuggestions(new ArrayList<>(Collections.singletonList(new Category())));
        leaveBeforeTheNextRequestIsRefused(AllSeriesActivity.class);
        // loadingDialog is a static field, so this checks the one dialog the fragment shared, even
        // after it left.
        assertFalse(WaveLoadingDialog.loadingDialog.isShowing());
    }

    /** Logs in, starts the screen and waits until its own list and HomeFragment's list are filled. */
    private static <T extends Activity> T startLoggedIn(Class<T> type, final int listId) throws Exception {
        // Every screen test logs in first, because the screens read the logged-in account's data.
        login("demo", "demo1234");
        final T screen = start(new Intent(RuntimeEnvironment.getApplication(), type));
        // An anonymous Callable where the other tests use a lambda. It reads the final local
        // screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listsShown(screen, listId);
            }
        });
        // One more idle after the condition holds, so the rows bound by the adapter are in place
        // before they are read.
        idle();
        return screen;
    }

    /** Whether the screen's own list and HomeFragment's list (if it has one) are filled. */
    private static boolean listsShown(Activity screen, int listId) {
        // Returns null on screens without HomeFragment's list. Then only the screen's own list
        // must be filled.
        RecyclerView fragmentRows = screen.findViewById(R.id.svseries_recycleView);
        // Throws NullPointerException if listId is not in the screen's layout.
        return ((RecyclerView) screen.findViewById(listId)).getAdapter() != null
                && (fragmentRows == null || fragmentRows.getAdapter() != null);
    }

    /** The live java.util.Timer threads, such as the banners' auto-scroll timers. */
    private static long timers() {
        // java.util.Timer names its thread "Timer-" plus a counter, and getAllStackTraces lists
        // only live threads. A cancelled timer's thread drops out once it ends.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Titles of the rows that are shown (rows without enough items hide their title). */
    private static List<String> titles(RecyclerView rows, int titleId) {
        List<String> titles = new ArrayList<>();
        // Goes by adapter positions, not children, so rows that are off screen at first are also
        // read.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // findViewByPosition returns null for a position that is not laid out. Scrolling and
            // idling binds the row first.
            rows.scrollToPosition(i);
            idle();
            TextView title = rows.getLayoutManager().findViewByPosition(i).findViewById(titleId);
            if (title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        // Scrolls back to the top so callers that use getChildAt(0) afterwards get the first row.
        rows.scrollToPosition(0);
        idle();
        return titles;
    }
}
