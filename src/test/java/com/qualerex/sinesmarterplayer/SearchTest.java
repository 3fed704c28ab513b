/*
 * Drives the search screen the way a user reaches it, then checks its results and where taps lead.
 * openSearch logs in and waits for the loading screen to queue the tab screen. It then waits until
 * GlobalApplication holds series categories and selects tabs 1 and 2 before clicking the search
 * menu item. Tests type through type() and read result cards with names() and card(), both of
 * which see only attached children. Each tap queues an intent on the shadow activity, which the
 * test takes and checks. The "more" tests continue into the ViewMoreSeriesMoviesActivity grid and
 * its bottom bar.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.SearchActivity;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesMoviesActivity;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (job 12) and its row "more" (job 11), reached as a user does: log in, let the Home,
 * Movies and TV tabs load, then the search menu of the tab screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void threeLettersFindTheMatchingMoviesAndSeriesOnly() throws Exception {
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity search = controller.get();

        // With two letters the list still holds category rows (five here) rather than matching
        // titles.
        type(search, "ha");
        assertEquals("category rows", 5, list(search).getAdapter().getItemCount());

        // Upper case finds the same three titles that "har" finds later, so matching ignores case.
        // names() sorts, so card order is not part of the check.
        type(search, "HAR");
        assertEquals(Arrays.asList("Harbour Heist", "Harbour Town", "Iron Harbour"), names(list(search)));
        // text_result is the no-result message, hidden while there are matches.
        assertEquals(View.GONE, search.findViewById(R.id.text_result).getVisibility());

        // A series card sends series_id to SeriesDetailActivity, and a movie card sends streamid
        // to VideoDetailActivity. Each click queues one intent, taken by getNextStartedActivity.
        card(list(search), "Harbour Town").performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("series_id"));
        card(list(search), "Harbour Heist").performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("streamid"));

        // back from a details screen: the rows are built again and each item is still found once
        controller.pause().resume();
        // Clearing the field first makes "har" a fresh change. Getting three cards rather than six
        // shows the rebuilt rows did not duplicate items.
        type(search, "");
        type(search, "har");
        assertEquals(3, names(list(search)).size());

        // When nothing matches, the message shows and the adapter is empty.
        type(search, "xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_result).getVisibility());
        assertEquals(0, list(search).getAdapter().getItemCount());
    }

    @Test
    public void moreListsTheWholeRow() throws Exception {
        SearchActivity search = openSearch().get();
        // Two letters give category rows, and "Action" is expected among them.
        type(search, "ac");
        View row = null;
        RecyclerView rows = list(search);
        // findViewByPosition only returns attached views, so each row is scrolled to and idled
        // before it is read. The loop stops once the Action row is found.
        for (int i = 0; i < rows.getAdapter().getItemCount() && row == null; i++) {
            rows.scrollToPosition(i);
            idle();
            View child = rows.getLayoutManager().findViewByPosition(i);
            if ("Action".equals(((TextView) child.findViewById(R.id.svitemTitle)).getText().toString())) {
                row = child;
            }
        }
        assertNotNull("Action row", row);
        // A row's svbtnMore opens the grid of the whole category.
        row.findViewById(R.id.svbtnMore).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewMoreSeriesMoviesActivity.class.getName(), next.getComponent().getClassName());

        Activity more = start(next);
        RecyclerView grid = more.findViewById(R.id.svmorerecycleView);
        // the stand-in's Action category holds 17 movies
        assertEquals(17, grid.getAdapter().getItemCount());

        // Its bottom bar's More tab opens the tab screen's More tab
        more.findViewById(R.id.tv_more).performClick();
        // The tab screen shows the More tab's title in its toolbar.
        Activity tabs = start(shadowOf(more).getNextStartedActivity());
        assertEquals("More", ((TextView) tabs.findViewById(R.id.toolbar_tab)).getText().toString());
    }

    @Test
    public void bottomTabsOpenTheTabScreenInAFreshTask() throws Exception {
        // Masking with the two flags ignores any other flags the intent carries.
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        SearchActivity search = openSearch().get();
        type(search, "ac");
        // The first row's More is used without checking its title, since the test only needs a
        // grid with its bottom bar.
        list(search).getLayoutManager().findViewByPosition(0).findViewById(R.id.svbtnMore).performClick();
        Activity more = start(shadowOf(search).getNextStartedActivity());
        more.findViewById(R.id.tv_home).performClick();
        assertEquals(freshTask, shadowOf(more).getNextStartedActivity().getFlags() & freshTask);
        // The search screen's own bottom bar: Movies asks the tab screen for fragment "1".
        search.findViewById(R.id.tv_movies).performClick();
        Intent tabs = shadowOf(search).getNextStartedActivity();
        assertEquals("1", tabs.getStringExtra("selectionFragment"));
        assertEquals(freshTask, tabs.getFlags() & freshTask);
    }

    /** Logs in, lets the tabs load and opens search from the tab screen's menu. */
    private static ActivityController<SearchActivity> openSearch() throws Exception {
        // login returns the intent for the loading screen, which later queues the tab screen.
        final Activity loading = start(login("demo", "demo1234"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(loading).peekNextStartedActivity() != null;
            }
        });
        TabActivity tabs = start(shadowOf(loading).getNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Series categories set on GlobalApplication are the sign that loading has
                // finished.
                return GlobalApplication.getInstance().getSeriesCategories() != null;
            }
        });
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        // Selecting the Movies tab (1) and the TV tab (2) lets their lists load before search
        // opens.
        tabLayout.getTabAt(1).select();
        idle();
        tabLayout.getTabAt(2).select();
        idle();
        shadowOf(tabs).clickMenuItem(R.id.mysearch);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // buildActivity returns the controller, so callers can pause and resume the screen.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.editSearch)).setText(text);
        // setText fires the field's text watchers, and idle() follows so their work shows in the
        // list.
        idle();
    }

    private static RecyclerView list(Activity search) {
        return search.findViewById(R.id.search_recycleView);
    }

    /**
     * Only attached children are read, and the names are sorted so assertions do not depend on
     * layout order.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.svtitle)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private static View card(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.svtitle)).getText().toString())) {
                return card;
            }
        }
        // Throwing AssertionError fails the test and names the card that was missing.
        throw new AssertionError("no card " + name);
    }
}
