/*
 * Drives the Live TV guide through TabActivity. askImport opens More > Live TV, waits for
 * channels, switches to EPG mode through the toolbar grid action and answers the install question;
 * openGuide then waits for NewEPGFragment to have a view. Assertions compare EpgDatabase with
 * stubs/panel/data/live.json, the text drawn by the EPG view with the stored programmes, and a
 * channel tap with the player intent it starts. LEGACY graphics mode lets ShadowCanvas record the
 * drawn text that the row test reads back.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.fragment.LiveStreamingFragment;
import com.qualerex.sinesmarterplayer.fragment.NewEPGFragment;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerEPGActivity;
import com.qualerex.sinesmarterplayer.model.epg.EpgProgram;
import com.qualerex.sinesmarterplayer.utility.api.TvGuideResponse;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;
import com.qualerex.sinesmarterplayer.utility.epg.EPG;
import com.qualerex.sinesmarterplayer.utility.epg.impl.EpgUtil;
import com.qualerex.sinesmarterplayer.utility.epg.presenter.EpgListener;
import com.qualerex.sinesmarterplayer.utility.epg.presenter.EpgLoader;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV guide as a user meets it: Live TV's EPG mode downloads the stand-in's guide into
 * EpgDatabase and opens the guide of the current category, whose channel column plays a channel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EpgTest extends AppTestSupport {

    @Test
    public void importStoresTheStandInProgrammesOfEveryChannelAndOpensTheGuide() throws Exception {
        // The import is accepted, so the guide is already stored by the time openGuide returns.
        TabActivity tabs = openGuide(true);
        EpgDatabase store = new EpgDatabase(tabs);
        int total = 0;
        JsonObject epg = liveData().getAsJsonObject("epg");
        // For each channel key in the file, the stored programmes must match its title|description
        // pairs in file order. Joining the two fields compares both at once.
        for (String channel : epg.keySet()) {
            List<EpgProgram> stored = store.getProgramsByChannel(channel);
            List<String> expected = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (JsonElement programme : epg.getAsJsonArray(channel)) {
                expected.add(programme.getAsJsonObject().get("title").getAsString()
                        + "|" + programme.getAsJsonObject().get("description").getAsString());
            }
            for (EpgProgram programme : stored) {
                titles.add(programme.getTitle() + "|" + programme.getDescription());
            }
            assertEquals(expected, titles);
            total += stored.size();
        }
        // The table total must equal the sum over the file's channels, so no rows were stored
        // beyond them.
        assertEquals(total, store.getProgramCount());
    }

    @Test
    public void loaderHandsOverTheGuideAndThenReportsItsFinish() throws Exception {
        login("demo", "demo1234");
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // A plain Activity hosts the loader, so only EpgLoader and its listener are exercised
        // here, without the guide screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new EpgLoader(new EpgListener() {
            public void onStart() { }
            public void onEpgLoaded(TvGuideResponse tvGuideResponse) { calls.add("loaded"); }
            public void onEpgError(String msg) { calls.add("error"); }
            public void onError(String message) { calls.add("error"); }
            public void onFinish() { calls.add("finish"); }
        }, screen).loadEpg("", "");
        // waitFor pumps the main looper, so callbacks posted there run. The synchronized list also
        // covers callbacks that arrive on other threads.
        waitFor(() -> calls.contains("finish"));
        // Exactly one loaded followed by one finish: no error callback, and finish comes last.
        assertEquals(Arrays.asList("loaded", "finish"), calls);
    }

    @Test
    public void anImportEndingAfterTheUserLeftOpensTheGuideOnReturnAndIsStoredOnceClosed() throws Exception {
        login("demo", "demo1234");
        // to another screen and back: the guide opens on return
        ActivityController<TabActivity> left = askImport(true).pause().stop();
        // The loading dialog closing shows that the import ended while the screen was stopped.
        waitFor(() -> !WaveLoadingDialog.loadingDialog.isShowing());
        // The same controller is restarted, and the guide must then open on return.
        final TabActivity tabs = left.start().resume().get();
        waitFor(() -> guide(tabs) != null && guide(tabs).getView() != null);
        int total = new EpgDatabase(tabs).getProgramCount();

        // closed: the import still stores the guide
        new EpgDatabase(tabs).deleteAllPrograms();
        // This time the screen is destroyed before the import ends, and the stored count must
        // still equal the first import's total.
        askImport(true).pause().stop().destroy();
        waitFor(() -> !WaveLoadingDialog.loadingDialog.isShowing());
        assertEquals(total, new EpgDatabase(tabs).getProgramCount());
    }

    @Test
    public void guideShowsARowPerChannelWithItsStoredProgrammesAndItsChannelColumnPlaysTheChannel() throws Exception {
        TabActivity tabs = openGuide(true);
        View guide = guide(tabs).getView();
        assertEquals("News", ((TextView) guide.findViewById(R.id.tv_epg_category)).getText().toString());
        EPG epg = guide.findViewById(R.id.epg_view);
        // Exactly 1080 px wide with an unbounded height, so the view picks its own height, which
        // layout then uses.
        epg.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        epg.layout(0, 0, 1080, epg.getMeasuredHeight());

        // The drawn texts below the time header, by row: the channel name, then its programmes
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, epg.getHeight(), Bitmap.Config.ARGB_8888));
        epg.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The 32 dp header and 56 dp row heights are converted to px. For example, at density 1.0
        // a text drawn at y 100 falls in row (100 - 32) / 56 = 1.
        float header = 32 * tabs.getResources().getDisplayMetrics().density;
        float rowHeight = 56 * tabs.getResources().getDisplayMetrics().density;
        TreeMap<Integer, List<String>> rows = new TreeMap<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            // Texts at or above the header line, such as the time labels, are left out.
            if (text.y > header) {
                int row = (int) ((text.y - header) / rowHeight);
                if (!rows.containsKey(row)) {
                    rows.put(row, new ArrayList<String>());
                }
                rows.get(row).add(text.text);
            }
        }
        EpgDatabase store = new EpgDatabase(tabs);
        // Exactly rows 0 and 1 must be drawn, in TreeMap key order, for the News category's two
        // channels.
        assertEquals(Arrays.asList(0, 1), new ArrayList<>(rows.keySet()));
        assertEquals(row("Demo News", store.getProgramsByChannel("demo.news")), rows.get(0));
        assertEquals(row("World Report", store.getProgramsByChannel("world.report")), rows.get(1));

        // A tap on the second row's channel name
        float x = 10, y = header + rowHeight * 1.5f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point makes a tap.
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        epg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent play = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NSTIJKPlayerEPGActivity.class.getName(), play.getComponent().getClassName());
        // The second row's channel is expected to play stream 302 with EPG id world.report.
        assertEquals(302, play.getIntExtra("OPENED_STREAM_ID", 0));
        assertEquals("world.report", play.getStringExtra("EPG_CHANNEL_ID"));
    }

    @Test
    public void guideTimesReadHoursAndMinutesWhenNoPatternIsStored() {
        // With no stored pattern the time reads as hours and minutes with leading zeros: 9:05
        // gives "09:05".
        assertEquals("09:05", EpgUtil.formatTime(RuntimeEnvironment.getApplication(), new DateTime(2024, 3, 5, 9, 5).getMillis()));
    }

    @Test
    public void declinedImportOpensAGuideThatSaysItIsEmpty() throws Exception {
        TabActivity tabs = openGuide(false);
        View guide = guide(tabs).getView();
        // Declining still opens the guide, but with the EPG view gone, the no-data text shown and
        // nothing stored.
        assertEquals(View.GONE, guide.findViewById(R.id.epg_view).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_epg_nodata).getVisibility());
        assertEquals(0, new EpgDatabase(tabs).getProgramCount());
    }

    /** Logs in, asks for the guide and answers the import question; returns once the guide is there. */
    private static TabActivity openGuide(boolean install) throws Exception {
        login("demo", "demo1234");
        final TabActivity tabs = askImport(install).get();
        // Waits for both the fragment and its view, since the fragment can be found before its
        // view exists.
        waitFor(() -> guide(tabs) != null && guide(tabs).getView() != null);
        return tabs;
    }

    /**
     * Opens the More tab's Live TV, taps the grid item to the EPG mode and answers the import
     * question; returns the tab screen's controller.
     */
    private static ActivityController<TabActivity> askImport(boolean install) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, intent).setup();
        final TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tv_more_live).performClick();
        // Waits until Live TV's channel list has at least one item, so the toolbar action has
        // channels to switch to the guide.
        waitFor(() -> {
            Fragment live = tabs.getSupportFragmentManager().findFragmentById(R.id.fl_my_account);
            RecyclerView channels = live instanceof LiveStreamingFragment && live.getView() != null
                    ? (RecyclerView) live.getView().findViewById(R.id.liveseries_recycleView) : null;
            return channels != null && channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0;
        });
        // The grid action is performed twice, with the looper idled before each press; the import
        // question is expected only after both.
        for (int i = 0; i < 2; i++) {
            idle();
            ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.grid, 0);
        }
        idle();
        // The title check makes sure the latest dialog is the import question and not some other
        // dialog.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm to Install EPG ...",
                ((TextView) question.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button installs the guide; the negative one declines.
        question.getButton(install ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return controller;
    }

    private static NewEPGFragment guide(TabActivity tabs) {
        // Null until TabActivity has added the fragment under this tag.
        return (NewEPGFragment) tabs.getSupportFragmentManager().findFragmentByTag("NewFragmentTag");
    }

    /**
     * Builds the expected texts of a row: the channel name, then the programme titles in stored
     * order, matching the order they are drawn.
     */
    private static List<String> row(String channel, List<EpgProgram> programmes) {
        List<String> texts = new ArrayList<>();
        texts.add(channel);
        for (EpgProgram programme : programmes) {
            texts.add(programme.getTitle());
        }
        return texts;
    }

    private static JsonObject liveData() throws Exception {
        // Resolved against the working directory, and the whole file is read as UTF-8.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/panel/data/live.json")), "UTF-8"))
                .getAsJsonObject();
    }
}
