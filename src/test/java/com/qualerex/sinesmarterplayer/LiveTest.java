/*
 * Robolectric tests that follow a user through Live TV: the category popup, the list, grid and
 * guide modes, the live search, the "more" cell, and the player's stream URL, channel keys, clock
 * thread and Now/Next text. openLiveTv is the shared entry point: it logs in, opens TabActivity on
 * the More tab, taps Live TV and waits for channels. Later helpers look the LiveStreamingFragment
 * up again each time. The lists are measured to a fixed 1080 by 1920 box by layOut, so child-based
 * helpers (texts, titles, row, tap) see only the rows that fit. The player's opened URL is read by
 * reflection from a private field.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.SearchLiveActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreLiveStreamActivity;
import com.qualerex.sinesmarterplayer.adapters.LiveStreamAdapter;
import com.qualerex.sinesmarterplayer.adapters.StreamAdapter;
import com.qualerex.sinesmarterplayer.fragment.LiveStreamingFragment;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerEPGActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerEPG;
import com.qualerex.sinesmarterplayer.ijkplayer.widget.media.NSTIJKPlayerView;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live TV as a user meets it: the More tab's Live TV entry, its category popup and view modes, the
 * live search, the "more" cell, and the live player with its stream URL, channel zapping and the
 * Now / Next programme from the imported guide.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTestSupport {

    /**
     * The channel list opens on the News category. The popup lists each category with its channel
     * count, and a tap on Sports swaps the list and closes the popup.
     */
    @Test
    public void categoryPopupListsCategoriesWithCountsAndAChoiceShowsItsChannels() throws Exception {
        TabActivity tabs = openLiveTv();
        assertEquals(Arrays.asList("Demo News", "World Report"), titles(channelList(tabs)));

        live(tabs).getView().findViewById(R.id.tv_category).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView categories = popup.findViewById(R.id.category_recycleView);
        // The popup's list is measured and laid out by hand so its rows exist as children before
        // they are read or tapped.
        layOut(categories);
        assertEquals(Arrays.asList("News (2)", "Sports (2)"), texts(categories, R.id.list_item));
        // Index 1 is a child index, which after layOut from the top is the Sports row.
        tap(categories, 1);

        assertEquals("Sports", ((TextView) live(tabs).getView().findViewById(R.id.tv_category)).getText().toString());
        assertEquals(Arrays.asList("Sports One", "Sports Extra"), titles(channelList(tabs)));
        assertFalse(popup.isShowing());

        // The grid item cycles list -> grid (3 columns) -> TV guide
        menu(tabs, R.id.grid);
        assertEquals(3, ((GridLayoutManager) channelList(tabs).getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Sports One", "Sports Extra"), titles(channelList(tabs)));
        // A second press moves to TV guide mode. With no guide stored, this raises the
        // install-confirmation dialog instead.
        menu(tabs, R.id.grid);
        // The title view comes from the appcompat alert layout, so its id is appcompat's.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Confirm to Install EPG ...", title.getText().toString());
    }

    @Test
    public void liveSearchOnAPartialNameFindsTheChannel() throws Exception {
        TabActivity tabs = openLiveTv();
        menu(tabs, R.id.mysearch);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchLiveActivity.class.getName(), next.getComponent().getClassName());

        // Starts the exact intent the menu item queued, not a new one.
        SearchLiveActivity search = start(next);
        ((EditText) search.findViewById(R.id.editSearch)).setText("xtra");
        RecyclerView results = search.findViewById(R.id.search_recycleView);
        layOut(results);
        assertEquals(Arrays.asList("Sports Extra"), titles(results));
    }

    @Test
    public void moreCellOpensAllChannelsOfTheCategory() throws Exception {
        TabActivity tabs = openLiveTv();
        // No screen gives the live adapters the "more" cell today: a category of 17 channels shows it
        Channel news = new Channel();
        news.setCategoryId("30");
        ArrayList<Channel> row = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            row.add(news);
        }
        RecyclerView rowView = new RecyclerView(tabs);
        rowView.setLayoutManager(new LinearLayoutManager(tabs));
        rowView.setAdapter(new LiveStreamAdapter(row, tabs, true, null, "3"));
        // A holder of view type 0, bound to position 16, the last of the 17 channels.
        RecyclerView.ViewHolder more = rowView.getAdapter().createViewHolder(rowView, 0);
        rowView.getAdapter().bindViewHolder(more, 16);
        more.itemView.findViewById(R.id.text_more).performClick();

        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ViewMoreLiveStreamActivity.class.getName(), next.getComponent().getClassName());
        ViewMoreLiveStreamActivity all = start(next);
        RecyclerView grid = all.findViewById(R.id.recycleView);
        layOut(grid);
        // The more screen for category 30 lists the two channels the News category showed in the
        // first test.
        assertEquals(Arrays.asList("Demo News", "World Report"), titles(grid));
    }

    @Test
    public void bottomTabsOfTheLiveSearchAndTheMoreGridStartTheTabScreenAsTheRootOfANewTask() throws Exception {
        TabActivity tabs = openLiveTv();
        menu(tabs, R.id.mysearch);
        SearchLiveActivity search = start(shadowOf(tabs).getNextStartedActivity());
        Intent more = new Intent(tabs, ViewMoreLiveStreamActivity.class);
        // The extras are strings. "position" and "CATID" are built by hand so this test does not
        // depend on the more cell.
        more.putExtra("position", "16");
        more.putExtra("CATID", "30");
        ViewMoreLiveStreamActivity all = start(more);
        assertEachBottomTabStartsAFreshTask(search);
        assertEachBottomTabStartsAFreshTask(all);
    }

    @Test
    public void channelClickPlaysItsLiveStreamAndChannelUpMovesWithinTheCategory() throws Exception {
        TabActivity tabs = openLiveTv();
        // Card clicks go through row(), which finds the child whose title view matches.
        row(channelList(tabs), "Demo News").findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NSTIJKPlayerEPGActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the stream id, the channel number and the EPG id as the player's
        // keys.
        assertEquals(301, next.getIntExtra("OPENED_STREAM_ID", 0));
        assertEquals(1, next.getIntExtra("VIDEO_NUM", 0));
        assertEquals("demo.news", next.getStringExtra("EPG_CHANNEL_ID"));

        final NSTIJKPlayerEPGActivity player = start(next);
        final NSTIJKPlayerEPG video = player.findViewById(R.id.video_view);
        waitFor(video::isPlaying);
        // The expected URL is built from the test panel's port, the logged-in account and
        // "/live/", with the stream id plus ".ts" appended.
        String live = "http://127.0.0.1:" + panel.port() + "/live/demo/demo1234/";
        assertEquals(live + "301.ts", opened(video));

        // onKeyDown is called directly with a built key event, as a remote's channel-up would
        // deliver it.
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        // Channel up moves from stream 301 to 302 in the same category. The wait requires both the
        // new URL and playback.
        waitFor(() -> (live + "302.ts").equals(opened(video)) && video.isPlaying());
        // The title shows the channel number, a dash and the name.
        assertEquals("2 - World Report", ((TextView) player.findViewById(R.id.app_video_title)).getText().toString());
    }

    @Test
    public void channelDownOnACategoryWithoutChannelsKeepsThePlayerOpen() throws Exception {
        TabActivity tabs = openLiveTv();
        // Favourites (-1) holds no channel here
        AppUtils.openLiveStream(tabs, "", 301, "live", "1", "Demo News", "demo.news", "", -1);
        NSTIJKPlayerEPGActivity player = start(shadowOf(tabs).getNextStartedActivity());
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        idle();
        // With no channel to move to, the player must stay open rather than finish.
        assertFalse(player.isFinishing());
    }

    @Test
    public void closingThePlayerStopsItsClock() throws Exception {
        TabActivity tabs = openLiveTv();
        row(channelList(tabs), "Demo News").findViewById(R.id.card_view).performClick();
        // The nested class's binary name, as the clocks helper matches it.
        final String loop = NSTIJKPlayerEPGActivity.class.getName() + "$TimeUpdateTask";
        // Snapshot of the clock threads already running, so the check tolerates ones left by other
        // code.
        final Set<Thread> before = clocks(loop);
        ActivityController<NSTIJKPlayerEPGActivity> player = Robolectric.buildActivity(NSTIJKPlayerEPGActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        // Setting up one player adds exactly one clock thread.
        waitFor(() -> clocks(loop).size() == before.size() + 1);
        player.pause().stop().destroy();
        // Destroy must leave exactly the threads from before, not just the same number.
        waitFor(() -> clocks(loop).equals(before));
    }

    @Test
    public void gridCardOfAChannelWithoutCategoryPlaysIt() throws Exception {
        TabActivity tabs = openLiveTv();
        // A channel the panel sends with no category, as the grid's StreamAdapter and the list's
        // LiveStreamAdapter show it
        Channel news = new Channel();
        // No category id is set; only the stream id, number and name.
        news.setStreamId("301");
        news.setNum("1");
        news.setName("Demo News");
        ArrayList<Channel> channels = new ArrayList<>(Arrays.asList(news));
        // The same check runs against both adapters with a three-column grid.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new StreamAdapter(channels, tabs, false, null, null, "3"), new LiveStreamAdapter(channels, tabs, false, null, "3")}) {
            RecyclerView grid = new RecyclerView(tabs);
            grid.setLayoutManager(new GridLayoutManager(tabs, 3));
            grid.setAdapter(adapter);
            RecyclerView.ViewHolder card = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(card, 0);
            card.itemView.findViewById(R.id.card_view).performClick();
            Intent next = shadowOf(tabs).getNextStartedActivity();
            assertEquals(NSTIJKPlayerEPGActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(301, next.getIntExtra("OPENED_STREAM_ID", 0));
            // A channel without a category opens the player with category -3.
            assertEquals(-3, next.getIntExtra("OPENED_CAT_ID", 0));
            // The image tap is a second way into the player and must pass the same category.
            card.itemView.findViewById(R.id.list_image).performClick();
            assertEquals(-3, shadowOf(tabs).getNextStartedActivity().getIntExtra("OPENED_CAT_ID", 0));
        }
    }

    @Test
    public void nowAndNextShowTheImportedProgrammeOfTheChannel() throws Exception {
        TabActivity tabs = openLiveTv();
        // The TV guide mode asks to import the guide while none is stored
        menu(tabs, R.id.grid);
        menu(tabs, R.id.grid);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A separate EpgDatabase instance reads the same stored guide. The wait ends when it holds
        // programmes.
        final EpgDatabase guide = new EpgDatabase(tabs);
        waitFor(() -> guide.getProgramCount() > 0);

        row(channelList(tabs), "World Report").findViewById(R.id.card_view).performClick();
        final NSTIJKPlayerEPGActivity player = start(shadowOf(tabs).getNextStartedActivity());
        final TextView now = player.findViewById(R.id.tv_current_program);
        // Waits on the Now text because the guide lookup is done after the player starts.
        waitFor(() -> now.getText().toString().endsWith("World Report"));
        assertEquals(player.getString(R.string.now) + " World Report", now.getText().toString());
        assertEquals(player.getString(R.string.next) + " Interview",
                ((TextView) player.findViewById(R.id.tv_next_program)).getText().toString());
        // The current time slot reads as two clock times, such as 09:00 - 10:00.
        assertTrue(((TextView) player.findViewById(R.id.tv_current_time)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
    }

    /** Logs in, opens the More tab as the tab bars do and its Live TV entry; waits for the channels. */
    private static TabActivity openLiveTv() throws Exception {
        login("demo", "demo1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class);
        // "selectionFragment" set to "3" opens the More tab, as the tab bars do.
        intent.putExtra("selectionFragment", "3");
        final TabActivity tabs = start(intent);
        tabs.findViewById(R.id.tv_more_live).performClick();
        // live() returns null until the fragment has a view. The && short-circuit keeps
        // channelList from being called on null.
        waitFor(() -> live(tabs) != null && channelList(tabs).getAdapter() != null
                && channelList(tabs).getAdapter().getItemCount() > 0);
        // Lays the list out so the first caller can read its children straight away.
        layOut(channelList(tabs));
        return tabs;
    }

    private static LiveStreamingFragment live(TabActivity tabs) {
        // The fragment sits in fl_my_account. Any other fragment there, or one without a view,
        // gives null.
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentById(R.id.fl_my_account);
        return fragment instanceof LiveStreamingFragment && fragment.getView() != null ? (LiveStreamingFragment) fragment : null;
    }

    private static RecyclerView channelList(TabActivity tabs) {
        // Throws NullPointerException if live(tabs) is null, so callers wait on live() first.
        return live(tabs).getView().findViewById(R.id.liveseries_recycleView);
    }

    /** Runs an options menu item of the tab screen's tool bar as a tap on it does. */
    private static void menu(TabActivity tabs, int id) {
        // Idles before and after, so queued work settles and the item's result is done before the
        // caller checks it.
        idle();
        ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void layOut(RecyclerView list) {
        idle();
        // Exact 1080 by 1920 specs give a fixed viewport, so only rows within that height become
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        // Reads children, not adapter positions, so only laid-out rows are collected, and rows
        // whose text view is hidden are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> titles(RecyclerView list) {
        return texts(list, R.id.title);
    }

    private static View row(RecyclerView list, String title) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError naming the missing title, so a missing row reads as a failed check.
        throw new AssertionError("no row " + title);
    }

    /** A finger's tap on a row of the list. */
    private static void tap(RecyclerView list, int position) {
        // position is a child index. child's left and top are relative to the list, so x and y are
        // the row's centre in the list's own coordinates.
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so the list's touch handling sees a tap,
        // not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The stream URL the player view opened last. */
    private static String opened(NSTIJKPlayerEPG video) throws Exception {
        // The field is declared on NSTIJKPlayerView, so it is looked up there and read from the
        // NSTIJKPlayerEPG instance.
        Field uri = NSTIJKPlayerView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        // String.valueOf gives "null" when no URI is set, so comparisons fail rather than throw.
        return String.valueOf((Uri) uri.get(video));
    }
}
