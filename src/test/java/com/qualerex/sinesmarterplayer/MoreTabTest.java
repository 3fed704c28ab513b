package com.qualerex.sinesmarterplayer;

import android.content.Context;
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
import com.qualerex.sinesmarterplayer.activities.EPGActivity;
import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.activities.RecentlyWatchedAndFavoutite_MoreActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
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
        TabActivity tabs = openMore(null);
        click(tabs, R.id.tv_more_account);
        SimpleDateFormat date = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        assertEquals("demo", text(tabs, R.id.tv_username));
        assertEquals("Active", text(tabs, R.id.tv_status));
        assertEquals(date.format(new Date(2145916800L * 1000)), text(tabs, R.id.tv_expiry_date));
        assertEquals("No", text(tabs, R.id.tv_is_trial));
        assertEquals("0", text(tabs, R.id.tv_active_conn));
        assertEquals(date.format(new Date(1700000000L * 1000)), text(tabs, R.id.tv_created_at));
        assertEquals("2", text(tabs, R.id.tv_max_connections));

        click(tabs, R.id.btn_back_account_info);
        assertNull(shown(tabs.getWindow().getDecorView(), R.id.tv_username));
        assertNotNull(shown(tabs.getWindow().getDecorView(), R.id.tv_more_account));
    }

    @Test
    public void logoutClearsTheStoredLoginAndTheNextLoginWorks() throws Exception {
        TabActivity tabs = openMore(null);
        click(tabs, R.id.tv_more_account);
        click(tabs, R.id.logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, You want to logout?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        assertEquals("", SharedPrefs.getLoginUsername(tabs));
        assertEquals("", SharedPrefs.getServerStatus(tabs));

        assertEquals(DataLoadingActivity.class.getName(), login("demo", "demo1234").getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheFavouritesAndRecentlyWatchedListsAndTheGuide() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        TabActivity tabs = openMore(new Runnable() {
            @Override
            public void run() {
                FavouriteItem movie = new FavouriteItem();
                movie.setStreamId(105);
                movie.setCategoryId("12");
                movie.setName("Deep Blue");
                movie.setUserId(SessionHelper.getUserId(context));
                new FavouritesDatabase(context).addFavourite(movie, "vod");
                HomeTabTest.writeRecentlyWatched(context);
            }
        });
        click(tabs, R.id.tv_more_favourites);
        RecentlyWatchedAndFavoutite_MoreActivity favourites = start(shadowOf(tabs).getNextStartedActivity());
        assertEquals("Deep Blue", cardTitle(favourites, 0));
        ((RecyclerView) favourites.findViewById(R.id.rv_more_items)).getChildAt(0).findViewById(R.id.svlist_image).performClick();
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("streamid"));

        click(tabs, R.id.tv_more_recent);
        RecentlyWatchedAndFavoutite_MoreActivity recent = start(shadowOf(tabs).getNextStartedActivity());
        assertEquals("The Storm", cardTitle(recent, 0));
        assertEquals("Harbour Heist", cardTitle(recent, 1));
        // a long-press action refreshes this screen, not the tab screen
        ((RecyclerView) recent.findViewById(R.id.rv_more_items)).getChildAt(0).findViewById(R.id.svlist_image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_removed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(RecentlyWatchedAndFavoutite_MoreActivity.class.getName(),
                shadowOf(recent).getNextStartedActivity().getComponent().getClassName());

        click(tabs, R.id.tv_more_guide);
        assertEquals(EPGActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsHomeFromTheOtherTabsAndAsksToExitOnHome() throws Exception {
        TabActivity tabs = openMore(null);
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        click(tabs, R.id.tv_more_account);
        back(tabs);
        assertNull(shown(tabs.getWindow().getDecorView(), R.id.tv_username));
        assertNotNull(shown(tabs.getWindow().getDecorView(), R.id.tv_more_account));
        back(tabs);
        assertEquals(0, tabLayout.getSelectedTabPosition());

        tabLayout.getTabAt(1).select();
        idle();
        back(tabs);
        assertEquals(0, tabLayout.getSelectedTabPosition());

        back(tabs);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tabs.isFinishing());
    }

    private static void back(TabActivity tabs) {
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Home loaded as in HomeTabTest, then the More tab selected. */
    private static TabActivity openMore(Runnable beforeLoading) throws Exception {
        TabActivity tabs = HomeTabTest.openHome(beforeLoading);
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        return tabs;
    }

    /** Clicks the view with that id that the user sees. */
    private static void click(TabActivity tabs, int id) {
        shown(tabs.getWindow().getDecorView(), id).performClick();
        idle();
    }

    private static String text(TabActivity tabs, int id) {
        return ((TextView) shown(tabs.getWindow().getDecorView(), id)).getText().toString();
    }

    /** The first view with that id that is on screen (views of other tabs and hidden copies skipped). */
    private static View shown(View view, int id) {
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
        return null;
    }

    private static String cardTitle(RecentlyWatchedAndFavoutite_MoreActivity screen, int index) {
        RecyclerView cards = screen.findViewById(R.id.rv_more_items);
        return ((TextView) cards.getChildAt(index).findViewById(R.id.svtitle)).getText().toString();
    }
}
