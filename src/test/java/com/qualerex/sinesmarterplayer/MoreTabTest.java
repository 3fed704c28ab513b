/*
 * Exercises the More tab of TabActivity after a full login and home load, by clicking only views a
 * user can see and then reading back texts, dialogs and the activities the screen starts. Most
 * tests begin with openMore, which reuses HomeTabTest.openHome and selects tab index 3. The click
 * and text helpers find their target through shown, which walks the decor view tree and skips
 * views that are not on screen. Favourites and recently watched are filled through the detail
 * screens and the VOD player, and the list activity is then started by hand from the intent the
 * tab fires.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.DataLoadingActivity;
import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.activities.RecentlyWatchedAndFavoutite_MoreActivity;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerVODActivity;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab as a user meets it after logging in with the stand-in's demo account: the account
 * screen, logging out, the favourites and recently watched lists, the TV guide entry, and the Back
 * key on the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends AppTestSupport {

    @Test
    public void accountScreenShowsTheLoggedInAccountAndBackReturnsToTheEntries() throws Exception {
        TabActivity tabs = openMore();
        click(tabs, R.id.tv_more_account);
        // Expected dates use the same pattern with US month names, so the comparison does not
        // depend on the JVM's default locale.
        SimpleDateFormat date = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        assertEquals("demo", text(tabs, R.id.tv_username));
        assertEquals("Active", text(tabs, R.id.tv_status));
        // The account times are epoch seconds, and Date takes milliseconds. 2145916800 still fits
        // in an int, but times 1000 it would not, so the L suffix keeps the product in long.
        assertEquals(date.format(new Date(2145916800L * 1000)), text(tabs, R.id.tv_expiry_date));
        assertEquals("No", text(tabs, R.id.tv_is_trial));
        assertEquals("0", text(tabs, R.id.tv_active_conn));
        assertEquals(date.format(new Date(1700000000L * 1000)), text(tabs, R.id.tv_created_at));
        assertEquals("2", text(tabs, R.id.tv_max_connections));

        // After Back in the account panel, tv_username must no longer be on screen while the More
        // entries are. A null from shown means no visible view with that id is left.
        click(tabs, R.id.btn_back_account_info);
        assertNull(shown(tabs.getWindow().getDecorView(), R.id.tv_username));
        assertNotNull(shown(tabs.getWindow().getDecorView(), R.id.tv_more_account));
    }

    @Test
    public void logoutClearsTheStoredLoginAndTheNextLoginWorks() throws Exception {
        TabActivity tabs = openMore();
        click(tabs, R.id.tv_more_account);
        click(tabs, R.id.logout);
        // The confirmation is taken as the latest dialog, so the logout click must be what opened
        // it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, You want to logout?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming logout must start LoginActivity and finish the tab screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        // Both stored values are expected to be empty strings after logout. Logging in again
        // afterwards shows that the cleared state does not block a new login.
        assertEquals("", SharedPrefs.getLoginUsername(tabs));
        assertEquals("", SharedPrefs.getServerStatus(tabs));

        assertEquals(DataLoadingActivity.class.getName(), login("demo", "demo1234").getComponent().getClassName());
    }

    @Test
    public void favouritesListsWhatTheDetailScreensMarkedSinceHomeWasShown() throws Exception {
        TabActivity tabs = HomeTabTest.openHome(null);
        // Each detail screen is started directly with the extras its heart click records. The
        // movie is marked first and the series second, and the list assertions below expect that
        // same order.
        Intent movie = new Intent(tabs, VideoDetailActivity.class);
        movie.putExtra("streamid", "105");
        movie.putExtra("catid", "12");
        movie.putExtra("name", "Deep Blue Life");
        ((Activity) start(movie)).findViewById(R.id.image_fev).performClick();
        Intent series = new Intent(tabs, SeriesDetailActivity.class);
        series.putExtra("series_id", "201");
        series.putExtra("categoryid", "20");
        series.putExtra("name", "Harbour Town");
        ((Activity) start(series)).findViewById(R.id.image_fev).performClick();

        // The favourites entry only fires an intent, so the list activity is started from it by
        // hand.
        click(more(tabs), R.id.tv_more_favourites);
        RecentlyWatchedAndFavoutite_MoreActivity favourites = start(shadowOf(tabs).getNextStartedActivity());
        assertEquals("Deep Blue Life", cardTitle(favourites, 0));
        assertEquals("Harbour Town", cardTitle(favourites, 1));
        ((RecyclerView) favourites.findViewById(R.id.rv_more_items)).getChildAt(0).findViewById(R.id.svlist_image).performClick();
        // Clicking the first card's image must open the movie's detail screen with stream id 105.
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("streamid"));
    }

    @Test
    public void aSecondRefreshingDialogReplacesTheFirstSoLeavingTheListClosesBoth() throws Exception {
        // The list activity is built on its own, with no login, because only the progress dialog
        // helper is exercised here.
        ActivityController<RecentlyWatchedAndFavoutite_MoreActivity> favourites =
                Robolectric.buildActivity(RecentlyWatchedAndFavoutite_MoreActivity.class).setup();
        ProgressDialogHelper.getInstance().showProgress(favourites.get(), "Refreshing List");
        Dialog first = ShadowDialog.getLatestDialog();
        // A second showProgress while the first dialog is up must not leave the first showing.
        // After pause, both the first dialog and the latest one must be hidden.
        ProgressDialogHelper.getInstance().showProgress(favourites.get(), "Refreshing List");
        favourites.pause();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recentlyWatchedListsThePlayedMoviesNewestFirst() throws Exception {
        TabActivity tabs = HomeTabTest.openHome(null);
        // Each player start is taken through setup, pause, stop and destroy before the next movie
        // is opened, so both plays complete their lifecycle in order.
        AppUtils.openVod(tabs, "101", "movie", "mp4", "1", "Night Chase", "10");
        Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().pause().stop().destroy();
        AppUtils.openVod(tabs, "102", "movie", "mkv", "2", "Harbour Heist", "10");
        Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().pause().stop().destroy();

        click(more(tabs), R.id.tv_more_recent);
        RecentlyWatchedAndFavoutite_MoreActivity recent = start(shadowOf(tabs).getNextStartedActivity());
        // Movie 102 was played last, so it must be the first card and 101 the second.
        assertEquals("Harbour Heist", cardTitle(recent, 0));
        assertEquals("Night Chase", cardTitle(recent, 1));
    }

    @Test
    public void guideOffersTheImportThenShowsTheFirstCategorysChannelsWithTheirProgrammes() throws Exception {
        final TabActivity tabs = openMore();
        click(tabs, R.id.tv_more_guide);
        // The question need not appear at once after the click, so the test polls until the latest
        // dialog is an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm to Install EPG ...", ((TextView) question.findViewById(R.id.alertTitle)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for both the tagged fragment and its view makes sure the guide layout exists
        // before its fields are read.
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") != null
                && tabs.getSupportFragmentManager().findFragmentByTag("NewFragmentTag").getView() != null);
        View guide = tabs.getSupportFragmentManager().findFragmentByTag("NewFragmentTag").getView();
        // The guide must open on the first category, News, with its programme view visible.
        assertEquals("News", ((TextView) guide.findViewById(R.id.tv_epg_category)).getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.epg_view).getVisibility());
    }

    @Test
    public void backReturnsHomeFromTheOtherTabsAndAsksToExitOnHome() throws Exception {
        TabActivity tabs = openMore();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        click(tabs, R.id.tv_more_account);
        // The first Back closes the account panel and stays on More. The second Back returns to
        // the home tab at index 0.
        back(tabs);
        assertNull(shown(tabs.getWindow().getDecorView(), R.id.tv_username));
        assertNotNull(shown(tabs.getWindow().getDecorView(), R.id.tv_more_account));
        back(tabs);
        assertEquals(0, tabLayout.getSelectedTabPosition());

        // Back from another tab, here Movies at index 1, also goes straight home.
        tabLayout.getTabAt(1).select();
        idle();
        back(tabs);
        assertEquals(0, tabLayout.getSelectedTabPosition());

        // Back on the home tab asks to exit, and confirming finishes the tab activity.
        back(tabs);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void selectionFourOpensTheMoreTabAndTheTabsStillSwitch() throws Exception {
        // The returned intent is ignored. Only the logged-in state is needed before TabActivity is
        // started directly.
        login("demo", "demo1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class);
        // selectionFragment "4" must select tab position 3 with the toolbar title More. Selecting
        // tab 1 afterwards must still change the title to Movies.
        intent.putExtra("selectionFragment", "4");
        TabActivity tabs = start(intent);
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        assertEquals(3, tabLayout.getSelectedTabPosition());
        assertEquals("More", ((TextView) tabs.findViewById(R.id.toolbar_tab)).getText().toString());
        tabLayout.getTabAt(1).select();
        idle();
        assertEquals("Movies", ((TextView) tabs.findViewById(R.id.toolbar_tab)).getText().toString());
    }

    /**
     * Feeds Back to onKeyDown as a key-down event, then runs queued main-thread work so tab
     * changes and dialogs are in place when the caller asserts.
     */
    private static void back(TabActivity tabs) {
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Home loaded as in HomeTabTest, then the More tab selected. */
    private static TabActivity openMore() throws Exception {
        return more(HomeTabTest.openHome(null));
    }

    /**
     * Selects tab index 3 and idles so the More page is shown. It returns the same activity so
     * calls can be chained.
     */
    private static TabActivity more(TabActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        return tabs;
    }

    /** Clicks the view with that id that the user sees. */
    private static void click(TabActivity tabs, int id) {
        // A null from shown makes this throw NullPointerException, which fails the test whenever
        // no visible view has that id.
        shown(tabs.getWindow().getDecorView(), id).performClick();
        idle();
    }

    private static String text(TabActivity tabs, int id) {
        return ((TextView) shown(tabs.getWindow().getDecorView(), id)).getText().toString();
    }

    /** The first view with that id that is on screen (views of other tabs and hidden copies skipped). */
    private static View shown(View view, int id) {
        // Search is depth-first and pre-order: a view is checked before its children, and children
        // are checked in index order, so the first visible match wins. isShown requires the view
        // and all its ancestors to be visible and attached.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // A leaf without the id, or a group where no child matches, gives null.
        return null;
    }

    private static String cardTitle(RecentlyWatchedAndFavoutite_MoreActivity screen, int index) {
        // getChildAt counts only attached child views, so index equals the adapter position only
        // while the list is unscrolled.
        RecyclerView cards = screen.findViewById(R.id.rv_more_items);
        return ((TextView) cards.getChildAt(index).findViewById(R.id.svtitle)).getText().toString();
    }
}
