/*
 * Lets the user search the recent channel list kept by GlobalApplication and jump to TabActivity
 * through five bottom tabs. onCreate binds the views, reads FRAGMENT_POSITION to highlight one
 * tab, and shows the whole recent list. onResume attaches a text watcher that either filters that
 * list by name or shows it in full again. Every list change goes through showChannels, which
 * builds a fresh LiveStreamAdapter. A tab tap starts TabActivity in a cleared task with a
 * selectionFragment string and finishes this screen. Back and Up show a shared progress dialog,
 * which onPause dismisses.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.LiveStreamAdapter;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;

import java.util.ArrayList;

public class SearchLiveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab position as a string, "0" to "4". onCreate sets it from the FRAGMENT_POSITION extra and
     * turns a missing or "N/A" value into "0", so it is not null when onCreate's call to
     * updateTabIcons reads it. Any other string leaves the tab icons as the layout draws them.
     */
    String fragmentPosition;
    private EditText searchEdit;
    private TextView resultText;
    /**
     * Bottom tab views. Each one uses this activity as its click listener, and updateTabIcons and
     * the open*Tab methods restyle them.
     */
    private TextView homeTab, moviesTab, seriesTab, moreTab, allTab;
    private RecyclerView recyclerView;

    /**
     * Chooses the orientation from the masked screen size class. Only SCREENLAYOUT_SIZE_LARGE gets
     * landscape, so a normal screen and an xlarge screen both get portrait.
     */
    private void adjustOrientation() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Every screen size other than large stays in portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Keeps each recent channel whose name contains the query, ignoring case, and keeps list
     * order. With the names "Sky News" and "Sport 1", the query "new" matches only "Sky News": the
     * no-result text is hidden and a one-item list is shown. The query "xyz" shows the no-result
     * text above an empty list. The list is read from the singleton on every pass, so a search
     * always runs over the current recent list.
     */
    private void filterChannels(String query) {
        try {
            ArrayList<Channel> matches = new ArrayList<>();
            for (int i = 0; i < GlobalApplication.getInstance().getRecentList().size(); i++) {
                if (GlobalApplication.getInstance().getRecentList().get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                    matches.add(GlobalApplication.getInstance().getRecentList().get(i));
                }
            }

            if (matches.size() < 1) {
                resultText.setVisibility(View.VISIBLE);
            } else {
                resultText.setVisibility(View.GONE);
            }

            Log.d("check", matches.toString());

            showChannels(matches);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the list on screen. Each call builds a new adapter over the given list and a new
     * vertical layout manager, and the previous adapter is dropped.
     */
    private void showChannels(ArrayList<Channel> channels) {

        LiveStreamAdapter channelsAdapter = new LiveStreamAdapter(channels,
                SearchLiveActivity.this, false, null, "3");
        recyclerView.setLayoutManager(new LinearLayoutManager(
                SearchLiveActivity.this, LinearLayoutManager.VERTICAL, false));
        // With fixed size off, RecyclerView allows adapter changes to alter its own size, which
        // fits lists whose length changes from one search to the next.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(channelsAdapter);

    }

    /**
     * Looks up the views by id, so it must run before anything that touches them: updateTabIcons,
     * showChannels and the text watcher all use these fields. The no-result text starts hidden and
     * appears only after a search finds nothing.
     */
    private void bindViews() {

        recyclerView = findViewById(R.id.search_recycleView);
        searchEdit = findViewById(R.id.editSearch);
        resultText = findViewById(R.id.text_result);

        resultText.setVisibility(View.GONE);

        homeTab = findViewById(R.id.tv_home);
        homeTab.setOnClickListener(this);

        moviesTab = findViewById(R.id.tv_movies);
        moviesTab.setOnClickListener(this);

        seriesTab = findViewById(R.id.tv_series);
        seriesTab.setOnClickListener(this);

        moreTab = findViewById(R.id.tv_more);
        moreTab.setOnClickListener(this);

        allTab = findViewById(R.id.tv_all);
        allTab.setOnClickListener(this);

        // Asks for the soft keyboard on the search field. SHOW_IMPLICIT is a soft request that the
        // system may decline.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);

        // Returning true on an Enter key-down stops the EditText from acting on that key. Every
        // other key, and the Enter key-up, returns false and is handled as usual.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume the Enter key press
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reruns the search on every edit, and only onTextChanged does any work. For example, typing
     * "s", "sp" and then "spo" shows the full list twice and then the list filtered by "spo".
     */
    private void addSearchWatcher() {

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged gets the text as it is after the edit. Queries of two characters or
                // fewer show the full recent list.
                if (charSequence.length() > 2) {
                    filterChannels(charSequence.toString().toLowerCase());
                } else {
                    resultText.setVisibility(View.GONE);
                    showChannels(GlobalApplication.getInstance().getRecentList());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sets the tab icons and text colours from fragmentPosition. A null or "N/A" value returns
     * early and leaves the layout's defaults.
     */
    private void updateTabIcons() {

        if (fragmentPosition == null || "N/A".equals(fragmentPosition)) {
            return;
        }

        // Each position highlights exactly one tab: it gets the selected icon and white text, and
        // the other tabs get the unselected icon and tabTextcolor. Positions 0 to 4 map to home,
        // movies, series, all and more. These match the "selectionFragment" values sent to
        // TabActivity, except more, which sends "3" (TabActivity's More tab).
        if (fragmentPosition.equalsIgnoreCase("0")) {
            homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
            moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
            seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
            allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);


            homeTab.setTextColor(getResources().getColor(R.color.white));
            moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        } else if (fragmentPosition.equalsIgnoreCase("1")) {
            homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
            moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
            seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
            allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);


            homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moviesTab.setTextColor(getResources().getColor(R.color.white));
            seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

        } else if (fragmentPosition.equalsIgnoreCase("2")) {
            homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
            moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
            seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
            allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

            homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            seriesTab.setTextColor(getResources().getColor(R.color.white));
            allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

        } else if (fragmentPosition.equalsIgnoreCase("3")) {
            homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
            moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
            seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
            allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

            homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            allTab.setTextColor(getResources().getColor(R.color.white));
            moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

        } else if (fragmentPosition.equalsIgnoreCase("4")) {
            homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
            moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
            seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
            allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);

            homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moreTab.setTextColor(getResources().getColor(R.color.white));

        }
    }

    /**
     * Relaunches TabActivity on the home section. NEW_TASK combined with CLEAR_TASK clears the
     * task TabActivity starts in, this screen included, so Back from there cannot return here. The
     * icon and colour updates after finish() run while the views still exist, because finish()
     * only schedules the teardown.
     */
    private void openHomeTab() {

        Intent myIntent = new Intent(this, TabActivity.class);
        myIntent.putExtra("selectionFragment", "0");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);


        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Follows the same flow as openHomeTab with selectionFragment "1", then shows movies as the
     * selected tab.
     */
    private void openMoviesTab() {

        Intent myIntent = new Intent(this, TabActivity.class);
        myIntent.putExtra("selectionFragment", "1");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Follows the same flow with selectionFragment "2" and shows series as the selected tab.
     */
    private void openSeriesTab() {

        Intent myIntent = new Intent(this, TabActivity.class);
        myIntent.putExtra("selectionFragment", "2");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Follows the same flow with selectionFragment "3" and shows the all tab as selected, using
     * the ic_live_selected icon.
     */
    private void openAllTab() {

        Intent myIntent = new Intent(this, TabActivity.class);
        myIntent.putExtra("selectionFragment", "3");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Differs from openAllTab only in which tab it highlights: here the more tab gets white text.
     */
    private void openMoreTab() {

        Intent myIntent = new Intent(this, TabActivity.class);
        myIntent.putExtra("selectionFragment", "3");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);

        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Runs the normal back handling first, then shows the shared progress dialog from
     * ProgressDialogHelper. onPause dismisses that dialog once this screen leaves the foreground.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProgressDialogHelper.getInstance().showProgress(SearchLiveActivity.this, "Please wait...");

    }

    /**
     * Dispatches on the view id to the matching open*Tab method. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                openHomeTab();
                break;
            case R.id.tv_movies:
                openMoviesTab();
                break;
            case R.id.tv_series:
                openSeriesTab();
                break;
            case R.id.tv_all:
                openAllTab();
                break;
            case R.id.tv_more:
                openMoreTab();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_live);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // SRC_ATOP tints the arrow white while keeping its shape.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        Intent intent = getIntent();
        // A missing or "N/A" extra falls back to "0", which highlights home. An extra of "2"
        // highlights series.
        fragmentPosition = (intent.getStringExtra("FRAGMENT_POSITION") != null &&
                !"N/A".equals(intent.getStringExtra("FRAGMENT_POSITION"))) ?
                intent.getStringExtra("FRAGMENT_POSITION") : "0";

        // bindViews must come first because updateTabIcons and showChannels read the fields it
        // sets.
        bindViews();
        adjustOrientation();
        updateTabIcons();
        GlobalApplication.getInstance().setPremium(false);

        // Shows the whole recent list before any typing happens. Filtering starts only after
        // onResume adds the watcher.
        showChannels(GlobalApplication.getInstance().getRecentList());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button goes through onBackPressed, so it gets the same back handling and progress
        // dialog as the system Back button.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dismissal is wrapped so that an Exception thrown by the helper does not escape
        // onPause.
        try {
            ProgressDialogHelper.getInstance().dismissProgress();
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only typing after this point triggers filtering. The list shown on create is the
        // unfiltered recent list.
        addSearchWatcher();
    }
}
